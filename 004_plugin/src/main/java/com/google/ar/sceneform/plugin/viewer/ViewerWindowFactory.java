/*
 * Builds the Swing panel for the viewer tool window and hands it to the IDE. The constructor
 * creates the viewer and the animation picker and lays them out, so both exist before
 * createToolWindowContent runs. That method wraps the panel as the window's content and passes the
 * picker to the viewer.
 */
package com.google.ar.sceneform.plugin.viewer;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class ViewerWindowFactory implements ToolWindowFactory {

    private static final Logger LOGGER = Logger.getInstance(ViewerWindowFactory.class.getName());
    private ToolWindow myViewerWindow;


    public ViewerWindowFactory() {
        setupUI();
    }

    private FilamentViewer myViewer;

    @Override
    public void createToolWindowContent( @NotNull Project project,  @NotNull ToolWindow toolWindow) {

        myViewerWindow = toolWindow;

        ContentFactory contentFactory = ContentFactory.SERVICE.getInstance();
        // The content has an empty display name and is not lockable; it wraps the panel built in
        // the constructor.
        Content content = contentFactory.createContent(myPanel, "", false);
        toolWindow.getContentManager().addContent(content);

        myViewer.setAnimationPicker(myAnimationPicker);
    }

    private JPanel myPanel;


    private JComboBox myAnimationPicker;
    private void createUIComponents() {
        myPanel = new JPanel();
        myPanel.setLayout(new GridLayout(1, 0));
        // Created on the constructor path, so the viewer exists before createToolWindowContent
        // calls setAnimationPicker on it.
        myViewer = FilamentProvider.getFilamentor().createView();

        myAnimationPicker = new ComboBox();

        myPanel.add(myViewer);
        myPanel.add(myAnimationPicker);
    }

    // Lays out the viewer above the (initially hidden) animation picker.
    private void setupUI() {
        createUIComponents();
        // Replaces the GridLayout set above: one growing column, a first row that takes the spare
        // height for the viewer, and a second row sized to the picker's preferred height and never
        // below zero.
        myPanel.setLayout(new FormLayout("fill:d:grow", "center:d:grow,center:max(d;0px):noGrow"));
        // Adding a component that is already in the panel first removes it, so the viewer and the
        // picker each appear once, now with these constraints.
        myPanel.add(myViewer, new CellConstraints(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.FILL, new Insets(0, 0, 0, 0)));
        myAnimationPicker.setEnabled(true);
        myAnimationPicker.setVisible(false);
        myPanel.add(myAnimationPicker, new CellConstraints(1, 2, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
    }

    /**
     * Returns the same panel that createToolWindowContent wraps as the tool window's content.
     */
    public JComponent $$$getRootComponent$$$() {
        return myPanel;
    }
}
