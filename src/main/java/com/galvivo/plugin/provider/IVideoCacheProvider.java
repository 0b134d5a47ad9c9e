package com.galvivo.plugin.provider;

import android.content.Context;

/**
 * Local video cache component.
 */
public interface IVideoCacheProvider {

    void init(Context context);
}
