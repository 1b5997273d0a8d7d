/*
 * Short codes for sampler compare modes, with a lookup from each code to its name.
 */
package com.google.ar.schemas.sceneform;

public final class SamplerCompareMode {

  private SamplerCompareMode() { }

  public static final short None = 0;
  public static final short CompareToTexture = 1;

  public static final String[] names = { "None", "CompareToTexture", };

  /**
   * The short constants widen to int here, so CompareToTexture (1) returns names[1].
   */
  public static String name(int e) { return names[e]; }
};
