/*
 * Saves bitmaps and view snapshots as image files in the app's cache folder, and builds bitmaps
 * from resources, files or re-encoding. captureView draws into a new bitmap, saveToFile names it
 * with createFileName, and saveBitmap picks the format from the name and writes the file.
 * saveViewToFile, fromResource and the smaller save helpers just forward their calls. Every file
 * path and resource goes through GlobalApp.appContext.
 */
package com.galvivo.utils.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.io.IoUtil;
import com.galvivo.utils.system.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Images are saved in the app's external cache directory (getCacheDir), the folder the QR and
 * share screens look in.
 */
public class BitmapUtils {

    public static String getCacheDir() {
        // getExternalCacheDir returns null when shared storage is not mounted, so the internal
        // cache is the fallback.
        File dir = GlobalApp.appContext.getExternalCacheDir();
        if (dir == null) {
            dir = GlobalApp.appContext.getCacheDir();
        }
        return dir.getPath();
    }

    /**
     * A fresh jpg name, so an earlier file is not overwritten.
     */
    public static String createFileName() {
        return CommonUtils.newFileName() + ".jpg";
    }

    /**
     * Saves into getCacheDir under the given name and returns the path; a ".png" name is saved as
     * PNG, any other as JPEG. Returns null when writing fails.
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        File file = new File(getCacheDir(), fileName);
        // "photo.PNG" gives PNG, while ".webp" or no extension gives JPEG bytes under that name.
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // 100 is the highest JPEG quality, and PNG, being lossless, ignores it.
            bitmap.compress(format, 100, fos);
            fos.flush();
            // The path is returned only after the flush, and the stream is closed in finally on
            // every path.
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtil.closeQuietly(fos);
        }
    }

    public static String saveToFile(Bitmap bitmap) {
        return saveBitmap(bitmap, createFileName());
    }

    /**
     * Draws the view at its current size and saves it; returns the file path.
     */
    public static String captureView(View view) {
        // A view that has not been laid out yet has width or height 0, and createBitmap then
        // throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return saveToFile(bitmap);
    }

    public static String saveViewToFile(View view) {
        return captureView(view);
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A drawable resource (image or shape) drawn at its own size; null when it has no size.
     */
    public static Bitmap getBitmap(int resId) {
        Drawable drawable = ContextCompat.getDrawable(GlobalApp.appContext, resId);
        if (drawable instanceof BitmapDrawable) {
            // A bitmap resource hands back the drawable's own backing bitmap at its decoded size
            // instead of drawing a new one.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Shapes and colours with no set size report -1, which would make createBitmap fail.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds that cover the whole canvas make the drawable fill the bitmap. A drawable's
        // default bounds are empty, and it would draw nothing.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap fromResource(int resId) {
        return getBitmap(resId);
    }

    public static Bitmap scale(Bitmap bitmap, double width, double height) {
        // The doubles are truncated, so 99.9 gives 99. true turns on filtering for smoother
        // scaling.
        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
    }

    /**
     * Re-encodes as JPEG at the given quality (0-100) and decodes the result.
     */
    public static Bitmap compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        // JPEG keeps no alpha, so transparent pixels do not survive. The decoded bitmap has the
        // same size as the input.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
