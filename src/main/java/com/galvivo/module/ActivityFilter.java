/*
 * Filter screen that turns its launch extras into a FragmentFilter. start packs the mode and a
 * copy of the params into the intent; onInit reads the params back, seeds the fragment's category
 * and order from the typeId and orderBy entries, and attaches it once.
 */
package com.galvivo.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvivo.base.SwipeFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.utils.utils.IntentUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 筛选页: hosts FragmentFilter. The cards open it with a mode and the filter they start from:
 * 1 channel (typeId), 2 VIP (vodLock), 3 tag (searchTag), 4 actor (searchActor), 5 hits (orderBy).
 * A category or order given here is preselected in the filter menus; the rest goes out with each
 * request.
 */
public class ActivityFilter extends SwipeFragmentActivity {

    public static void start(Context context, int mode, Map<String, String> params) {
        Intent intent = new Intent(context, ActivityFilter.class);
        intent.putExtra("mode", mode);
        // Copied into a HashMap because the extra must be Serializable and a plain Map is not.
        intent.putExtra("params", new HashMap<>(params));
        IntentUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        findViewById(R.id.layout_back).setOnClickListener(v -> finish());
        // After recreation the fragment manager restores the fragment itself, so adding one again
        // would stack a second copy; the back button is wired first so it works either way.
        if (savedInstanceState != null) {
            return;
        }
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        FragmentFilter fragment = new FragmentFilter();
        fragment.setParams(params);
        fragment.setSelectedCategory(params.get("typeId"));
        fragment.setSelectedOrder(params.get("orderBy"));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_content, fragment)
                .commitNow();
    }
}
