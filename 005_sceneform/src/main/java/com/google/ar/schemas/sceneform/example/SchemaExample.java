package com.google.ar.schemas.sceneform.example;

import com.google.ar.schemas.sceneform.CollisionShapeType;
import com.google.ar.schemas.sceneform.SamplerCompareMode;
import com.google.ar.schemas.sceneform.SamplerMagFilter;

/** Prints the name of each value given on the command line in each of the schema's enums. */
public final class SchemaExample {

  private SchemaExample() { }

  public static void main(String[] args) {
    for (String arg : args) {
      int value = Integer.parseInt(arg);
      System.out.println(value + ": CollisionShapeType." + CollisionShapeType.name(value)
          + " SamplerCompareMode." + SamplerCompareMode.name(value)
          + " SamplerMagFilter." + SamplerMagFilter.name(value));
    }
  }
}
