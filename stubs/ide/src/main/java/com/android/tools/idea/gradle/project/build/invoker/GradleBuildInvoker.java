// Stand-in of Android Studio's GradleBuildInvoker, and of Gradle with the asset converter.
// executeTasks runs the tasks on the Swing thread after the current event (so call it there, as
// the IDE does), then tells the listeners. A task compileAsset-<suffix> finds its rule in the
// module's build.gradle, one line per asset: asset('<source>', '<.sfa>', '<.sfb>') with paths
// relative to the module folder; it writes the .sfa if missing (a default bounds line) and the .sfb
// in the bundle text format: the .sfa's lines, then an input line for the source and one for the
// .sfa. A missing rule or source fails the build.
package com.android.tools.idea.gradle.project.build.invoker;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListener;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class GradleBuildInvoker {
    private static final Logger LOGGER = Logger.getInstance(GradleBuildInvoker.class.getName());
    private static final Pattern ASSET_RULE = Pattern.compile("asset\\('([^']*)', *'([^']*)', *'([^']*)'\\)");
    private final List<AfterGradleInvocationTask> myAfterTasks = new CopyOnWriteArrayList<>();

    public interface AfterGradleInvocationTask {
        void execute(@NotNull GradleInvocationResult result);
    }

    public static class Request {
        private final File myBuildFile;
        private final List<String> myTasks;
        private ExternalSystemTaskNotificationListener myTaskListener;

        public Request(Project project, File buildFile, List<String> tasks) {
            myBuildFile = buildFile;
            myTasks = tasks;
        }

        public void setTaskListener(ExternalSystemTaskNotificationListener listener) {
            myTaskListener = listener;
        }
    }

    public static GradleBuildInvoker getInstance(Project project) {
        return project.getService(GradleBuildInvoker.class, p -> new GradleBuildInvoker());
    }

    public ExternalSystemTaskNotificationListener createBuildTaskListener(Request request, String executionName) {
        return text -> LOGGER.info(executionName + ": " + text);
    }

    public void add(AfterGradleInvocationTask task) {
        myAfterTasks.add(task);
    }

    public void remove(AfterGradleInvocationTask task) {
        myAfterTasks.remove(task);
    }

    public void executeTasks(Request request) {
        ApplicationManager.getApplication().invokeLater(() -> {
            boolean successful = true;
            for (String task : request.myTasks) {
                successful &= run(task, request);
            }
            GradleInvocationResult result = new GradleInvocationResult(Collections.unmodifiableList(request.myTasks), successful);
            for (AfterGradleInvocationTask afterTask : myAfterTasks) {
                afterTask.execute(result);
            }
        });
    }

    private static boolean run(String task, Request request) {
        Path moduleDir = request.myBuildFile.toPath().getParent();
        try {
            for (String line : Files.readAllLines(request.myBuildFile.toPath())) {
                Matcher rule = ASSET_RULE.matcher(line);
                if (!rule.find() || !task.equals("compileAsset-" + suffix(rule.group(3).replaceFirst("\\.sfb$", "")))) {
                    continue;
                }
                Path sfa = moduleDir.resolve(rule.group(2));
                Path sfb = moduleDir.resolve(rule.group(3));
                if (!Files.isRegularFile(moduleDir.resolve(rule.group(1)))) {
                    break;
                }
                if (!Files.exists(sfa)) {
                    Files.createDirectories(sfa.getParent());
                    Files.write(sfa, Collections.singletonList("bounds -0.5 0 -0.5 0.5 1 0.5"));
                }
                List<String> bundle = new ArrayList<>(Files.readAllLines(sfa));
                bundle.removeIf(String::isBlank);
                bundle.add("input " + rule.group(1));
                bundle.add("input " + rule.group(2));
                Files.createDirectories(sfb.getParent());
                Files.write(sfb, bundle);
                request.myTaskListener.onTaskOutput(task + ": wrote " + rule.group(3));
                return true;
            }
        } catch (IOException e) {
            LOGGER.error(e);
        }
        request.myTaskListener.onTaskOutput(task + " FAILED");
        return false;
    }

    /** The Gradle plug-in's task suffix: each character not a letter or digit becomes "_" and its code. */
    private static String suffix(String rulePath) {
        StringBuilder suffix = new StringBuilder();
        rulePath.chars().forEach(c -> suffix.append(Character.isLetterOrDigit(c) ? String.valueOf((char) c) : "_" + c));
        return suffix.toString();
    }
}
