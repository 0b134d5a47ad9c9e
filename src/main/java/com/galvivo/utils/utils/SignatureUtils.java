/*
 * Caches the app's first signing certificate in a static field. init reads it from the package
 * manager, and getSignature reads it on demand when init was not called.
 */
package com.galvivo.utils.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * The signing signature of the app's own package, read once from the package manager.
 */
public class SignatureUtils {
    /**
     * Shared by all instances. It stays null when no signature could be read, so every later
     * getSignature call reads again.
     */
    private static String signature;

    public static void init(Context context) {
        signature = readSignature(context);
    }

    /**
     * The first signing certificate as hex (Signature.toCharsString), or null when the package
     * has none.
     */
    public String getSignature(Context context) {
        if (signature == null) {
            init(context);
        }
        return signature;
    }

    /**
     * GET_SIGNATURES and PackageInfo.signatures are deprecated from API 28 in favour of signing
     * info, which is why the warning is suppressed.
     */
    @SuppressWarnings("deprecation")
    private static String readSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            return signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
