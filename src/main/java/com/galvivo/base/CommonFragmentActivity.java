/*
 * Opens any fragment in a screen of its own. start and startForResult put the caller's bundle and
 * the fragment's class name into an intent for this activity. initView reads the name back,
 * creates the fragment through the fragment factory, hands it all the extras as arguments and
 * commits it into layout_content. Activity results are passed on to every fragment present.
 */
package com.galvivo.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galvivo.utils.utils.IntentUtils;

/**
 * Hosts one fragment, named by class under "fragment_clazz_name" in the intent, in the
 * layout_content container; the intent's extras become the fragment's arguments.
 */
public class CommonFragmentActivity extends BaseActivity {

    public static final String FRAGMENT_CLAZZ_NAME = "fragment_clazz_name";

    public static <T extends Fragment> void start(Context context, Class<T> clazz) {
        start(context, clazz, null);
    }

    public static <T extends Fragment> void start(Context context, Class<T> clazz, Bundle bundle) {
        Intent intent = buildIntent(context, clazz, bundle);
        IntentUtils.startActivity(context, intent);
    }

    public static <T extends Fragment> void startForResult(Activity activity, Class<T> clazz, Bundle bundle, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, clazz, bundle), requestCode);
    }

    private static Intent buildIntent(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, CommonFragmentActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Put after the bundle, so a bundle entry under this key is replaced; the fragment's
        // arguments also carry this entry.
        intent.putExtra(FRAGMENT_CLAZZ_NAME, clazz.getName());
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.base.R.layout.common_fragment_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // On re-creation the fragment manager restores the fragment, so a second one is not added.
        if (savedInstanceState != null) {
            return;
        }
        String clazzName = getIntent().getStringExtra(FRAGMENT_CLAZZ_NAME);
        if (clazzName == null) {
            finish();
            return;
        }
        // The default fragment factory needs the class to have a public no-argument constructor.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), clazzName);
        fragment.setArguments(getIntent().getExtras());
        // commitNow puts the fragment in place before initView returns, not on a later pass.
        getSupportFragmentManager().beginTransaction()
                .replace(com.galvivo.base.R.id.layout_content, fragment)
                .commitNow();
    }

    /**
     * A result of an activity the fragment started through this activity goes on to the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
