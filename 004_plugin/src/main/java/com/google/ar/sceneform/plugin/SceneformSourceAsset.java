/*
 * Holds the kind and file location of a model being imported as observable properties, so UI can
 * bind to and update them. The static extension lookup picks an initial kind from a file name.
 */
package com.google.ar.sceneform.plugin;

import com.android.tools.idea.observable.core.ObjectProperty;
import com.android.tools.idea.observable.core.ObjectValueProperty;

import java.io.File;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/** A convert-able source asset file. */
public class SceneformSourceAsset {
  public enum FileType {
    OBJ,
    FBX,
    GLTF2,
    GLB
  }

  /**
   * OBJ is only a placeholder until the constructor sets the given type; the path starts at the
   * user's home directory.
   */
  private final ObjectProperty<FileType> myFileType = new ObjectValueProperty<>(FileType.OBJ);
  private final ObjectProperty<File> myPath =
      new ObjectValueProperty<>(new File(System.getProperty("user.home")));

  public SceneformSourceAsset(@NotNull FileType fileType) {
    type().set(fileType);
  }

  @NotNull
  public static FileType typeFromExtension(@NotNull String path) {
    final String absolutePath = new File(path).getAbsolutePath();
    final int indexOfDot = absolutePath.lastIndexOf('.');
    // With no dot, lastIndexOf gives -1 and the whole path becomes the "extension". A dot in a
    // directory name can also be matched.
    final String extension = absolutePath.substring(indexOfDot + 1);

    switch (extension.toLowerCase(Locale.ROOT)) {
      case "obj":
        return FileType.OBJ;
      case "fbx":
        return FileType.FBX;
      case "glb":
        return FileType.GLB;
      // Anything unrecognised, including "gltf", maps to GLTF2; case is ignored, so "Model.FBX"
      // gives FBX.
      default:
        return FileType.GLTF2;
    }
  }

  @NotNull
  public ObjectProperty<FileType> type() {
    return myFileType;
  }

  @NotNull
  public ObjectProperty<File> path() {
    return myPath;
  }
}
