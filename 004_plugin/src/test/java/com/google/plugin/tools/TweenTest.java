package com.google.plugin.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TweenTest {

    @Test
    public void easeOutRunsFromStartToEndAndResets() {
        Tween.Quad quad = new Tween.Quad(2, 4, 0.5f, Tween.Interpolator.EaseType.EaseOut);
        assertEquals(2, quad.sample(), 0);
        quad.addTime(0.25f);
        // Halfway in time it is past halfway in value: an ease out slows towards the end.
        assertEquals(3.5f, quad.sample(), 1e-6);
        quad.addTime(0.25f);
        assertEquals(4, quad.sample(), 0);
        quad.addTime(1);
        assertEquals(4, quad.sample(), 0);
        quad.reset();
        assertEquals(2, quad.sample(), 0);
    }
}
