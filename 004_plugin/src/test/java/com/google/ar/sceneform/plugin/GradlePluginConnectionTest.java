/*
 * Checks GradlePluginConnection's static helpers against a small project written to a temporary
 * folder: how compile-asset task names and converter paths are formed, which module is chosen for
 * a file, how an .sfb's listed inputs lead to its .sfa, and when refreshSFBFile reports failure
 * rather than the rebuilt file. Each test writes build.gradle files and models first and then
 * opens a Project on the folder's root, so the modules it sees are the folders that hold a
 * build.gradle.
 */
package com.google.ar.sceneform.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.tools.idea.gradle.project.build.invoker.GradleBuildInvoker;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GradlePluginConnectionTest {
    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();

    /**
     * Creates missing parent folders, writes the text, then refreshes the IDE's file system so the
     * returned VirtualFile exists even though the file was written after startup.
     */
    private VirtualFile write(String path, String text) throws Exception {
        File file = new File(myFolder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file);
    }

    /**
     * A new Project is opened on each call, so the modules reflect every build.gradle written so
     * far; index 0 is only meaningful when a single module exists.
     */
    private Module[] modules() {
        return ModuleManager.getInstance(new Project(myFolder.getRoot().getPath())).getModules();
    }

    @Test
    public void namesTasksAndPathsAsTheConverterDoes() throws Exception {
        // Characters outside the name are replaced by an underscore and their character code: '/'
        // gives _47, '-' gives _45 and a space gives _32, while é is kept as it is.
        assertEquals("compileAsset-src_47main_47assets_47a", GradlePluginConnection.getCompileAssetTaskForSfb("src/main/assets/a"));
        assertEquals("compileAsset-a_45b_32é", GradlePluginConnection.getCompileAssetTaskForSfb("a-b é"));
        write("app/build.gradle", "");
        VirtualFile model = write("app/sampledata/a.fbx", "");
        // The path is relative to the module folder, the one holding build.gradle:
        // app/sampledata/a.fbx gives sampledata/a.fbx.
        assertEquals("sampledata/a.fbx", GradlePluginConnection.getConverterPath(modules()[0], model));
        assertNull(GradlePluginConnection.getConverterPath(null, model));
    }

    /**
     * Names the folder that holds the chosen module's file, or returns null when no module is
     * chosen.
     */
    private String selected(VirtualFile file) {
        Module module = GradlePluginConnection.getSelectedModule(new Project(myFolder.getRoot().getPath()), file);
        return module == null ? null : module.getModuleFile().getParent().getName();
    }

    @Test
    public void selectsTheFilesModuleElseTheFirstAndroidModuleElseTheFirst() throws Exception {
        // No build.gradle has been written yet, so there is no module to choose.
        assertNull(selected(null));
        VirtualFile inA = write("a/x.obj", "");
        write("a/build.gradle", "apply plugin: 'java'");
        // With no file given, the only module is chosen even though it is not an Android module.
        assertEquals("a", selected(null));
        VirtualFile inB = write("b/x.obj", "");
        write("b/build.gradle", "apply plugin: 'com.android.application'");
        // A file inside a module selects that module; with no file, the Android application module
        // b wins over a.
        assertEquals("a", selected(inA));
        assertEquals("b", selected(inB));
        assertEquals("b", selected(null));
    }

    @Test
    public void findsTheSfaAmongTheBundlesInputs() throws Exception {
        write("app/build.gradle", "");
        write("app/models/a.sfa", "animation spin");
        // Inputs are listed one per line; only the one ending in .sfa is resolved, relative to the
        // module folder.
        VirtualFile sfb = write("app/a.sfb", "input a.obj\ninput models/a.sfa\n");
        VirtualFile missing = write("app/b.sfb", "input models/b.sfa\n");
        Module module = modules()[0];
        assertEquals("a.sfa", GradlePluginConnection.getSfaForSfb(module, sfb).getName());
        assertNull(GradlePluginConnection.getSfaForSfb(module, missing));
        assertNull(GradlePluginConnection.getSfaForSfb(null, sfb));
    }

    /**
     * Runs refreshSFBFile on the Swing thread and blocks until a listener method completes the
     * future, giving the rebuilt file's path or "failure"; if neither is ever called, get times
     * out after ten seconds and the test fails.
     */
    private static String refresh(Project project, Module module, String sfb) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        SwingUtilities.invokeAndWait(() -> GradlePluginConnection.refreshSFBFile(project, module, sfb,
                new GradlePluginConnection.SFBGeneratedListener() {
                    @Override
                    public void onRegenerated(VirtualFile regeneratedFile) {
                        result.complete(regeneratedFile.getPath());
                    }

                    @Override
                    public void onFailure() {
                        result.complete("failure");
                    }
                }));
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void refreshFailsWithoutPathBuildOrOutput() throws Exception {
        // The rule asset(source, sfa, sfb) names out/a.sfb as a build output of the app module.
        write("app/build.gradle", "asset('a.obj', 'a.sfa', 'out/a.sfb')\n");
        write("app/a.obj", "");
        Project project = new Project(myFolder.getRoot().getPath());
        Module module = ModuleManager.getInstance(project).getModules()[0];
        File sfb = new File(myFolder.getRoot(), "app/out/a.sfb");
        // A null path fails, and so does out/b.sfb, which no rule produces; out\a.sfb shows that
        // backslashes work as separators and that the result is the canonical path.
        assertEquals("failure", refresh(project, module, null));
        assertEquals("failure", refresh(project, module, "out/b.sfb"));
        assertEquals(sfb.getCanonicalPath(), refresh(project, module, "out\\a.sfb"));
        // The build succeeds, but its output is gone when refreshSFBFile looks for it.
        GradleBuildInvoker.getInstance(project).add(result -> sfb.delete());
        assertEquals("failure", refresh(project, module, "out/a.sfb"));
    }
}
