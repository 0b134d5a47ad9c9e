/*
 * Starts this activity to host a fragment named by its class. The caller's extras (an empty bundle
 * when null) are copied into the intent, and the fragment's class name is added under
 * "fragment_clazz_name".
 */
package com.galvivo.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.utils.utils.IntentUtils;

public class BirdCommentActivitySingleTop extends CommonFragmentActivity {


    public static <T extends Fragment>void startFragment(Context context, Class<T> clazz, Bundle bundle) {
        Bundle temp = bundle == null ? new Bundle() : bundle;
        Intent intent = new Intent(context, BirdCommentActivitySingleTop.class);
        intent.putExtras(temp);
        intent.putExtra("fragment_clazz_name", clazz.getName());
        IntentUtils.startActivity(context, intent);

    }

    /**
     * The same launch with no extras.
     */
    public static <T extends Fragment>void startFragment(Context context, Class<T> clazz) {
        startFragment(context, clazz, new Bundle());
    }
}
