/*
 * Every constructor path ends in setup, which computes sizes from display density, reads
 * attributes, inflates the subclass layout into this FrameLayout and calls initView. So
 * getLayoutId and initView run during super construction, before a subclass's own field
 * initialisers. bindCardData stores the item and then calls bindData; dispatchAction forwards
 * actions to the listener the adapter sets.
 */
package com.galvivo.adapter.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of every card: inflates getLayoutId() into itself, hands the root to initView, binds a
 * CardItemData in bindData and sends its actions to the list that shows it.
 */
public abstract class AbsCardItemView extends FrameLayout implements ICardItemView<CardItemData> {

    /**
     * Receives the actions a card sends (clicks, deletes, selections).
     */
    public interface OnCardItemEventListener {
        void onCardItemEvent(int tag, Object data, AbsCardItemView cardItemView);
    }

    /**
     * One dp rounded to whole pixels; e.g. density 2.75 gives 3.
     */
    protected int dp;
    protected int dpUnit;
    /** The gap between neighbouring cards, in px (10dp). */
    protected int spacing;
    protected boolean horizontal;
    /**
     * True when the display was wider than tall at construction time; it is not updated
     * afterwards.
     */
    protected boolean landscape;
    protected CardItemData itemData;
    private OnCardItemEventListener cardItemEventListener;

    public AbsCardItemView(Context context) {
        // On this path horizontal stays false.
        this(context, (AttributeSet) null);
    }

    /**
     * Calls setup itself because it skips the attrs constructors; horizontal is set first so that
     * initView can read it.
     */
    public AbsCardItemView(Context context, boolean horizontal) {
        super(context);
        this.horizontal = horizontal;
        setup(null);
    }

    public AbsCardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(attrs);
    }

    private void setup(AttributeSet attrs) {
        dp = Math.round(getResources().getDisplayMetrics().density);
        dpUnit = dp;
        // e.g. density 3 gives 30 px.
        spacing = 10 * dp;
        landscape = getResources().getDisplayMetrics().widthPixels > getResources().getDisplayMetrics().heightPixels;
        // Attributes are read before inflation so that initView can use them; attrs is null for
        // cards built in code.
        initAttrs(attrs);
        // With attachToRoot true, the layout's root is added as this view's child and inflate
        // returns this card, which is what initView receives.
        View rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        initView(rootView);
    }

    protected void initAttrs(AttributeSet attrs) {
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    @Override
    public abstract void bindData(CardItemData data);

    /**
     * Keeps the item for getItemData and binds it; the adapter calls this for every row.
     */
    public void bindCardData(CardItemData data) {
        this.itemData = data;
        bindData(data);
    }

    public CardItemData getItemData() {
        return itemData;
    }

    public void setOnCardItemEventListener(OnCardItemEventListener listener) {
        this.cardItemEventListener = listener;
    }

    /**
     * An event sent to this card by the view that holds it.
     */
    public void onEvent(int code, Object obj) {
    }

    /**
     * Sends an action of this card with its data to the list's listener, if one is set.
     */
    protected void dispatchAction(int tag, Object data) {
        // With no listener set, actions are dropped silently.
        if (cardItemEventListener != null) {
            cardItemEventListener.onCardItemEvent(tag, data, this);
        }
    }
}
