package com.cloud.common.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Folder of shrunk pictures made for upload, and file checksums.
 */
public class FileUtil {

    /** Folder of the shrunk .jpg copies of picked pictures. */
    public static String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/photo_cache";

    /** Deletes the SDPATH folder with everything in it. */
    public static void deleteDir() {
        delete(new File(SDPATH));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** MD5 of the file's bytes as 32 lower-case hex digits (null if reading fails midway). */
    public static String getMd5ByFile(File file) throws FileNotFoundException {
        InputStream in = new FileInputStream(file);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** MD5 of each file, in the order of files. */
    public static List<String> getMd5ByFiles(List<File> files) throws FileNotFoundException {
        List<String> md5s = new ArrayList<>(files.size());
        for (File f : files) {
            md5s.add(getMd5ByFile(f));
        }
        return md5s;
    }
}
