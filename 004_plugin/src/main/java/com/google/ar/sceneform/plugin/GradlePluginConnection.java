/*
 * Turns a Sceneform bundle path into a Gradle task, runs that task on the owning module's build
 * file, and hands the regenerated bundle back through a listener. A .sfb path is stripped of its
 * extension, encoded into a task name, and submitted as a one-task Gradle request. An
 * after-invocation callback registered on the shared invoker waits for a result that lists that
 * task. It then resolves the bundle under the module directory and reports success or failure.
 * Module lookup, module-relative paths and the bundle's .sfa source are resolved against the same
 * module directory.
 */
package com.google.ar.sceneform.plugin;

import com.android.tools.idea.gradle.project.GradleProjectInfo;
import com.android.tools.idea.gradle.project.build.invoker.GradleBuildInvoker;
import com.android.tools.idea.gradle.project.build.invoker.GradleInvocationResult;
import com.android.tools.idea.gradle.util.GradleUtil;
import com.google.ar.sceneform.assets.LoadedBundle;
import com.google.ar.sceneform.assets.LoaderInProc;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListener;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Methods to run commands in the SceneformLib Gradle plugin. */
public class GradlePluginConnection {

  /**
   * @param sfbPath the path and filename of the sfb project path.
   * @return the suffix used for the build task generated with this name.
   */
  private static String getTaskSuffix(String sfbPath) {
    StringBuilder suffixBuilder = new StringBuilder();
    for (int i = 0; i < sfbPath.length(); i++) {
      if (!Character.isLetterOrDigit(sfbPath.charAt(i))) {
        // Each character that is not a letter or digit becomes "_" plus its decimal char code, so
        // "a/b.c" gives "a_47b_46c"; the name stays a valid task identifier and distinct paths
        // keep distinct names.
        suffixBuilder.append("_").append(Integer.toString(sfbPath.charAt(i)));
      } else {
        suffixBuilder.append(sfbPath.charAt(i));
      }
    }

    return suffixBuilder.toString();
  }

  /**
   * @param projectPathToSfb Project path location to an sfb file with a .sfb extension.
   * @return the name of the task created to build this sfb.
   */
  public static String getCompileAssetTaskForSfb(String projectPathToSfb) {
    return ("compileAsset-" + getTaskSuffix(projectPathToSfb));
  }

  /** @return returns the best module for the given project. */
  @SuppressWarnings("JavadocReference")
  public static Module getSelectedModule(Project project, VirtualFile modelFile) {
    Module[] allModules = ModuleManager.getInstance(project).getModules();
    if (modelFile != null) {
      for (Module module : allModules) {
        // The first module in ModuleManager order whose content scope holds the file wins, even if
        // several do.
        if (module.getModuleContentScope().accept(modelFile)) {
          return module;
        }
      }
    }

    // No VirtualFile was passed into the function or none of the modules match this VirtualFile,
    // use the first android module or module.
    List<Module> androidModules = GradleProjectInfo.getInstance(project).getAndroidModules();
    // Returns null only when the project has no modules at all.
    return androidModules.size() > 0
        ? androidModules.get(0)
        : (allModules.length > 0 ? allModules[0] : null);
  }

  public static String getConverterPath(Module module, VirtualFile virtualFile) {
    if (module == null || module.getModuleFile() == null) {
      return null;
    }

    VirtualFile moduleDir = module.getModuleFile().getParent();
    Path pathModelFile = Paths.get(virtualFile.getCanonicalPath());
    Path pathModuleDir = Paths.get(moduleDir.getCanonicalPath());

    try {
      // relativize throws IllegalArgumentException when the two paths cannot be related, such as
      // different roots. Backslashes become "/" so the result has the same form as the paths
      // refreshSFBFile turns into task names.
      return pathModuleDir.relativize(pathModelFile).toString().replace("\\", "/");
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  public interface SFBGeneratedListener {
    void onRegenerated(VirtualFile regeneratedFile);

    void onFailure();
  }

  public static void refreshSFBFile(
      Project project,
      Module module,
      String projectPathToSfbWithExtension,
      @Nullable SFBGeneratedListener onComplete) {
    if (projectPathToSfbWithExtension == null) {
      if (onComplete != null) {
        onComplete.onFailure();
      }
      return;
    }

    // The assert only runs with assertions enabled, yet the substring below always cuts four
    // characters, assuming ".sfb".
    assert (projectPathToSfbWithExtension.endsWith(".sfb"));

    // The separators are unified before naming the task, because '\' encodes as _92 and '/' as
    // _47, which would give a different task name.
    projectPathToSfbWithExtension = projectPathToSfbWithExtension.replace('\\', '/');

    GradleBuildInvoker invoker = GradleBuildInvoker.getInstance(project);
    String sfbAssetRuleName =
        projectPathToSfbWithExtension.substring(0, projectPathToSfbWithExtension.length() - 4);
    // For example, "sampledata/andy.sfb" becomes rule "sampledata/andy" and task
    // "compileAsset-sampledata_47andy".
    String compileAssetTask =
        GradlePluginConnection.getCompileAssetTaskForSfb(sfbAssetRuleName);
    File gradleFile = new File(GradleUtil.getGradleBuildFile(module).getPath());

    GradleBuildInvoker.Request request =
      new GradleBuildInvoker.Request(project, gradleFile, Collections.singletonList(compileAssetTask));

    String buildTask = "Compile " + projectPathToSfbWithExtension;
    final ExternalSystemTaskNotificationListener taskListener =
        invoker.createBuildTaskListener(request, buildTask);

    request.setTaskListener(taskListener);
    invoker.executeTasks(request);
    invoker.add(
        new GradleBuildInvoker.AfterGradleInvocationTask() {
          @Override
          public void execute(@NotNull GradleInvocationResult gradleInvocationResult) {
            // The callback sees every Gradle invocation; results without this task are ignored and
            // the callback stays registered.
            if (!gradleInvocationResult.getTasks().contains(compileAssetTask)) {
              return;
            }

            if (gradleInvocationResult.isBuildSuccessful()) {
              VirtualFile moduleDir = module.getModuleFile().getParent();
              Path pathSFBFile = Paths.get(moduleDir.getPath(), sfbAssetRuleName);
              // The bundle is rebuilt as module directory + rule name + ".sfb", and the VFS is
              // refreshed so a freshly written file is found.
              File sfbFile = Paths.get(pathSFBFile.toAbsolutePath() + ".sfb").toFile();
              VirtualFile sfbVirtualFile =
                  LocalFileSystem.getInstance().refreshAndFindFileByIoFile(sfbFile);
              if (sfbVirtualFile != null) {
                if (onComplete != null) {
                  onComplete.onRegenerated(sfbVirtualFile);
                }

                // The callback unregisters after reporting so later builds don't fire the listener
                // again.
                invoker.remove(this);
                return;
              }
            }

            // Reached when the build failed or the rebuilt file could not be found in the VFS.
            if (onComplete != null) {
              onComplete.onFailure();
            }
            invoker.remove(this);
          }
        });
  }

  @Nullable
  public static VirtualFile getSfaForSfb(Module module, @Nullable VirtualFile sfb) {
    if (module == null || module.getModuleFile() == null || sfb == null) {
      return null;
    }

    VirtualFile sfaVirtualFile = null;
    String[] inputs;
    try {
      LoadedBundle loadedBundle = LoaderInProc.createLoadedBundle(sfb.contentsToByteArray());
      inputs = loadedBundle.getInputPaths();

      for (String inputPath : inputs) {
        // Only the first input ending in ".sfa" is used, resolved against the module directory;
        // the result is null if none matches or the file is absent.
        if (inputPath.endsWith(".sfa")) {
          VirtualFile moduleDir = module.getModuleFile().getParent();
          Path pathSFAFile = Paths.get(moduleDir.getPath(), inputPath);
          sfaVirtualFile =
              LocalFileSystem.getInstance()
                  .refreshAndFindFileByIoFile(pathSFAFile.toAbsolutePath().toFile());
          break;
        }
      }

      LoaderInProc.destroyLoadedBundle(loadedBundle);

      return sfaVirtualFile;
    } catch (RuntimeException | IOException e) {
      // An unreadable bundle has no source asset to report.
    }

    // Reached only when reading or parsing the bundle threw.
    return null;
  }
}
