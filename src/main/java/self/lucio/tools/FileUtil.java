/*
 * Deletes a file or a whole directory tree by depth-first recursion.
 */
package self.lucio.tools;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists())
            return false;
        File[] children = dir.listFiles();
        // listFiles is null for a plain file, so it goes straight to delete. A child that fails to
        // delete leaves the directory non-empty, and then the result is false.
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
