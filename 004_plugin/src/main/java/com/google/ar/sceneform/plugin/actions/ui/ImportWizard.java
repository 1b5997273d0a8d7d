/*
 * Shows a wizard step with a form for the source asset and the two output paths, and keeps
 * GenerateSfbModel in step with it. The default texts come from the selected file, or from the
 * asset's current path when nothing was selected. Each field is bound, so every edit is copied
 * into the model at once; editing the source also updates the asset's path and type and the type
 * label.
 */
package com.google.ar.sceneform.plugin.actions.ui;

import com.android.tools.idea.wizard.model.ModelWizardStep;
import com.google.ar.sceneform.plugin.SceneformSourceAsset;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.io.File;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The import wizard's step: the source asset and the module-relative .sfa and .sfb paths, each
 * field bound to the model.
 */
public class ImportWizard extends ModelWizardStep<GenerateSfbModel> {
  /**
   * The columns are label, gap and growing field; the odd rows hold the four form lines and the
   * even rows are 4dlu gaps, matching the cc.xy rows 1, 3, 5 and 7 below.
   */
  private final JPanel myPanel = new JPanel(
      new FormLayout("right:pref, 4dlu, pref:grow", "pref, 4dlu, pref, 4dlu, pref, 4dlu, pref"));
  private final JTextField mySourceField = new JTextField(40);
  private final JLabel myTypeLabel = new JLabel();
  private final JTextField mySfaField = new JTextField();
  private final JTextField mySfbField = new JTextField();

  public ImportWizard(GenerateSfbModel model, Project project, Module module, File selectedFile) {
    super(model);
    // The model's asset object is shared, so the edits made here are what handleFinished later
    // reads.
    SceneformSourceAsset asset = model.sourceAsset();
    // The selection is the source; with none, the asset's default path is shown. The .sfa and .sfb
    // are named after it, in the module's sampledata and assets folders.
    File source = selectedFile != null ? selectedFile : asset.path().get();
    String name = source.getName();
    // A dot at index 0 is not cut, so '.obj' keeps its whole name, while 'chair.obj' becomes
    // 'chair', which then names the .sfa and .sfb.
    if (name.lastIndexOf('.') > 0) {
      name = name.substring(0, name.lastIndexOf('.'));
    }

    // Binding runs the setter at once, so the asset's path and type and the type label are already
    // set when the constructor ends.
    bind(mySourceField, source.getPath(), text -> {
      asset.path().set(new File(text));
      asset.type().set(SceneformSourceAsset.typeFromExtension(text));
      myTypeLabel.setText(asset.type().get().name());
    });
    // Both paths stay relative to the module, because GenerateSfbModel puts them into the asset
    // rule unchanged.
    bind(mySfaField, "sampledata/" + name + ".sfa", model.sfaPath()::set);
    bind(mySfbField, "src/main/assets/" + name + ".sfb", model.sfbPath()::set);

    CellConstraints cc = new CellConstraints();
    myPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    myPanel.add(new JLabel("Source asset:"), cc.xy(1, 1));
    myPanel.add(mySourceField, cc.xy(3, 1));
    myPanel.add(new JLabel("Type:"), cc.xy(1, 3));
    myPanel.add(myTypeLabel, cc.xy(3, 3));
    myPanel.add(new JLabel(".sfa output path:"), cc.xy(1, 5));
    myPanel.add(mySfaField, cc.xy(3, 5));
    myPanel.add(new JLabel(".sfb output path:"), cc.xy(1, 7));
    myPanel.add(mySfbField, cc.xy(3, 7));
  }

  /** Sets the field's text and copies every later edit into the model. */
  private static void bind(JTextField field, String text, Consumer<String> setter) {
    // All three events copy the whole current text, not just the change, so the model holds what
    // the field shows. A replace fires a remove and then an insert, so the setter briefly sees the
    // text in between.
    field.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        setter.accept(field.getText());
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        setter.accept(field.getText());
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        setter.accept(field.getText());
      }
    });
    // setText runs after the listener is added, so the initial text reaches the model too. An
    // empty text inserts nothing and fires no call, so the model keeps its earlier value.
    field.setText(text);
  }

  @Override
  protected JComponent getComponent() {
    return myPanel;
  }
}
