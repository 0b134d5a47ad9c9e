/*
 * Starts this fragment host activity for a result. The extras (an empty bundle when null) and the
 * fragment's class name under "fragment_clazz_name" go into the intent, and requestCode is passed
 * on so the caller can match the result it gets back.
 */
package com.galvivo.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.utils.utils.IntentUtils;

public class BirdCommentDialog extends CommonFragmentActivity {

    public static <T extends Fragment> void startFragmentForResult(Context context,
                                                                   Class<T> clazz,
                                                                   Bundle bundle,
                                                                   int requestCode) {
        Bundle temp = bundle == null ? new Bundle() : bundle;
        Intent intent = new Intent(context, BirdCommentDialog.class);
        intent.putExtras(temp);
        intent.putExtra("fragment_clazz_name", clazz.getName());
        IntentUtils.startActivityForResult(context, intent, requestCode);

    }
}
