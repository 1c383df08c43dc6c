package com.valtemex.melody.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives of files and folders.
 */
public class ZipUtil {

    /**
     * Writes srcPath (a file, or a folder with everything under it) into the zip file zipPath,
     * replacing what that file held. Entries are named relative to srcPath's parent, so a folder
     * keeps its own name as the top entry.
     */
    public static void zip(String srcPath, String zipPath) throws IOException {
        File src = new File(srcPath);
        if (!src.exists()) {
            throw new IOException("nothing to zip at " + srcPath);
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            addEntry(out, src, src.getName(), new File(zipPath).getCanonicalFile());
        }
    }

    private static void addEntry(ZipOutputStream out, File file, String name, File zipFile) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            if (children == null) return;
            for (File child : children) {
                addEntry(out, child, name + "/" + child.getName(), zipFile);
            }
            return;
        }
        // The archive itself may lie inside the folder being zipped.
        if (file.getCanonicalFile().equals(zipFile)) return;
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        out.closeEntry();
    }
}
