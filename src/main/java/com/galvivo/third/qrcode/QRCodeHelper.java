/*
 * A single static helper. zxing encodes the text into a module matrix scaled to the requested
 * size, and each cell of that matrix becomes one pixel of an ARGB bitmap.
 */
package com.galvivo.third.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a share link as a QR code bitmap with zxing.
 */
public class QRCodeHelper {

    /**
     * Returns a width x height bitmap with the code's dark modules in foregroundColor on
     * backgroundColor, or null when the content cannot be encoded.
     */
    public static Bitmap createQRCode(String content, int backgroundColor, int foregroundColor, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8, so text outside Latin-1 encodes as intended.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone one module wide, narrower than zxing's default.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        // Row-major order: pixel (x, y) sits at y * width + x, which matches the stride given to
        // setPixels.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // matrix.get takes the column first, then the row; a set cell is a dark module.
                pixels[y * width + x] = matrix.get(x, y) ? foregroundColor : backgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width, because each row in pixels holds exactly width values starting
        // at offset 0.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
