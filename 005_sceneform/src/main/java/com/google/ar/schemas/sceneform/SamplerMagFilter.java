/*
 * Short codes for magnification filters, listed in the same order as the names array.
 */
package com.google.ar.schemas.sceneform;

public final class SamplerMagFilter {

  private SamplerMagFilter() { }

  public static final short Nearest = 0;
  public static final short Linear = 1;

  public static final String[] names = { "Nearest", "Linear", };

  /**
   * The lookup goes by position, so constants and names must stay in step to give correct labels.
   */
  public static String name(int e) { return names[e]; }
};
