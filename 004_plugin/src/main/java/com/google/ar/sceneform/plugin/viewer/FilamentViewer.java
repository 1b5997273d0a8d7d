/*
 * Hosts the plugin's model view. initialize creates the camera, view, renderer, canvas and default
 * scene, hooks up the shared Grid environment and mouse input, and then runs the callbacks queued
 * by doWhenInitialized. On each frame, draw applies the accumulated drag to the orbit camera and
 * renders. setScene and the animation picker change the shown scene and the playing animation.
 * shutdown destroys the Filament objects.
 */
package com.google.ar.sceneform.plugin.viewer;

import com.google.android.filament.Camera;
import com.google.android.filament.Engine;
import com.google.android.filament.FilamentPanel;
import com.google.android.filament.Renderer;
import com.google.android.filament.Scene;
import com.google.android.filament.View;
import com.google.android.filament.Viewport;
import com.google.ar.sceneform.assets.AnimationData;
import com.google.ar.sceneform.assets.AnimationInstance;
import com.google.ar.sceneform.assets.AnimationTarget;
import com.google.ar.sceneform.assets.LoadedBundle;
import com.google.ar.sceneform.assets.ModelInstance;
import com.google.ar.sceneform.filament.wrapper.Vector3;
import com.google.ar.sceneform.plugin.viewer.scene.OrbitCamera;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Swing panel that renders a Filament view through an orbit camera. Filament objects are created,
 * used and destroyed on the Filament thread. Mouse handlers on the Swing thread only update
 * fields, which draw reads at the next frame, or post the change to the Filament thread.
 */
public class FilamentViewer extends JPanel implements Disposable {
    private static final Logger LOGGER = Logger.getInstance(FilamentViewer.class.getName());

    /**
     * Starting size used for the first projection and viewport; draw resizes both to the panel's
     * real size on every frame.
     */
    private static final int CANVAS_WIDTH = 1280;
    private static final int CANVAS_HEIGHT = 960;
    /**
     * Values passed to Camera.setExposure: aperture f/4, shutter 1/30 s, ISO 320.
     */
    private static final float CAMERA_APERTURE = 4f;
    private static final float CAMERA_SHUTTER_SPEED = 1f / 30;
    private static final float CAMERA_ISO = 320.0f;
    static final Vector3 DEFAULT_SUNLIGHT_DIRECTION = new Vector3(0.7f, -1.0f, -0.8f);

    private AtomicBoolean myRunFilament = new AtomicBoolean(true);
    /**
     * Atomic because it can be set from any thread through pauseRender and unpauseRender and read
     * through getIsPaused.
     */
    private AtomicBoolean myPause = new AtomicBoolean(false);

    private Engine myEngine;
    private Scene myDefaultScene;
    private Scene myCurrentScene;
    private ModelInstance myCurrentModelInstance;
    private LoadedBundle myCurrentBundle;

    private Camera myCamera;
    private View myView;
    private FilamentPanel myCanvas;
    private Renderer myRenderer;
    private JComboBox myAnimationPicker;

    private AnimationData myAnimationData;
    private AnimationTarget myAnimationTarget;
    private AnimationInstance myAnimationInstance;

    /**
     * myScroll holds the accumulated drag in pixels, with x as yaw and y as pitch. myScrollLast
     * holds the last drag position, and (0, 0) there means no drag is in progress.
     */
    private float myWheelRotation = 0;
    private Vector3 myScroll = Vector3.zero();
    private Vector3 myScrollLast = Vector3.zero();
    private OrbitCamera myOrbitCam;
    private boolean myInitialized = false;

    public void pauseRender() {
        myPause.set(true);
    }

    public void unpauseRender() {
        myPause.set(false);
    }

    public boolean getIsPaused() {
        return myPause.get();
    }

    public FilamentViewer() {
    }

    public void setAnimationPicker(JComboBox animationPicker) {
        myAnimationPicker = animationPicker;

        // Add listener for when user selects an animation
        myAnimationPicker.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // null means bind pose
                String animationNameToPlay = myAnimationPicker.getSelectedIndex() == 0 ? null : (String) myAnimationPicker.getSelectedItem();

                // Set up on filament thread
                Filamentor.invokeOnFilamentThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any playing animation is torn down first, because setupAnimation asserts
                        // that all three animation fields are null.
                        if (myAnimationData != null) {
                            // Teardown previous animation if something is playing
                            teardownAnimation();
                        }

                        // Index 0 is the bind pose and gives a null name, so choosing it only
                        // stops the animation; nothing plays without a current model and bundle.
                        if (animationNameToPlay != null && myCurrentBundle != null && myCurrentModelInstance != null) {
                            setupAnimation(animationNameToPlay);
                        }
                    }
                });
            }
        });

        myAnimationPicker.setEditable(false);
    }

    // Animation
    private void teardownAnimation() {
        // Puts the model back in its bind pose and submits it, then destroys the target, instance
        // and data in reverse order of creation. Each object is destroyed through the object that
        // created it, and each field is set to null. Needs all three fields and myCurrentBundle to
        // be set.
        myAnimationTarget.resetToBindPose();
        myAnimationTarget.submitTransforms();
        myAnimationInstance.destroyTarget(myAnimationTarget);
        myAnimationTarget = null;

        myAnimationData.destroy(myAnimationInstance);
        myAnimationInstance = null;

        myCurrentBundle.destroyAnimation(myAnimationData);
        myAnimationData = null;
    }

    /**
     * Creates the data from the current bundle by name, then an instance driven by the shared
     * AnimationPlayer and started at once, then a target bound to the current model instance;
     * updateAnimation later pushes the pose through that target.
     */
    private void setupAnimation(String animationNameToPlay) {
        assert myAnimationData == null;
        myAnimationData = myCurrentBundle.createAnimation(animationNameToPlay);

        assert myAnimationInstance == null;
        myAnimationInstance = myAnimationData.create(FilamentProvider.getPlayer());
        myAnimationInstance.start();

        assert myAnimationTarget == null;
        myAnimationTarget = myAnimationInstance.createTarget(myCurrentModelInstance);
    }

    /**
     * Filament thread only. Does nothing while no animation is set up; otherwise copies the
     * instance's current pose into the target and submits the transforms.
     */
    public void updateAnimation() {
        Filamentor.assertIsFilamentThread();
        if (myAnimationInstance != null) {
            myAnimationInstance.updateTarget(myAnimationTarget);
            myAnimationTarget.submitTransforms();
        }
    }

    /**
     * Must run on the Filament thread before draw, setScene or shutdown, all of which use the
     * objects created here.
     */
    public void initialize(Engine engine) {
        Filamentor.assertIsFilamentThread();

        myEngine = engine;
        myCamera = engine.createCamera();

        myOrbitCam = new OrbitCamera();
        myOrbitCam.set(myCamera, engine);

        myView = engine.createView();
        myRenderer = engine.createRenderer();
        myCanvas = new FilamentPanel();

        // The projection uses the starting size until the first draw resizes it. The camera starts
        // at (1.5, 1.5, 1.5), looks at the origin, and has +Y as up.
        myOrbitCam.setProjection(CANVAS_WIDTH, CANVAS_HEIGHT);
        myCamera.lookAt(1.5, 1.5, 1.5, 0, 0, 0, 0, 1, 0);
        myCamera.setExposure(CAMERA_APERTURE, CAMERA_SHUTTER_SPEED, CAMERA_ISO);

        myDefaultScene = myEngine.createScene();

        // getRenderer returns the renderer created above; the Grid environment is one shared
        // instance.
        final Environment env = EnvironmentManager.getEnvironment(EnvironmentManager.EnvironmentKind.Grid, getRenderer());

        // The callback may run at once or later from the environment's load callback, so adding
        // the skybox and lighting is always posted to the Filament thread.
        env.doOnEnvironmentReady(new Runnable() {
            @Override
            public void run() {
                Filamentor.invokeOnFilamentThread(()->{
                    env.getEnvironmentModel().addToScene(myDefaultScene);
                    env.getEnvironmentLighting().addToScene(myDefaultScene);
                });
            }
        });

        // Shows the default scene with no model; this has to follow createView, since setScene
        // writes to myView.
        setScene(myDefaultScene, null, null);

        // Color, depth and stencil are cleared every frame, with color cleared to the fixed clear
        // color set below.
        myView.setClearTargets(true, true, true);

        myView.setClearColor(0.90588236f, 0.85882354f, 0.79607844f, 1);
        myView.setSampleCount(2);

        myView.setCamera(myCamera);
        setLayout(new BorderLayout());
        add(myCanvas, BorderLayout.CENTER);

        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent mouseEvent) {
                super.mouseReleased(mouseEvent);
                // Clear out last on mouse release
                myScrollLast.x = 0;
                myScrollLast.y = 0;
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent mouseEvent) {
                super.mouseDragged(mouseEvent);
                // The first drag event after a release starts from its own position, so its delta
                // is zero instead of a jump measured from (0, 0).
                if (myScrollLast.x == 0 && myScrollLast.y == 0) {
                    myScrollLast.x = mouseEvent.getX();
                    myScrollLast.y = mouseEvent.getY();
                }
                // For example, with the last position at (100, 50) and the event at (110, 45), yaw
                // scroll drops by 10 and pitch scroll rises by 5.
                myScroll.x -= mouseEvent.getX() - myScrollLast.x;
                myScroll.y -= mouseEvent.getY() - myScrollLast.y;
                myScrollLast.x = mouseEvent.getX();
                myScrollLast.y = mouseEvent.getY();
            }
        });
        addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent mouseWheelEvent) {
                // Each wheel event sets the zoom to that event's rotation alone, for example -1 or
                // 1, not to a running total. The orbit camera is only changed on the Filament
                // thread, which updates it every frame.
                myWheelRotation = mouseWheelEvent.getWheelRotation();
                final float zoom = myWheelRotation;
                Filamentor.invokeOnFilamentThread(() -> myOrbitCam.setZoom(zoom));
            }
        });

        // Sets the first viewport; draw adjusts it to the panel size on each frame.
        resizeView(CANVAS_WIDTH, CANVAS_HEIGHT);

        // The flag is set before the queued callbacks run, and they run in the order they were
        // added; the list has no lock, so queuing and draining share this thread.
        myInitialized = true;
        for (Runnable run : myDoWhenInitializedList) {
            run.run();
        }
        myDoWhenInitializedList.clear();
    }

    /**
     * A null scene makes setScene fall back to the default scene, and it also drops the current
     * model and bundle.
     */
    void setDefaultScene() {
        setScene(null, null, null);
    }

    /**
     * Entry 0 is always Bind Pose, which the picker listener treats as no animation; the picker is
     * hidden when the array is null or empty.
     */
    void setAnimations(String[] animations) {
        myAnimationPicker.removeAllItems();
        myAnimationPicker.addItem("Bind Pose");
        myAnimationPicker.setSelectedIndex(0);

        if (animations != null && animations.length > 0) {
            for (String animation : animations) {
                myAnimationPicker.addItem(animation);
            }
            myAnimationPicker.setVisible(true);
        } else {
            // No animations
            myAnimationPicker.setVisible(false);
        }
    }

    /**
     * Change scene
     *
     * @param scene          any filament scene
     * @param modelInstance  given model instance
     * @param bundleToTakeAnimationsFrom bundle that contains animation-data with bones / skinning that
     *                                   is compatible with given model instance
     *
     */
    void setScene(Scene scene, ModelInstance modelInstance, LoadedBundle bundleToTakeAnimationsFrom) {
        if (scene == null) {
            scene = myDefaultScene; // null means the default scene
        }

        // The animation is torn down only while a model is current, since its target is bound to
        // that model.
        if (myCurrentModelInstance != null && myAnimationData != null) {
            // Teardown previous animation if something is playing
            teardownAnimation();
        }

        myCurrentScene = scene;
        myCurrentModelInstance = modelInstance;
        myCurrentBundle = bundleToTakeAnimationsFrom;

        myView.setScene(scene);
    }

    Scene getScene() {
        return myCurrentScene;
    }

    ArrayList<Runnable> myDoWhenInitializedList = new ArrayList<Runnable>();
    /**
     * After initialize has run, the callback runs at once on the caller's thread; before that, it
     * is queued for initialize to run.
     */
    public void doWhenInitialized(Runnable run) {
        if (myInitialized) {
            run.run();
        } else {
            myDoWhenInitializedList.add(run);
        }
    }

    public void dispose() {
        // no-op
    }

    /**
     * Removes the canvas and clears pending callbacks even when no engine is passed. With an
     * engine, it destroys each Filament object that is still set and sets its field to null.
     */
    public void shutdown(Engine engine) {
        Filamentor.assertIsFilamentThread();

        remove(myCanvas);

        myInitialized = false;
        myDoWhenInitializedList.clear();

        if (engine == null) {
            return;
        }

        if (myCamera != null) {
            engine.destroyCamera(myCamera);
            myCamera = null;
        }
        if (myView != null) {
            engine.destroyView(myView);
            myView = null;
        }
        // Teardown uses myCurrentBundle, which shutdown leaves untouched, so the animation objects
        // are destroyed through it here.
        if (myAnimationData != null) {
            teardownAnimation();
        }
        if (myDefaultScene != null) {
            engine.destroyScene(myDefaultScene);
            myDefaultScene = null;
        }
        if (myRenderer != null) {
            engine.destroyRenderer(myRenderer);
            myRenderer = null;
        }
        if (myCanvas != null) {
            myCanvas.destroy(engine);
            myCanvas = null;
        }
    }

    /**
     * The viewport and the orbit projection both follow the given size.
     */
    private void resizeView(int width, int height) {
        myView.setViewport(new Viewport(0, 0, width, height));
        if (myOrbitCam != null) {
            myOrbitCam.setProjection(width, height);
        }
    }

    public void draw(Engine engine) {
        // A panel with zero width or height draws nothing, and this check comes before the thread
        // assertion.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        Filamentor.assertIsFilamentThread();

        // Orbit angles and viewport are refreshed from the latest Swing-side fields before each
        // frame.
        updateCameraOrbit();
        resizeView(getWidth(), getHeight());
        // When beginFrame returns false, this frame is skipped without rendering.
        if (!myCanvas.beginFrame(myEngine, myRenderer)) {
            return;
        }
        myRenderer.render(myView);
        myCanvas.endFrame(myRenderer);
    }

    public void dismiss() {
        myRunFilament.set(false);
    }

    /**
     * The accumulated drag pixels go straight into yaw and pitch, and then OrbitCamera recomputes
     * the camera.
     */
    private void updateCameraOrbit() {
        if (myOrbitCam != null) {
            myOrbitCam.setYaw(myScroll.x);
            myOrbitCam.setPitch(myScroll.y);
            myOrbitCam.update();
        }
    }

    /**
     * Yaw and pitch take effect at the next draw through updateCameraOrbit.
     */
    public void setYawPitchZoom(float yaw, float pitch, float zoom) {
        myScroll.x = yaw;
        myScroll.y = pitch;

        myWheelRotation = zoom;
    }

    public OrbitCamera getCamera() {
        return myOrbitCam;
    }

    public Renderer getRenderer() {
        return myRenderer;
    }

    public void focusViewer(ModelInstance viewObject) {
        // Focusing runs on the Filament thread, like the zoom change posted by the wheel listener.
        Filamentor.invokeOnFilamentThread(new Runnable() {
            @Override
            public void run() {
                myOrbitCam.focusOnNode(viewObject);
            }
        });
    }
}
