/*
 * Runs a command-line demo of Transform. It parses ten floats into a rotation, a translation and a
 * scale, prints the matrix row by row, and maps (1,2,3) as a point and as a direction. It then
 * inverts the transform in place and shows that the inverse sends the mapped point back.
 */
package com.google.ar.sceneform.filament.wrapper.example;

import com.google.ar.sceneform.filament.wrapper.Matrix;
import com.google.ar.sceneform.filament.wrapper.Quaternion;
import com.google.ar.sceneform.filament.wrapper.Transform;
import com.google.ar.sceneform.filament.wrapper.Vector3;

/**
 * Builds a transform from the command line: axis x y z, degrees, translation x y z, scale x y z.
 * Prints its matrix, the point and direction (1,2,3) transformed, and the inverted transform.
 */
public final class TransformExample {
    private TransformExample() {
    }

    public static void main(String[] args) {
        float[] a = new float[10];
        for (int i = 0; i < a.length; i++) {
            // Fewer than ten arguments throw ArrayIndexOutOfBoundsException and a non-number
            // throws NumberFormatException; extra arguments are ignored.
            a[i] = Float.parseFloat(args[i]);
        }
        // axisAngle divides by the axis length, so the axis need not be unit length, but a zero
        // axis gives NaN components.
        Transform t = new Transform(Quaternion.axisAngle(new Vector3(a[0], a[1], a[2]), a[3]),
                new Vector3(a[4], a[5], a[6]), new Vector3(a[7], a[8], a[9]));
        Vector3 v = new Vector3(1, 2, 3);
        System.out.println("matrix (rows):");
        print(t.getMatrix());
        Vector3 p = t.transformPoint(v);
        System.out.println("point (1,2,3) -> " + format(p));
        System.out.println("direction (1,2,3) -> " + format(t.transformDirection(v)));

        // invert changes t itself, so everything printed after this describes the inverse, while p
        // keeps the earlier result.
        t.invert();
        System.out.println("inverted: rotation " + format(t.getRotation().x) + format(t.getRotation().y)
                + format(t.getRotation().z) + format(t.getRotation().w) + ", translation "
                + format(t.getTranslation()) + ", scale " + format(t.getScale()));
        print(t.getMatrix());
        System.out.println("inverted maps " + format(p) + " -> " + format(t.transformPoint(p)));
    }

    private static void print(Matrix m) {
        for (int r = 0; r < 4; r++) {
            // data is column-major, so stepping by 4 walks along row r.
            System.out.println(format(m.data[r]) + format(m.data[4 + r]) + format(m.data[8 + r])
                    + format(m.data[12 + r]));
        }
    }

    private static String format(Vector3 v) {
        return "(" + format(v.x).trim() + ", " + format(v.y).trim() + ", " + format(v.z).trim() + ")";
    }

    /** Three decimals, without "-0.000". */
    private static String format(float f) {
        // Math.round gives an int, so anything that rounds to zero comes back as +0 and prints
        // 0.000, never -0.000; for example, -0.0004 rounds to 0. Values above about 2.1 million
        // saturate at Integer.MAX_VALUE.
        return String.format("%8.3f", Math.round(f * 1000) / 1000f + 0.0f);
    }
}
