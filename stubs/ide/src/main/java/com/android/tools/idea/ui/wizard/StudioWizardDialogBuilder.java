// Stand-in of the IDE's wizard API: builds the dialog that shows a wizard and finishes it on Finish.
package com.android.tools.idea.ui.wizard;

import com.android.tools.idea.wizard.model.ModelWizard;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;

public class StudioWizardDialogBuilder {
    private final ModelWizard myWizard;
    private final String myTitle;

    public StudioWizardDialogBuilder(ModelWizard wizard, String title) {
        myWizard = wizard;
        myTitle = title;
    }

    public DialogWrapper build() {
        return new DialogWrapper(myTitle, "Finish") {
            @Override
            protected JComponent createCenterPanel() {
                return myWizard.getContentPanel();
            }

            @Override
            protected void doOKAction() {
                myWizard.finish();
            }
        };
    }
}
