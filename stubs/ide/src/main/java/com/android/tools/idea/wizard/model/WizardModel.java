// Stand-in of the IDE's wizard API: the data a wizard fills in, and the work done on finish.
package com.android.tools.idea.wizard.model;

public abstract class WizardModel {
    protected abstract void handleFinished();
}
