/*
 * Runs the editor against a copy of the sample app, with one provider, project and tool window
 * shared by both tests. The tool window's panel supplies the viewer and the animation picker.
 * Tests open editors through FileEditorManager and change files through the virtual file system on
 * the Swing thread. They then wait until the scene, the camera target or the picker items show the
 * result. Both tests draw into the same viewer, so what it shows depends on the editor opened
 * last.
 */
package com.google.ar.sceneform.plugin.viewer;

import static com.google.ar.sceneform.plugin.viewer.FilamentProviderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.ar.sceneform.filament.wrapper.Vector3;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindowManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The editor as the IDE drives it: open a .sfb, reload it when its .sfa changes, switch editors. */
public class SceneformSFAEditorTest {
    @ClassRule
    public static TemporaryFolder ourFolder = new TemporaryFolder();
    /**
     * One provider for the class: openProject starts its Filamentor and stop disposes it.
     */
    private static FilamentProvider ourProvider = new FilamentProvider();
    private static Project ourProject;
    private static FilamentViewer ourViewer;
    private static JComboBox<?> ourPicker;

    @BeforeClass
    public static void openProject() throws Exception {
        ourProvider.initComponent();
        Path app = ourFolder.getRoot().toPath().resolve("app");
        // Files.walk gives each folder before its contents, and copying a folder makes an empty
        // one, so every file's folder exists before the file itself is copied.
        try (Stream<Path> files = Files.walk(Paths.get("sample/app"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, app.resolve(Paths.get("sample/app").relativize(file).toString()));
            }
        }
        // A second model, built by hand, for a second editor.
        Files.writeString(app.resolve("src/main/assets/tall.sfb"), "bounds 2 0 2 3 4 3\n");
        ourProject = new Project(ourFolder.getRoot().getPath());
        // With this provider registered, opening an .sfb gives a SceneformSFAEditor.
        FileEditorManager.getInstance(ourProject).addProvider(new SceneformSFBProvider());
        SwingUtilities.invokeAndWait(() -> {
            // The factory builds a panel whose first child is the viewer and whose second is the
            // animation picker; it is built on the Swing thread.
            JPanel panel = (JPanel) ToolWindowManager.getInstance(ourProject)
                    .registerToolWindow("Viewer", new ViewerWindowFactory()).getContentManager().getContents()[0].getComponent();
            ourViewer = (FilamentViewer) panel.getComponent(0);
            ourPicker = (JComboBox<?>) panel.getComponent(1);
        });
        ourViewer.setSize(160, 120);
    }

    @AfterClass
    public static void stop() {
        ourProvider.dispose();
    }

    /**
     * Opens the file on the Swing thread with focus and returns the first editor made for it.
     */
    private static SceneformSFAEditor open(String path) throws Exception {
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(ourFolder.getRoot(), path));
        SceneformSFAEditor[] editor = new SceneformSFAEditor[1];
        SwingUtilities.invokeAndWait(() -> editor[0] = (SceneformSFAEditor) FileEditorManager.getInstance(ourProject).openFile(file, true)[0]);
        return editor[0];
    }

    /**
     * Writes on the Swing thread; the checked exception is rethrown as AssertionError because the
     * lambda cannot throw it.
     */
    private static void write(VirtualFile file, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                file.setBinaryContent(text.getBytes());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Reads the scene on the Filament thread, where it is changed.
     */
    private static Object shownScene() throws Exception {
        Object[] scene = new Object[1];
        Filamentor.invokeAndWait(() -> scene[0] = ourViewer.getScene());
        return scene[0];
    }

    /**
     * Exact float comparison is used because the expected targets are bounds centres that are
     * exact in float, such as (2.5, 2, 2.5) for bounds (2, 0, 2) to (3, 4, 3).
     */
    private static boolean targets(float x, float y, float z) {
        Vector3 target = ourViewer.getCamera().getState().myTargetPosition;
        return target.x == x && target.y == y && target.z == z;
    }

    /**
     * Each item is followed by ';', so the picker's contents read as "Bind Pose;spin;bounce;".
     */
    private static String pickerItems() {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < ourPicker.getItemCount(); i++) {
            items.append(ourPicker.getItemAt(i)).append(';');
        }
        return items.toString();
    }

    @Test
    public void opensReloadsAndRestoresTheCamera() throws Exception {
        // The provider's editor shows the .sfa, and its model framed with its animations.
        Object defaultScene = ourViewer.getScene();
        SceneformSFAEditor cube = open("app/src/main/assets/cube.sfb");
        // The editor's file is the .sfa behind the .sfb that was opened.
        assertEquals("cube.sfa", cube.getFile().getName());
        // Done once the default scene is replaced, the camera targets the model's bounds centre
        // and the picker lists its animations.
        waitFor(() -> ourViewer.getScene() != defaultScene && targets(0, 0.5f, 0)
                && pickerItems().equals("Bind Pose;spin;bounce;"));
        assertEquals(0.5f, ourViewer.getCamera().getState().myTargetOrbitRadiusMin, 0);

        // A saved change to the .sfa runs its task and reloads the model.
        write(cube.getFile(), "bounds -0.5 0 -0.5 0.5 1 0.5\nanimation spin\nanimation bounce\nanimation wave\n");
        // wave shows only after the task has rebuilt the .sfb and the model has reloaded.
        waitFor(() -> pickerItems().equals("Bind Pose;spin;bounce;wave;"));
        // The task copied the new .sfa text into the .sfb.
        assertTrue(Files.readString(ourFolder.getRoot().toPath().resolve("app/src/main/assets/cube.sfb")).contains("animation wave"));

        // Each editor gets its own camera back when selected again.
        Filamentor.invokeAndWait(() -> ourViewer.setYawPitchZoom(30, 0, 0));
        // The yaw of 30 set on the Filament thread becomes the cube editor's camera state.
        waitFor(() -> ourViewer.getCamera().getState().myYaw == 30);
        open("app/src/main/assets/tall.sfb");
        // tall.sfb's bounds (2, 0, 2) to (3, 4, 3) centre on (2.5, 2, 2.5).
        waitFor(() -> targets(2.5f, 2, 2.5f));
        // Changes only tall's camera; reselecting the cube must not bring this yaw back.
        Filamentor.invokeAndWait(() -> ourViewer.setYawPitchZoom(-20, 0, 0));
        open("app/src/main/assets/cube.sfb");
        // The cube's own target and yaw of 30 return, not tall's yaw of -20.
        waitFor(() -> targets(0, 0.5f, 0) && ourViewer.getCamera().getState().myYaw == 30);
    }

    @Test
    public void hiddenEditorsLeaveTheViewerAloneAndReloadsFollowNewInputs() throws Exception {
        Path app = ourFolder.getRoot().toPath().resolve("app");
        // The appended rule gives ball.sfb a build task with the .obj and .sfa as sources.
        Files.writeString(app.resolve("build.gradle"), "asset('sampledata/ball.obj', 'sampledata/ball.sfa', 'src/main/assets/ball.sfb')\n", StandardOpenOption.APPEND);
        Files.writeString(app.resolve("sampledata/ball.obj"), "v 0 0 0\n");
        Files.writeString(app.resolve("sampledata/ball.sfa"), "bounds 0 0 0 2 2 2\n");
        Path texture = Files.writeString(app.resolve("sampledata/ball.png"), "0\n");
        // The .sfb lists the .obj and the .sfa as inputs, but not the texture.
        Files.writeString(app.resolve("src/main/assets/ball.sfb"), "bounds 0 0 0 2 2 2\ninput sampledata/ball.obj\ninput sampledata/ball.sfa\n");
        Files.writeString(app.resolve("src/main/assets/flat.sfb"), "bounds -3 0 -3 -1 1 -1\n");
        SceneformSFAEditor ball = open("app/src/main/assets/ball.sfb");
        ball.waitForLoaded(10, TimeUnit.SECONDS);
        // Bounds (0, 0, 0) to (2, 2, 2) centre on (1, 1, 1).
        waitFor(() -> targets(1, 1, 1));

        // A reload takes in the inputs that the .sfa adds, so a change to one of them runs the task.
        write(ball.getFile(), "bounds 0 0 0 2 2 2\nanimation roll\ninput sampledata/ball.png\n");
        // The reload also takes in ball.png, the input that the new .sfa names.
        waitFor(() -> pickerItems().equals("Bind Pose;roll;"));
        // The .sfa changes on disk without going through the virtual file system; hop appears only
        // after the edit to ball.png, which only the reload made an input, runs the task.
        Files.writeString(app.resolve("sampledata/ball.sfa"), "bounds 0 0 0 2 2 2\nanimation roll\nanimation hop\ninput sampledata/ball.png\n");
        write(LocalFileSystem.getInstance().refreshAndFindFileByIoFile(texture.toFile()), "1\n");
        waitFor(() -> pickerItems().equals("Bind Pose;roll;hop;"));

        // While another editor is shown, the hidden editor's reload and dispose leave its scene.
        SceneformSFAEditor flat = open("app/src/main/assets/flat.sfb");
        // Bounds (-3, 0, -3) to (-1, 1, -1) centre on (-2, 0.5, -2), and with no animations the
        // picker holds only Bind Pose.
        waitFor(() -> targets(-2, 0.5f, -2) && pickerItems().equals("Bind Pose;"));
        Object flatScene = shownScene();
        write(ball.getFile(), "bounds 0 0 0 2 2 2\nanimation roll\n");
        // A fixed pause gives the hidden editor's reload time to run before the checks that it
        // changed nothing.
        Thread.sleep(1000);
        assertSame(flatScene, shownScene());
        assertEquals("Bind Pose;", pickerItems());
        // A new provider is enough to dispose of ball, which is hidden, so the shown scene must
        // stay the same.
        SceneformSFBProvider provider = new SceneformSFBProvider();
        provider.disposeEditor(ball);
        assertSame(flatScene, shownScene());

        // Closing the shown editor brings back the default scene.
        provider.disposeEditor(flat);
        // After the shown editor is closed, the viewer must stop showing flat's scene.
        assertNotSame(flatScene, shownScene());
    }
}
