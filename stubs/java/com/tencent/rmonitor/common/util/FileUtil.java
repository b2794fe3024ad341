// Stand-in for the monitor SDK's com.tencent.rmonitor.common.util.FileUtil (not served as a jar).
package com.tencent.rmonitor.common.util;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    /** Creates the file and its missing parent folders; true when the file exists afterwards. */
    public static boolean createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile() || file.isFile();
        } catch (IOException e) {
            return false;
        }
    }
}
