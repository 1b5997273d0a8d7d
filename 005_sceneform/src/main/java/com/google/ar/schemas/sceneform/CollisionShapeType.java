/*
 * Integer codes for two collision shape kinds, each mapped to its name by position in names.
 */
package com.google.ar.schemas.sceneform;

public final class CollisionShapeType {

  private CollisionShapeType() { }

  public static final int Box = 0;
  public static final int Sphere = 1;

  public static final String[] names = { "Box", "Sphere", };

  /**
   * A code past the array, such as 2, throws ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
};
