package com.alsavio.gtct.utils;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a smaller JPEG copy of a picked photo before it is sent.
 */
public class ImageUtil {
    private static final int MAX_SIDE = 1024;
    private static final int QUALITY = 75;

    private final Application application;

    public ImageUtil(Application application) {
        this.application = application;
    }

    /**
     * Scales the picture down by powers of two until its longer side is at most 1024 pixels, and
     * writes it as a JPEG into the cache folder.
     */
    public File compressToFile(File imageFile) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Not an image: " + imageFile);
        }
        File folder = new File(application.getCacheDir(), "images");
        folder.mkdirs();
        File compressed = new File(folder, imageFile.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        try (FileOutputStream out = new FileOutputStream(compressed)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        }
        return compressed;
    }
}
