/*
 * All public methods funnel into one private share method, which builds an ACTION_SEND intent and
 * starts the system chooser. The variants differ only in which text and file they pass. A single
 * instance, created on the first getInstance call, serves every caller.
 */
package com.galvivo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares text and images through the system share sheet. ShareProxyUtils converts the link first
 * and then calls the matching method here.
 */
public class ShareUtils {
    private static ShareUtils instance;

    private final Context context;

    private ShareUtils(Context context) {
        // Keeps the application context, so the singleton holds no activity. That is also why the
        // chooser needs NEW_TASK.
        this.context = context.getApplicationContext();
    }

    public static ShareUtils getInstance(Context context) {
        // Later calls ignore their context argument and reuse the first instance.
        if (instance == null) {
            instance = new ShareUtils(context);
        }
        return instance;
    }

    public void shareUrlOne(String url) {
        share(url, null);
    }

    public void shareUrlTwo(String url) {
        share(url, null);
    }

    public void shareUrlThree(String url) {
        share(url, null);
    }

    public void shareUrlFour(String url) {
        share(url, null);
    }

    public void shareUrlWithText(String url, String text) {
        // The text follows the link on a new line; for example, "a" and "b" become "a\nb".
        share(url + "\n" + text, null);
    }

    public void shareUrlAndFile(String url, File file) {
        share(url, file);
    }

    public void shareUrlWithFile(String url, File file) {
        share(url, file);
    }

    public void shareFile(File file) {
        share(null, file);
    }

    public void shareFileTwo(File file) {
        share(null, file);
    }

    public void shareFileThree(File file) {
        share(null, file);
    }

    public void shareText(Context context, String text) {
        share(text, null);
    }

    /**
     * Text goes as EXTRA_TEXT, an image file as EXTRA_STREAM through the app's FileProvider.
     */
    private void share(String text, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (file != null) {
            Uri uri = FileProvider.getUriForFile(context, BaseConfig.fileProviderAuthority, file);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        // Text travels with the file when both are given, so a link and an image go out together.
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        Intent chooser = Intent.createChooser(intent, null);
        // NEW_TASK is required because the context is the application, not an activity; the null
        // title gives the chooser its default heading.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
