// Stand-in for the monitor SDK's com.tencent.bugly.common.utils.FileUtil (not served as a jar).
package com.tencent.bugly.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil {
    /**
     * Zips the files into zipPath (missing files are skipped); fullPaths keeps each file's path as
     * its entry name, else only its name. False when nothing could be written.
     */
    public static boolean zipFiles(List<String> paths, String zipPath, boolean fullPaths) {
        File zip = new File(zipPath);
        if (zip.getParentFile() != null) {
            zip.getParentFile().mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String path : paths) {
                File file = new File(path);
                if (!file.isFile()) continue;
                out.putNextEntry(new ZipEntry(fullPaths ? file.getPath() : file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            zip.delete();
            return false;
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFile(child);
        }
        return file.delete();
    }
}
