/*
 * Fragment host activity with its own title bar. It inflates its own layout and shows the title
 * passed in the intent extra under TITLE_EXTRA_KEY. Tapping the back arrow finishes the activity.
 */
package com.galvivo.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.base.CommonFragmentActivity;

public class BirdCommentActivityWithTitle extends CommonFragmentActivity implements View.OnClickListener{

    public static String TITLE_EXTRA_KEY = "fragment_title_name";

    private ViewHolder viewHolder;

    private String title = "";

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.bird_fragment_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        viewHolder = new ViewHolder(this);
        viewHolder.backButton.setOnClickListener(this);

        title = getIntent().getStringExtra(TITLE_EXTRA_KEY);
        // A missing extra leaves the layout's own title text in place rather than clearing it.
        if (title != null) {
            viewHolder.titleView.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.galvivo.bird.R.id.iv_back) {
            finish();
        }
    }

    /**
     * Caches the title-bar views found in the activity. The lookups run in the constructor, so it
     * must be built only after the content view exists, or every field comes back null.
     */
    static class ViewHolder {
        ImageView backButton;
        RelativeLayout titleLayout;
        TextView titleView;
        RelativeLayout container;

        ViewHolder(Activity activity) {
            backButton = activity.findViewById(com.galvivo.bird.R.id.iv_back);
            titleLayout = activity.findViewById(com.galvivo.bird.R.id.layout_title);
            titleView = activity.findViewById(com.galvivo.danmu.R.id.tv_title);
            container = activity.findViewById(R.id.layout_content);
        }
    }
}
