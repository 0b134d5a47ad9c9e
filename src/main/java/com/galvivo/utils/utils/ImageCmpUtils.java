/*
 * Saves a bitmap to a path as a JPEG at quality 50, replacing any file already there. It returns
 * true on success, and false for an empty path, a null bitmap or an IO failure; the failure is
 * logged only in debug builds.
 */
package com.galvivo.utils.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.io.IoUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCmpUtils {

    public static boolean saveBitmap(String path, Bitmap bitmap){
        if(TextUtils.isEmpty(path)||bitmap==null){
            return false;
        } else {
            FileOutputStream fos=null;
            ByteArrayOutputStream baos=null;
            File file=new File(path);
            if(file.exists()){
                file.delete();
            }
            try {
                baos=new ByteArrayOutputStream();
                fos=new FileOutputStream(path);
                // Compresses into memory first, then writes the whole byte array to the file in
                // one call.
                bitmap.compress(Bitmap.CompressFormat.JPEG,50,baos);
                fos.write(baos.toByteArray());
                fos.flush();
                return true;
            } catch (IOException e) {
                if(DLog.isDebug()){
                    DLog.error("UserProtocolController","saveBitmap error:" + e.getMessage());
                }
            } finally {
                // Runs after the return true as well, so both streams are closed on every path.
                IoUtil.closeQuietly(baos);
                IoUtil.closeQuietly(fos);
            }
            return false;
        }
    }
}
