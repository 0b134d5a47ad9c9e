package com.galvivo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.reactivex.functions.Function;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * Decodes a response body stream into a bitmap.
 */
class BirdImageLoader$2 implements Function<ResponseBody, Bitmap> {

    @Override
    public Bitmap apply(ResponseBody response) throws Exception {
        InputStream stream = null;
        Bitmap bitmap = null;
        try {
            InputStream inputStream = response.byteStream();
            stream = inputStream;
            if (inputStream != null) {
                // Returns null when the stream is null, when decoding fails or when an exception
                // is caught; callers must accept a null bitmap.
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in every case, even after a decode error.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
