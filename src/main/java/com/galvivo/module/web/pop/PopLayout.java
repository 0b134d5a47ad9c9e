/*
 * Keeps a vertical, scrollable stack of PopView items, one per URL, and decides which item is slid
 * out. Adding a URL that already has an item re-shows that item instead of adding a second one.
 * New items are inserted first, and the list scrolls to the top. Whenever one item is shown, every
 * other item in the LEFT state is moved back by hideOtherPops.
 */
package com.galvivo.module.web.pop;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galvivo.adv.R;
import com.galvivo.base.BaseLayout;
import com.galvivo.module.web.UrlModel;
import com.galvivo.views.widgets.drawer.DrawerView;

public class PopLayout extends BaseLayout {

	private LinearLayout layoutWrapper;
	private ScrollView scrollContainer;

	public PopLayout(Context context) {
        super(context);
    }

    public PopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

	/**
	 * Returns the first PopView child whose URL equals the argument, or null. getUrl() must be
	 * non-null on every child, because equals is called on it.
	 */
	private PopView findPopByUrl(String url) {
		for (int i = 0; i < layoutWrapper.getChildCount(); i++) {
			View itemView = layoutWrapper.getChildAt(i);
			if (itemView instanceof PopView) {
				PopView popView = (PopView) itemView;
				if (popView.getUrl().equals(url)) {
					return popView;
				}
			}
		}
		return null;
	}

    private void scrollToTop() {
		scrollContainer.scrollTo(0, 0);
    }

	/**
	 * A null or empty URL does nothing. On a match the item is shown for 2000 ms. The list scrolls
	 * only when the item's top lies below the viewport height: a top of 900 px in a 600 px tall
	 * scroll view scrolls to 900, while a top of 400 leaves the scroll unchanged.
	 */
	public void focusPopByUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}

		for (int i = 0; i < layoutWrapper.getChildCount(); i++) {
			View itemView = layoutWrapper.getChildAt(i);
			if (itemView instanceof PopView) {
				PopView popView = (PopView) itemView;
				if (popView.getUrl().equals(url)) {
					popView.scheduleHide(2000);

					if (itemView.getTop() > scrollContainer.getMeasuredHeight()) {
						scrollContainer.scrollTo(0, itemView.getTop());
					}
					break;
				}
			}
		}
	}

	/**
	 * Reuses an existing item for the same URL. Otherwise it builds one whose current and default
	 * states are both RIGHT and inserts it at index 0.
	 */
	public void addOrShowPop(final UrlModel model, final String url) {
		PopView pop = findPopByUrl(url);
		if (pop != null) {
			pop.scheduleHide(2000);
			hideOtherPops(pop);
			return;
		}
		final PopView popView = new PopView(getContext(), this);
		popView.setState(DrawerView.STATE.RIGHT);
		popView.setStateDef(DrawerView.STATE.RIGHT);
		popView.bind(model, url);

		int itemWidth = (int) getResources().getDimension(com.galvivo.bird.R.dimen.pop_item_width);
		// newest pop goes on top, 46 units high
		layoutWrapper.addView(popView, 0, new ViewGroup.LayoutParams(itemWidth, dp * 46));

		// Posting defers the show until after layout. moveToLeft, reached through scheduleHide,
		// slides by getMeasuredWidth, which is still zero for a freshly added view.
		layoutWrapper.post(new Runnable() {
			@Override
			public void run() {
				scrollToTop();
				popView.scheduleHide(2000);
				hideOtherPops(popView);
			}
		});
	}

	public void removeAllPops(){
		layoutWrapper.removeAllViews();
	}

	@Override
	protected void initView(View rootView) {
		layoutWrapper = (LinearLayout) findViewById(R.id.layout_wrapper);
		scrollContainer = (ScrollView) findViewById(R.id.layout_scroll);
	}

	@Override
	public int getLayoutId() {
        return R.layout.pop_layout;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Items are skipped by identity, not by URL, and only those in the LEFT state move.
	 */
	public void hideOtherPops(PopView popView) {
		for (int i = 0; i < layoutWrapper.getChildCount(); i++) {
			View itemView = layoutWrapper.getChildAt(i);
			if (itemView instanceof PopView && itemView != popView) {
				PopView popView0 = (PopView) itemView;
				popView0.hideIfLeft();
			}
		}
	}
}
