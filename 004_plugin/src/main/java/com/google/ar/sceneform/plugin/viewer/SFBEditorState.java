package com.google.ar.sceneform.plugin.viewer;

import com.google.ar.sceneform.filament.wrapper.Vector3;
import com.google.ar.sceneform.plugin.viewer.scene.OrbitCamera;
import com.intellij.openapi.fileEditor.FileEditorState;

/**
 * The camera of one SceneformSFAEditor, kept by the IDE while another editor is selected and
 * restored when it is selected again.
 */
public class SFBEditorState implements FileEditorState {

    /**
     * True until the editor's model is first framed; from then on the kept camera is restored.
     */
    boolean myAutoFocus = true;
    OrbitCamera.State myCameraState = new OrbitCamera.State();

    public static SFBEditorState build() {
        return new SFBEditorState();
    }

    /**
     * Keeps a copy, target position included: State.copy shares that vector with the camera, which
     * moves it when it frames another model.
     */
    public void setCameraState(OrbitCamera.State state) {
        myCameraState.copy(state);
        Vector3 target = state.myTargetPosition;
        myCameraState.myTargetPosition = new Vector3(target.x, target.y, target.z);
    }
}
