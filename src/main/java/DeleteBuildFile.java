/*
 * Deletes build and IDE output directories found under the current working directory, down to a
 * depth limit. main reads an optional depth from args[0] and starts the walk at depth 1.
 * deleteBuildDirectory descends into directories that don't match, deletes matching ones through
 * deleteFiles and adds up the count of entries removed.
 */
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;

public class DeleteBuildFile {

    //删除目录组
    private static final String[] DELETE_DIR = new String[]{"build", "target", "classes", ".idea", ".gradle"};
    //忽略目录组
    private static final String[] DELETE_IGNORE_DIR = new String[]{".git", ".svn", "src"};

    private static final FileFilter FILE_FILTER_DIR = File::isDirectory;
    /**
     * Default depth limit, which main may overwrite before the walk starts.
     */
    private static int DEEP_MAX = 6;

    public static void main(String[] args) throws IOException {
        if (args.length > 0) {
            String deepMax = args[0];
            if (deepMax != null && !deepMax.isBlank()) {
                try {
                    DEEP_MAX = Integer.parseInt(deepMax);
                } catch (NumberFormatException e) {
                    println(e.toString());
                    // A non-numeric argument such as "abc" falls back to 2, not to the default 6.
                    DEEP_MAX = 2;
                }
            }
            println("args[0]=" + args[0]);
        }
        println("DEEP_MAX=" + DEEP_MAX);
        // The canonical path of the empty path is the working directory.
        File directory = new File(new File("").getCanonicalPath());
        System.out.println(deleteBuildDirectory(directory, 1));
    }

    /**
     * 删除指定的目录
     */
    private static int deleteBuildDirectory(File directory, int deep) {
        int buildCount = 0;
        // Depth 1 is the start directory's children, so a limit of 2 also examines grandchildren.
        if (deep > DEEP_MAX) return buildCount;
        File[] files = directory.listFiles(FILE_FILTER_DIR);
        if (files != null) {
            for (File dir : files) {
                String fileName = dir.getName();
                // The ignore list is checked first and matching ignores case, so "Build" is
                // deleted but "SRC" is never entered.
                if (isHitIgnored(fileName)) continue;
                if (isHit(fileName)) {
                    buildCount += deleteFiles(dir);
                    println("删除:" + dir.getPath() + ";" + buildCount);
                } else {
                    int next = deep + 1;
                    boolean isBottom = next > DEEP_MAX;
                    println("下一个:" + dir.getPath() + ";" + isBottom);
                    if (isBottom) continue;
                    buildCount += deleteBuildDirectory(dir, next);
                }
            }
        }
        return buildCount;
    }

    private static int deleteFiles(File dir) {
        int count = 0;
        // A symbolic link is not followed: only the link is removed, and its target is kept.
        if (dir.isDirectory() && !Files.isSymbolicLink(dir.toPath())) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    count += deleteFiles(f);
                }
            }
        }
        // Children go first because File.delete fails on a non-empty directory; if any child
        // fails, the parent fails too.
        boolean deleted = dir.delete();
        String tip = "失败[X]";
        if (deleted) {
            tip = "成功[√]";
            // Every file and directory removed counts, so a build directory holding two files adds
            // 3.
            count += 1;
        }
        println("删除" + tip + ":" + dir.getPath());
        return count;
    }

    private static boolean isHit(String dirName) {
        for (String s : DELETE_DIR) {
            if (dirName.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isHitIgnored(String dirName) {
        for (String s : DELETE_IGNORE_DIR) {
            if (dirName.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    private static void println(String s) {
        System.out.println(s);
    }

}
