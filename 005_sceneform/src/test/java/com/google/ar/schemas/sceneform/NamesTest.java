/*
 * Checks, for CollisionShapeType, SamplerCompareMode and SamplerMagFilter, that each class's
 * static name() turns two of its int constants back into the text of each constant's own name.
 */
package com.google.ar.schemas.sceneform;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NamesTest {

  @Test
  public void nameGivesEachConstantsOwnName() {
    assertEquals("Box", CollisionShapeType.name(CollisionShapeType.Box));
    assertEquals("Sphere", CollisionShapeType.name(CollisionShapeType.Sphere));
    assertEquals("None", SamplerCompareMode.name(SamplerCompareMode.None));
    assertEquals("CompareToTexture", SamplerCompareMode.name(SamplerCompareMode.CompareToTexture));
    assertEquals("Nearest", SamplerMagFilter.name(SamplerMagFilter.Nearest));
    assertEquals("Linear", SamplerMagFilter.name(SamplerMagFilter.Linear));
  }
}
