// Stand-in of the IDE's wizard API (dialogs): a modal dialog with a centre panel, OK and Cancel.
package com.intellij.openapi.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class DialogWrapper {
    private final String myTitle;
    private final String myOkText;

    protected DialogWrapper(String title, String okText) {
        myTitle = title;
        myOkText = okText;
    }

    protected abstract JComponent createCenterPanel();

    protected abstract void doOKAction();

    /** Blocks until the dialog is closed; OK runs doOKAction, Cancel or closing does nothing. */
    public void show() {
        Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        JDialog dialog = new JDialog(owner, myTitle, JDialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        JButton ok = new JButton(myOkText);
        ok.addActionListener(e -> {
            dialog.dispose();
            doOKAction();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.add(createCenterPanel(), BorderLayout.CENTER);
        dialog.add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }
}
