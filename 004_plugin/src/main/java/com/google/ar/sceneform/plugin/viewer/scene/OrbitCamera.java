/*
 * Orbits the camera around a target point, easing distance, orientation and framing toward targets
 * set by input and focusing. setZoom, setYaw, setPitch and focusOnNode only write into the State.
 * update turns wall-clock time into dt, and interpolate moves current values toward the targets
 * and then places the Filament camera. focusOnNode derives orbit-radius limits, clip planes and a
 * zoom from the node's bounding box, and then restarts the easing tween through refocus. set must
 * supply the camera and engine before projection or focus calls, which must run on the Filament
 * thread.
 */
package com.google.ar.sceneform.plugin.viewer.scene;

import com.google.android.filament.Box;
import com.google.android.filament.Camera;
import com.google.android.filament.Engine;
import com.google.ar.sceneform.assets.ModelInstance;
import com.google.ar.sceneform.filament.wrapper.MathHelper;
import com.google.ar.sceneform.filament.wrapper.Quaternion;
import com.google.ar.sceneform.filament.wrapper.Vector3;
import com.google.ar.sceneform.plugin.viewer.Filamentor;
import com.google.plugin.tools.Tween;
import com.intellij.openapi.diagnostic.Logger;

public class OrbitCamera extends Node {
    private static final Logger LOGGER = Logger.getInstance(OrbitCamera.class.getName());

    private static final float ZOOM_MIN = 0.01f;
    private static final float ZOOM_MAX = 2.0f;

    private static final float ZOOM_DEFAULT = 1.5f;

    /**
     * Zoom is counted in wheel clicks from 0 to this value; dividing by it gives the 0..1 alpha
     * between the minimum and maximum orbit radius.
     */
    private static final float WHEEL_ZOOM_CLICKS =  200.0f;
    private static final float ZOOM_SPEED = 15.0f;
    private static final float ORIENTATION_SPEED = 6.0f;
    private static final float FOCUS_SPEED = 2.0f;

    private static final float DEFAULT_NEAR_PLANE = 0.01f;
    private static final float DEFAULT_FAR_PLANE = 200.0f;

    /**
     * Holds current values next to their targets; interpolate moves the current fields toward the
     * targets on each frame.
     */
    public static class State {
        public float myFarPlane = DEFAULT_FAR_PLANE;
        public float myNearPlane = DEFAULT_NEAR_PLANE;
        public float myYaw = 0.0f;
        public float myPitch = 0.0f;
        /**
         * Starts at about 149.7 of the 200 clicks.
         */
        public float myZoomAlpha = 0.7487437f;
        public float myTargetZoom = myZoomAlpha * WHEEL_ZOOM_CLICKS;
        public float myCurrentZoom = myZoomAlpha * WHEEL_ZOOM_CLICKS;
        public float myOrbitRadiusMin = ZOOM_MIN;
        public float myOrbitRadiusMax = ZOOM_MAX;
        public float myTargetOrbitRadiusMin = ZOOM_MIN;
        public float myTargetOrbitRadiusMax = ZOOM_MAX;
        public float myZoom = 0.0f;
        public Vector3 myTargetPosition = new Vector3();

        /**
         * myTargetPosition is assigned by reference, so afterwards both states share one Vector3,
         * and calling set on it moves the target of both.
         */
        public void copy(State copyFrom) {
            myYaw = copyFrom.myYaw;
            myPitch = copyFrom.myPitch;
            myZoomAlpha = copyFrom.myZoomAlpha;
            myNearPlane = copyFrom.myNearPlane;
            myFarPlane = copyFrom.myFarPlane;
            myTargetZoom = copyFrom.myTargetZoom;
            myCurrentZoom = copyFrom.myCurrentZoom;
            myOrbitRadiusMin = copyFrom.myOrbitRadiusMin;
            myOrbitRadiusMax = copyFrom.myOrbitRadiusMax;
            myTargetOrbitRadiusMin = copyFrom.myTargetOrbitRadiusMin;
            myTargetOrbitRadiusMax = copyFrom.myTargetOrbitRadiusMax;
            myTargetPosition = copyFrom.myTargetPosition;

            myZoom = copyFrom.myZoom;
        }

        /**
         * Copies only the targets and clip planes, leaving yaw, pitch and the current zoom and
         * radii as they are.
         */
        public void copyTargets(State copyFrom) {
            myNearPlane = copyFrom.myNearPlane;
            myFarPlane = copyFrom.myFarPlane;
            myTargetZoom = copyFrom.myTargetZoom;
            myTargetOrbitRadiusMin = copyFrom.myTargetOrbitRadiusMin;
            myTargetOrbitRadiusMax = copyFrom.myTargetOrbitRadiusMax;
            myTargetPosition = copyFrom.myTargetPosition;
        }
    }

    State myOrientationState = new State();
    private Camera myCamera;
    private float myWidth = 1;
    private float myHeight = 1;
    /**
     * Added to the pitch in interpolate, so a pitch of 0 still tilts the view by this amount.
     */
    private float myPitchOffset = 40.0f;
    private Camera.Fov myLongAxis = Camera.Fov.HORIZONTAL;
    private float myFov = 65.0f;
    private float myAspect = 0.75f;
    /**
     * Turns the far plane into a near plane only when the far plane exceeds 1000; a far plane of
     * 4000 gives a near plane of 0.2.
     */
    private float myNearPlaneFactor = 0.00005f;
    private Vector3 myCurrentTarget = new Vector3();

    /**
     * Its sample is the blend weight for radii, zoom and target in interpolate; resetting it
     * restarts that easing.
     */
    private Tween.Quad myCameraUpdate = new Tween.Quad(0.0f, 1.0f, 0.75f, Tween.Interpolator.EaseType.EaseOut);


    public void set(Camera camera, Engine engine) {
        myCamera = camera;
        myEngine = engine;
    }

    public void refocus() {
        // forces a camera interpolation back to frame
        myCameraUpdate.reset();
    }

    public void focusOnNode(ModelInstance node) {
        Filamentor.assertIsFilamentThread();
        Box box = node.getAxisAlignedBoundingBox(null);
        Vector3 extents = new Vector3(box.getHalfExtent());
        float minExtent = Vector3.componentMin(extents);
        float maxExtent = Vector3.componentMax(extents);

        myOrientationState.myTargetPosition.set(new Vector3(box.getCenter()));

        // we want the near plane to just be far enough in front of the center of gravity of the node
        // for everything in the node to be fully in view

        float halfFov = myFov * 0.5f;
        // The smaller of the two aspect ratios narrows the angle; an 800x600 view gives 0.75, so
        // with the 65 degree fov the angle is 90 - 24.375 and the slope is about 2.21.
        float minAspect = Math.min(myHeight / myWidth, myWidth / myHeight);
        float slope = (float)Math.tan(Math.toRadians(90.0f - halfFov * minAspect));
        float extentFudge = 1.3f;   // controls how much shrinkage/overlap to allow for
        myOrientationState.myTargetOrbitRadiusMin = Math.max(ZOOM_MIN, minExtent);
        // Uses the near plane left by the previous focus, since the new one is set below. With
        // slope 1.57, maxExtent 1 and near 0.01 this is about 2.06, so the maximum radius becomes
        // max(2, 8.2), about 8.2.
        float newRadiusZoom = slope * (maxExtent * extentFudge + myOrientationState.myNearPlane);
        myOrientationState.myTargetOrbitRadiusMax = Math.max(ZOOM_MAX, newRadiusZoom * 4.0f);
        // far plane should be set so models are fully visible at minimum zooms
        myOrientationState.myFarPlane = Math.max(DEFAULT_FAR_PLANE, myOrientationState.myTargetOrbitRadiusMax + maxExtent * 1.5f);

        // note: set near plane after far plane for consistency
        if (myOrientationState.myFarPlane > 1000.0f)
            myOrientationState.myNearPlane = Math.max(DEFAULT_NEAR_PLANE, myOrientationState.myFarPlane * myNearPlaneFactor);
        else
            myOrientationState.myNearPlane = DEFAULT_NEAR_PLANE;

        // The new clip planes apply at once, while the radii and zoom still ease in through
        // interpolate.
        myCamera.setProjection(myFov, myAspect, myOrientationState.myNearPlane, myOrientationState.myFarPlane, myLongAxis);
        // Places newRadiusZoom inside the target radius range as a fraction; with minimum 0.5 and
        // maximum 8.2, a radius of 2.06 gives about 0.2, or 40 clicks.
        float alpha = (newRadiusZoom - myOrientationState.myTargetOrbitRadiusMin) / (-myOrientationState.myTargetOrbitRadiusMin + myOrientationState.myTargetOrbitRadiusMax);

        myOrientationState.myTargetZoom = alpha * WHEEL_ZOOM_CLICKS;
        refocus();
    }

    /**
     * The argument is a delta added to the target, clamped to 0..200 clicks, so a target of 190
     * plus 30 stops at 200; myZoom keeps only the last delta.
     */
    public void setZoom(float zoom) {
        myOrientationState.myZoom = zoom;
        myOrientationState.myTargetZoom = Math.max(0.0f, Math.min(WHEEL_ZOOM_CLICKS, myOrientationState.myTargetZoom + zoom));
    }

    /**
     * Yaw and pitch are absolute angles, not deltas; interpolate eases the orientation toward
     * them.
     */
    public void setYaw(float yaw) {
        myOrientationState.myYaw = yaw;
    }

    public void setPitch(float pitch) {
        myOrientationState.myPitch = pitch;
    }

    /**
     * Stores the size for the aspect test in focusOnNode; a 600x800 view gives aspect 0.75 and
     * fits the fov to the vertical axis.
     */
    public void setProjection(int w, int h) {
        myWidth = w;
        myHeight = h;
        Filamentor.assertIsFilamentThread();
        myAspect = (float) w / h;
        if (w < h)
            myLongAxis = Camera.Fov.VERTICAL;
        else
            myLongAxis = Camera.Fov.HORIZONTAL;
        myCamera.setProjection(myFov, myAspect, myOrientationState.myNearPlane, myOrientationState.myFarPlane, myLongAxis);
    }

    public State getState() {
        return myOrientationState;
    }


    /**
     * Set at construction, so the first update's dt covers all the time since then.
     */
    long lastTime = System.currentTimeMillis();
    @Override
    public void update() {
        long frameTime = System.currentTimeMillis();
        // Milliseconds to seconds; a 16 ms frame gives 0.016.
        float dt = (frameTime - lastTime) / 1000.0f;
        lastTime = frameTime;
        interpolate(dt);
    }

    void interpolate(float dt) {
        // Sampled before time is added, so the first frame after refocus uses the curve's start
        // value.
        float curveSample = myCameraUpdate.sample();
        myCameraUpdate.addTime(dt);

        myOrientationState.myOrbitRadiusMin = MathHelper.lerp(myOrientationState.myOrbitRadiusMin, myOrientationState.myTargetOrbitRadiusMin, curveSample * 2.0f);
        myOrientationState.myOrbitRadiusMax = MathHelper.lerp(myOrientationState.myOrbitRadiusMax, myOrientationState.myTargetOrbitRadiusMax, curveSample * 2.0f);
        myOrientationState.myCurrentZoom = MathHelper.lerp(myOrientationState.myCurrentZoom, myOrientationState.myTargetZoom, curveSample * ZOOM_SPEED);
        myOrientationState.myZoomAlpha = myOrientationState.myCurrentZoom / WHEEL_ZOOM_CLICKS;
        // The zoom alpha picks a radius between the current minimum and maximum orbit radius.
        float zoom = -MathHelper.lerp(myOrientationState.myOrbitRadiusMin, myOrientationState.myOrbitRadiusMax, myOrientationState.myZoomAlpha);
        Vector3 position = Vector3.forward().scaled(zoom);
        Quaternion orientation = Quaternion.multiply(Quaternion.axisAngle(Vector3.right(),myOrientationState.myPitch + myPitchOffset), Quaternion.axisAngle(Vector3.up(), myOrientationState.myYaw));

        // q and -q are the same rotation; if the dot product is negative, the target is flipped to
        // the hemisphere of the current rotation so the blend below takes the shorter path.
        if (Quaternion.dot(myLocal.getRotation(), orientation) < 0f) {
            // this fixes some aliasing that appears near local edges of the n-sphere
            // it basically chooses the 'shortest' rotation
            orientation = orientation.inverted();
            // For a unit quaternion the inverse negates x, y and z; negating w as well yields the
            // full negation of the orientation.
            orientation.w *= -1.0f;
        }

        // Orientation eases by dt times 6 per frame, about 0.1 at 16 ms, separately from the
        // tween.
        this.myLocal.setRotation(Quaternion.lerp(this.myLocal.getRotation(), orientation, dt * ORIENTATION_SPEED));
        orientation = this.myLocal.getRotation().inverted();
        // The look-at point trails the target through the tween, while the eye position below is
        // offset from the target itself.
        myCurrentTarget = Vector3.lerp(myCurrentTarget, myOrientationState.myTargetPosition, curveSample * ORIENTATION_SPEED);
        // Off the Filament thread, or before set supplies a camera, the state still advances but
        // the camera does not move.
        if (Filamentor.isFilamentThread()) {
            if (myCamera == null) {
                return;
            }
            position = Quaternion.rotateVector(orientation, position);
            position = Vector3.add(position, myOrientationState.myTargetPosition);
            Vector3 up = Quaternion.rotateVector(orientation, Vector3.up());
            myCamera.lookAt(position.x, position.y, position.z, myCurrentTarget.x, myCurrentTarget.y, myCurrentTarget.z, up.x, up.y, up.z);
        }
    }

}
