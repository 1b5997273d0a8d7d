/*
 * Pins down how typeFromExtension picks a source type: the text after the last dot counts in any
 * case, and anything unrecognised falls back to GLTF2, including an extension on a folder, as in
 * /x/a.obj/model.
 */
package com.google.ar.sceneform.plugin;

import static org.junit.Assert.assertEquals;

import com.google.ar.sceneform.plugin.SceneformSourceAsset.FileType;

import org.junit.Test;

public class SceneformSourceAssetTest {
  @Test
  public void typeFromExtensionMatchesTheLastExtensionInAnyCaseElseGltf() {
    assertEquals(FileType.OBJ, SceneformSourceAsset.typeFromExtension("models/a.b.OBJ"));
    assertEquals(FileType.FBX, SceneformSourceAsset.typeFromExtension("a.fbx"));
    assertEquals(FileType.GLB, SceneformSourceAsset.typeFromExtension("/x/a.Glb"));
    assertEquals(FileType.GLTF2, SceneformSourceAsset.typeFromExtension("a.gltf"));
    // A bare name has no dot, so it is not taken as an extension.
    assertEquals(FileType.GLTF2, SceneformSourceAsset.typeFromExtension("obj"));
    assertEquals(FileType.GLTF2, SceneformSourceAsset.typeFromExtension("/x/a.obj/model"));
  }
}
