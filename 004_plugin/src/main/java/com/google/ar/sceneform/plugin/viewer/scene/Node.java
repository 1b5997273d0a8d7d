/*
 * Wraps one Filament entity with a local transform and a bounding box. Each local setter changes
 * myLocal and then pushes its matrix to the engine's TransformManager through updateEntity, which
 * must run on the Filament thread. setBounds pushes to the RenderableManager instead. An engine
 * and a valid entity must be set, through the two-argument constructor or a subclass, before any
 * setter is called.
 */
package com.google.ar.sceneform.plugin.viewer.scene;

import com.google.android.filament.Box;
import com.google.android.filament.Engine;
import com.google.android.filament.RenderableManager;
import com.google.android.filament.TransformManager;
import com.google.ar.sceneform.filament.wrapper.Quaternion;
import com.google.ar.sceneform.filament.wrapper.Transform;
import com.google.ar.sceneform.filament.wrapper.Vector3;
import com.google.ar.sceneform.plugin.viewer.FilamentViewer;
import com.google.ar.sceneform.plugin.viewer.Filamentor;
import com.intellij.openapi.diagnostic.Logger;

public class Node {
    private static final Logger LOGGER = Logger.getInstance(FilamentViewer.class.getName());


    Transform myLocal = Transform.identity();
    Transform myWorld = Transform.identity();
    int myEntity = -1;
    /**
     * Default box centred at the origin with half extent 0.5, a unit cube, until setBounds
     * replaces it.
     */
    Box myBounds = new Box(0,0,0, 0.5f,0.5f,0.5f);
    Engine myEngine;

    // Constructor //
    public Node() {

    }
    public Node(int entity, Engine engine) {
        myEntity = entity;
        myEngine = engine;
    }

    // Lifecycle //
    public void initialize() {

    }
    public void update() {

    }

    // Transforms //
    public int getEntity() {
        return myEntity;
    }

    /**
     * Returns the live transform; changing it directly reaches the engine only when a setter next
     * calls updateEntity.
     */
    public Transform  getLocal() {
        return myLocal;
    }

    /**
     * Writes into the existing myLocal through set rather than replacing the reference.
     */
    public void setLocal(Transform local) {
        myLocal.set(local);
        updateEntity();
    }

    public Transform getWorld() {
        return myWorld;
    }

    public Quaternion getLocalRotation() {
        return myLocal.getRotation();
    }

    public void setLocalRotation(Quaternion localRotation) {
        myLocal.setRotation(localRotation);
        updateEntity();
    }

    public Vector3 getLocalPosition() {
        return myLocal.getTranslation();
    }

    public void setLocalPosition(Vector3 localPosition) {
        myLocal.setTranslation(localPosition);
        updateEntity();
    }

    /**
     * Converts a min/max corner pair to the center and half-extent form the Box uses; min (0,0,0)
     * and max (2,4,6) give center (1,2,3) and half extent (1,2,3). Unlike the transform setters,
     * it does not assert the Filament thread.
     */
    public void setBounds(Vector3 min, Vector3 max) {
        Vector3 center = Vector3.add(min, max);
        center = center.scaled(0.5f);

        Vector3 extents = Vector3.subtract(max, min);
        extents = extents.scaled(0.5f);

        myBounds.setCenter(center.x, center.y, center.z);
        myBounds.setHalfExtent(extents.x, extents.y, extents.z);

        RenderableManager rm = myEngine.getRenderableManager();
        rm.setAxisAlignedBoundingBox(rm.getInstance(myEntity), myBounds);
    }

    public Box getBounds() {
        return myBounds;
    }

    // Local SRT //
    public Vector3 getLocalScale() {
        return myLocal.getScale();
    }

    public void setLocalScale(Vector3 localScale) {
        myLocal.setScale(localScale);
        updateEntity();
    }

    private void updateEntity() {
        Filamentor.assertIsFilamentThread();
        TransformManager tm = myEngine.getTransformManager();
        // Only the local matrix is sent; myWorld is not touched here.
        tm.setTransform(tm.getInstance(myEntity), myLocal.getMatrix().data);
    }
}
