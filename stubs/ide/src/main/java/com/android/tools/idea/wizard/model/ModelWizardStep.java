// Stand-in of the IDE's wizard API: one page of a wizard, showing fields bound to its model.
package com.android.tools.idea.wizard.model;

import javax.swing.JComponent;

public abstract class ModelWizardStep<M extends WizardModel> {
    private final M myModel;

    protected ModelWizardStep(M model) {
        myModel = model;
    }

    protected M getModel() {
        return myModel;
    }

    protected abstract JComponent getComponent();
}
