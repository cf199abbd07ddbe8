/*
 * Recursive folder deletion helper.
 */
package org.cocos2dx.base;

import java.io.File;

public class AppHelper {
    /**
     * Deletes everything inside dir; with keep false the folder itself goes too.
     */
    public static void delDirectory(String dir, boolean keep) {
        File file = new File(dir);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Subfolders are always removed whole, and keep spares only the top folder; a path
                // that is not a folder lists null, so only the final delete acts on it.
                if (child.isDirectory()) delDirectory(child.getPath(), false);
                else child.delete();
            }
        }
        if (!keep) file.delete();
    }
}
