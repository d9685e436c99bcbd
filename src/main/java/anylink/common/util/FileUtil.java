package anylink.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File and directory helpers for the converters and the batch senders.
 */
public class FileUtil {

    public static byte[] readFileFully(String filePath) throws IOException {
        // The whole file is read into memory.
        return Files.readAllBytes(new File(filePath).toPath());
    }

    public static void makeDirectory(String dir) {
        // The result is ignored, so an existing folder and a failed creation look the same.
        new File(dir).mkdirs();
    }

    /**
     * Creates the parent directories of the given file path.
     */
    public static void mkdirs(String filePath) {
        makeParentDirectory(new File(filePath));
    }

    public static void makeParentDirectory(File file) {
        // The absolute path gives a bare name like "a.txt" the working folder as its parent; only
        // a root has no parent.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
    }

    /**
     * Deletes the files named *.suffix in the folder of package pkg under dir, and in its
     * sub-packages.
     */
    public static void deleteFilesWithSuffix(String dir, String pkg, String suffix) {
        // pkg "a.b" becomes dir/a/b, and suffix "java" is matched as ".java".
        deleteFilesWithSuffix(new File(dir, pkg.replace('.', File.separatorChar)), "." + suffix);
    }

    private static void deleteFilesWithSuffix(File dir, String suffix) {
        File[] files = dir.listFiles();
        // listFiles returns null when the folder is missing or is not a directory.
        if (files == null) return;
        for (int i = 0; i < files.length; i++) {
            // Subfolders are searched but never deleted.
            if (files[i].isDirectory()) deleteFilesWithSuffix(files[i], suffix);
            else if (files[i].getName().endsWith(suffix)) files[i].delete();
        }
    }

    /**
     * Deletes the folder and all it holds.
     */
    public static boolean deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) deleteDir(files[i]);
        }
        // This returns false when a child could not be deleted, because the folder is then not
        // empty.
        return dir.delete();
    }
}
