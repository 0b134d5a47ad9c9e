/*
 * Shows one product as a card: bindData copies the product's name, description and formatted price
 * into the text views and keeps the product for getProductModel. setSelected mirrors the selection
 * state onto the content layout and shows the tips view only while selected. initView creates the
 * ViewHolder, so it must run before setSelected or bindData, since both dereference holder.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespProduct;
import com.galvivo.utils.BirdFormatUtils;

public class VipsItemCardImpl extends AbsCardItemView {

    private ViewHolder holder;
    private RespProduct product;

    /**
     * Returns the product from the last bindData call that had a non-null payload, or null if
     * there has been none.
     */
    public RespProduct getProductModel() {
        return product;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        holder.contentLayout.setSelected(isSelected());
        // Reads isSelected() after calling super, so both views follow the state the base view
        // stored. Tips use GONE rather than INVISIBLE, so they take no space while hidden.
        holder.tipsView.setVisibility(isSelected()?View.VISIBLE:View.GONE);
    }

    public VipsItemCardImpl(Context context) {
        super(context);
    }

    public VipsItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipsItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.vips_item_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        holder = new ViewHolder(rootView);
    }

    @Override
    public void bindData(CardItemData data) {
        // A null payload leaves the previous product and texts in place instead of clearing them.
        if (data.getData() != null) {
            this.product = (RespProduct) data.data;
            holder.infoView.setText(this.product.getDescription());
            holder.nameView.setText(this.product.getName());
            // The price goes through BirdFormatUtils.formatPrice and then gets the 元 suffix
            // appended.
            holder.priceView.setText(BirdFormatUtils.formatPrice(this.product.getPrice()) + "元");
        }

    }


    static class ViewHolder {
        TextView nameView;
        TextView infoView;
        TextView priceView;
        TextView tipsView;
        RelativeLayout contentLayout;

        ViewHolder(View view) {
            // Some ids resolve from com.galvivo.adv.R and others from com.galvivo.bird.R; keep each
            // lookup on the package that defines it.
            nameView = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
            infoView = (TextView) view.findViewById(R.id.tv_info);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            tipsView = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_tips);
            contentLayout = (RelativeLayout) view.findViewById(com.galvivo.adv.R.id.layout_content);
        }
    }
}
