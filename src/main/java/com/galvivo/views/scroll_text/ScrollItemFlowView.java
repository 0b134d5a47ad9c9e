/*
 * Single-line text view that shows one ScrollItemFlowModel for ScrollTextView. It renders the
 * model's text as HTML and keeps the model so a click handler can read it back through getData.
 */
package com.galvivo.views.scroll_text;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.views.R;

/**
 * just a textview for single item
 */
public class ScrollItemFlowView extends AppCompatTextView {
    private ScrollItemFlowModel data;

    public ScrollItemFlowView(Context context) {
        super(context);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setSingleLine(true);
        // A single-line text view must be selected before a marquee ellipsize can scroll.
        setSelected(true);
        setTextColor(getResources().getColor(R.color.color_ff999999));
        // Sizes are in scaled pixels: 18 on tablets, 13 otherwise.
        setTextSize(DeviceCompatHelper.getInstance().isTablet() ? 18 : 13);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /**
     * get item model
     */
    public ScrollItemFlowModel getData() {
        return data;
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(ScrollItemFlowModel data) {
        // A null model is ignored, so the previous text and getData result stay unchanged.
        if (data == null) {
            return;
        }
        this.data = data;
        setText(Html.fromHtml(data.text));
    }
}
