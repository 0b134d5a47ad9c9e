/*
 * A single pop item: a DrawerView that inflates item_pop_message, shows a URL beside a tinted
 * icon, and slides between two states. moveToLeft reaches LEFT by shifting left by the measured
 * width. moveToRight reaches RIGHT by shifting right by that width minus 60 dp. scheduleHide
 * slides the item to LEFT and arms one shared runnable that later moves it back through
 * hideIfLeft. A click on a RIGHT item re-shows it, and a click on a LEFT item opens the download
 * dialog.
 */
package com.galvivo.module.web.pop;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.bird.R;
import com.galvivo.module.web.UrlModel;
import com.galvivo.module.web.WebUrlTools;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.views.download.DialogDownloadAdd;
import com.galvivo.views.widgets.drawer.DrawerAnimation;
import com.galvivo.views.widgets.drawer.DrawerListener;
import com.galvivo.views.widgets.drawer.DrawerView;

public class PopView extends DrawerView implements View.OnClickListener {
	private ViewHolder holder;
	private View itemView;
	private PopLayout parentLayout;
	private String url;
	private IThunderProvider thunderProvider;
	/**
	 * Handler() binds to the looper of the thread that constructs it, so the hide runnable runs on
	 * the thread that created the view.
	 */
	Handler handler = new Handler();

	public PopView(@NonNull Context context, PopLayout layout) {
		super(context);
		this.parentLayout = layout;
		initView();
	}

	/**
	 * model.url goes into name and the url argument into tvExt. tvIcon gets the URL type only when
	 * model.title is non-empty. The icon colour is picked from the first half of url, so a
	 * 20-character url uses its first 10 characters; url must therefore be non-null.
	 */
	public void bind(UrlModel model, String url) {
		String animCursor = model.url;
		this.url = url;
		holder.name.setText(animCursor);
		holder.tvExt.setText(url);
		if (model.title != null && model.title.length() > 0) {
			holder.tvIcon.setText(WebUrlTools.getUrlType(url));
		}
		String hashUrl = this.url;
		hashUrl = hashUrl.substring(0, hashUrl.length() / 2);
		int color = WebUrlTools.pickColorForUrl(hashUrl);
		holder.icon.setColorFilter(color);

		setOnClickListener(this);
	}

	@Override
	public void moveToLeft(DrawerListener listener) {
		// prepareMove runs only when the state changes. The animation goes from x to x minus the
		// measured width, so x 0 with a width of 300 px ends at -300.
		if (state != STATE.LEFT) {
			prepareMove();
		}
		getBaseView().setVisibility(View.VISIBLE);
		DrawerAnimation drawerAnimation = new DrawerAnimation(
				this,
				((int) getX()),
				((int) getX()) - getMeasuredWidth(),
				false,
				STATE.LEFT
		);
		drawerAnimation.setDuration(duration);
		drawerAnimation.setListener(listener);
		drawerAnimation.play();

		holder.name.requestFocus();
	}

	@Override
	public void moveToRight(DrawerListener listener) {
		if (state != STATE.RIGHT) {
			prepareMove();
		}
		getBaseView().setVisibility(View.VISIBLE);
		// The target is x plus the width minus 60 dp. With a width of 300 px and dp 3, a move
		// starting at -300 ends at -180.
		DrawerAnimation drawerAnimation = new DrawerAnimation(
				this,
				((int) getX()),
				((int) getX() + getMeasuredWidth()) - dp * 60,
				false,
				STATE.RIGHT
		);
		drawerAnimation.setDuration(duration);
		drawerAnimation.setListener(listener);
		drawerAnimation.play();
		holder.name.clearFocus();
	}

	protected void initView() {
		thunderProvider = ComponentManager.getInstance().getProvider(IThunderProvider.class);
		itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_pop_message, null);
		holder = new ViewHolder(itemView);
		addView(itemView);
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void onClick(View v) {
		// A collapsed item is brought out for 5000 ms, longer than the 2000 ms used when an item
		// is added or focused.
		if (getState() == STATE.RIGHT) {
			scheduleHide(5000);
			parentLayout.hideOtherPops(this);
		} else {
			DialogDownloadAdd downloadAddDialog = new DialogDownloadAdd(getContext());
			// The dialog shows the formatted url, and its buttons depend on that formatted value,
			// not the raw one.
			// Without the Thunder plugin (loaded only when signed) the url is offered as it is.
			String fixedUrl = thunderProvider != null ? thunderProvider.formatUrl(url) : url;
			downloadAddDialog.setUrlText(fixedUrl);
			downloadAddDialog.setSubmitVisible(BirdFormatUtils.isNonEmptyOrDebug(fixedUrl));
			downloadAddDialog.setCancelVisible(BirdFormatUtils.isSupportedScheme(fixedUrl));
			downloadAddDialog.show();
		}
	}

	/**
	 * The item slides out only from RIGHT. The pending runnable is removed before reposting, so
	 * repeated calls restart the delay instead of queuing several hides.
	 */
	public void scheduleHide(int delay) {
		if (getState() == DrawerView.STATE.RIGHT) {
			moveToLeft(null);
		}

		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, delay);
	}

	Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hideIfLeft();
		}
	};

	/**
	 * Does nothing unless the state is LEFT, so a timer that fires after the item is already back,
	 * or hideOtherPops on a collapsed item, has no effect.
	 */
	public void hideIfLeft() {
		if (getState() != STATE.LEFT) {
			return;
		}
		moveToRight(null);
	}

	/***
	 * Holds the views of one pop item
	 */
	class ViewHolder {
		ImageView icon;
		TextView tvIcon;
		TextView name;
		TextView tvExt;

		/**
		 * The views are looked up in the inflated item view, with ids from both the bird and adv R
		 * classes. bind writes to all four fields.
		 */
		ViewHolder(View v) {
			icon = v.findViewById(R.id.iv_icon);
			tvIcon = v.findViewById(R.id.tv_icon);
			name = v.findViewById(R.id.name);

			tvExt = v.findViewById(R.id.tv_ext);
			LinearLayout llInfoContainer = v.findViewById(com.galvivo.adv.R.id.info);
			ImageView ivRight = v.findViewById(com.galvivo.adv.R.id.iv_right);
			FrameLayout layout_right = v.findViewById(R.id.layout_right);
		}
	}

}
