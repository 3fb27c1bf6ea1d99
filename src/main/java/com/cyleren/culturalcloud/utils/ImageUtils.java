package com.cyleren.culturalcloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.cyleren.culturalcloud.frame.Acceptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * The bitmap as JPEG, the quality lowered step by step until the bytes fit in maxKb (or the
     * quality reaches its floor).
     */
    public static byte[] bitmapBytes(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * Saves the bitmap as a JPEG file in the cache dir on a worker thread, then hands the file to
     * the acceptor on that thread (null if it could not be written).
     */
    public static void saveTempImageBitmapAsync(Bitmap bitmap, Context context, Acceptor<File> acceptor) {
        File dir = context.getApplicationContext().getCacheDir();
        new Thread(() -> {
            File file = null;
            try {
                File temp = File.createTempFile("image_", ".jpg", dir);
                try (OutputStream out = new FileOutputStream(temp)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                file = temp;
            } catch (IOException e) {
                e.printStackTrace();
            }
            acceptor.accept(file);
        }).start();
    }

    /**
     * The file's bytes as base64 without line breaks; null if it cannot be read.
     */
    public static String bitmap2base64(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
