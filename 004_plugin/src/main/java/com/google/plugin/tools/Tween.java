package com.google.plugin.tools;

/**
 * Values that ease from a start to an end over a duration, on time the caller adds.
 */
public class Tween {

    public static class Interpolator {
        public enum EaseType {
            /** Fast at first, slowing to a stop at the end. */
            EaseOut
        }
    }

    /**
     * Quadratic ease (EaseOut, the only ease used). sample gives start at time 0 and end from the
     * duration on.
     */
    public static class Quad {
        private final float myStart;
        private final float myEnd;
        private final float myDuration;
        private float myTime = 0;

        public Quad(float start, float end, float duration, Interpolator.EaseType ease) {
            myStart = start;
            myEnd = end;
            myDuration = duration;
        }

        public float sample() {
            float t = Math.min(1.0f, myTime / myDuration);
            float eased = 1.0f - (1.0f - t) * (1.0f - t);
            return myStart + (myEnd - myStart) * eased;
        }

        public void addTime(float dt) {
            myTime += dt;
        }

        public void reset() {
            myTime = 0;
        }
    }
}
