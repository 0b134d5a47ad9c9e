/*
 * A one-method contract for a download provider, initialized with a Context.
 */
package com.galvivo.plugin.provider;

import android.content.Context;

/**
 * Download component over Aria.
 */
public interface IAriaDownloadProvider {

    void init(Context context);
}
