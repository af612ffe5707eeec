/*
 * Tests the DeleteBuildFile program end to end. Each test builds a tree of files under a JUnit
 * temporary folder and runs the class compiled in target/classes in a separate JVM, with that tree
 * as the working directory. It then checks which paths survive and what the last printed line is.
 * The run helper returns the merged output and fails the test on a nonzero exit.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the real program in a child process, in a folder the test made, as users start it. */
class DeleteBuildFileTest {

    @TempDir
    Path dir;

    private static List<String> run(Path workDir, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", Path.of("target", "classes").toAbsolutePath().toString(), "DeleteBuildFile"));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).directory(workDir.toFile()).redirectErrorStream(true).start();
        // All output is read before waitFor, so a child that fills the pipe cannot stall. Standard
        // error is merged in, so stack traces reach the assertions and the failure message.
        List<String> lines = new String(process.getInputStream().readAllBytes()).lines().toList();
        assertEquals(0, process.waitFor(), String.join("\n", lines));
        return lines;
    }

    private static void file(Path root, String path) throws IOException {
        Path file = root.resolve(path);
        // Parent folders are made first, because writeString does not create them.
        Files.createDirectories(file.getParent());
        Files.writeString(file, "x");
    }

    @Test
    void defaultRunDeletesMatchingDirectoriesUpToSixLevels() throws Exception {
        // Depth counts from the working folder. The target under a/b/c/d/e sits at depth six and
        // is deleted, while the one under f sits at seven and stays.
        for (String path : List.of("build/a.txt", "keep/BUILD/a.txt", "keep/a.txt", "a/b/c/d/e/target/x/a.txt",
                "a/b/c/d/e/f/target/a.txt", ".git/build/a.txt", "src/build/a.txt")) {
            file(dir, path);
        }
        Files.createDirectories(dir.resolve(".idea"));
        // The link inside build points at src, yet src/build must still exist after the run.
        Files.createSymbolicLink(dir.resolve("build/link"), dir.resolve("src"));

        List<String> out = run(dir);

        for (String gone : List.of("build", "keep/BUILD", ".idea", "a/b/c/d/e/target")) {
            assertFalse(Files.exists(dir.resolve(gone)), gone);
        }
        for (String kept : List.of("keep/a.txt", "a/b/c/d/e/f/target/a.txt", ".git/build/a.txt", "src/build/a.txt")) {
            assertTrue(Files.exists(dir.resolve(kept)), kept);
        }
        assertEquals("9", out.get(out.size() - 1));
    }

    @Test
    void depthArgumentSetsTheLimitAndAnUnparsableOneMeansTwo() throws Exception {
        // Each argument runs in its own subfolder, so both runs see the same fresh tree.
        for (String depth : List.of("2", "abc")) {
            Path root = dir.resolve(depth);
            file(root, "a/target/a.txt");
            file(root, "a/b/target/a.txt");

            List<String> out = run(root, depth);

            assertFalse(Files.exists(root.resolve("a/target")), depth);
            assertTrue(Files.exists(root.resolve("a/b/target/a.txt")), depth);
            assertEquals("2", out.get(out.size() - 1), depth);
            // Only the unparsable argument may print a NumberFormatException, and its run must
            // still exit with status zero.
            assertEquals(depth.equals("abc"), String.join("\n", out).contains("NumberFormatException"), depth);
        }
    }
}
