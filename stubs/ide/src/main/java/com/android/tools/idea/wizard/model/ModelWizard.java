// Stand-in of the IDE's wizard API: the steps of a wizard; finishing it runs each model's work once.
package com.android.tools.idea.wizard.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ModelWizard {
    private final List<ModelWizardStep<?>> mySteps;

    private ModelWizard(List<ModelWizardStep<?>> steps) {
        mySteps = steps;
    }

    /** The steps' components, one under the other. */
    public JComponent getContentPanel() {
        // All steps are stacked in one panel, unlike the IDE's wizard, which shows one step at a
        // time with Back and Next.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        for (ModelWizardStep<?> step : mySteps) {
            panel.add(step.getComponent());
        }
        return panel;
    }

    public void finish() {
        Set<WizardModel> models = new LinkedHashSet<>();
        for (ModelWizardStep<?> step : mySteps) {
            models.add(step.getModel());
        }
        for (WizardModel model : models) {
            model.handleFinished();
        }
    }

    public static class Builder {
        private final List<ModelWizardStep<?>> mySteps = new ArrayList<>();

        public Builder addStep(ModelWizardStep<?> step) {
            mySteps.add(step);
            return this;
        }

        public ModelWizard build() {
            return new ModelWizard(mySteps);
        }
    }
}
