/*
 * show builds the dialog and runs its presenter at once. The presenter's bind stores the item and
 * starts its picture load. setVisible(true) then either hands a third-party item to
 * ThirdAdvAdapter, or registers the dialog with AdvManager and shows it. With no item, the dialog
 * is built but never shown or registered. Any click dismisses it, but only the picture also
 * reports the click and opens the ad.
 */
package com.galvivo.adv.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvivo.adv.AdvManager;
import com.galvivo.adv.R;
import com.galvivo.adv.ThirdAdvAdapter;
import com.galvivo.adv.contract.IAdvBaseContract;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.presenter.AdvInterstitialPresenter;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvImageLoader;

import java.util.List;

/**
 * Picture ad shown over a page when the config has ads for the page's position. A third-party item
 * goes to ThirdAdvAdapter instead of the dialog.
 */
public class AdvInterstitialDialog extends Dialog implements IAdvBaseContract.IView, View.OnClickListener {
    private final Activity activity;
    private final int advPosition;
    private final AdvInterstitialPresenter presenter;
    private final ImageView picView;
    private AdvItemModel adItem;

    private AdvInterstitialDialog(Activity activity, int advPosition) {
        super(activity, com.galvivo.base.R.style.base_dialog_distouch);
        this.activity = activity;
        this.advPosition = advPosition;
        // Lets AdvManager.release match this dialog to its activity by identity.
        setOwnerActivity(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.adv_interstitial_dialog, null);
        setContentView(view);
        picView = view.findViewById(R.id.iv_pic);
        picView.setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        // Keeps AdvManager's list in step however the dialog closes: by the close button, a
        // picture click or release.
        setOnDismissListener(dialog -> AdvManager.getInstance().remove(this));
        presenter = new AdvInterstitialPresenter();
        presenter.attach(activity, this);
    }

    /**
     * Shows the ad of position, if the config has one; otherwise nothing happens.
     */
    public static void show(Activity activity, int position) {
        // No dialog is built for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Nothing here keeps the dialog; AdvManager holds it only once it is shown.
        new AdvInterstitialDialog(activity, position).presenter.loadAdv();
    }

    @Override
    public int getAdvPosition() {
        return advPosition;
    }

    /**
     * The dialog ignores the full list and uses only the item passed to bind.
     */
    @Override
    public void loadData(List<AdvDataModel> data) {
    }

    @Override
    public void bind(int position, AdvItemModel model) {
        adItem = model;
        // Third-party items have no picture to load here; setVisible shows them instead.
        if (model.getAdSource() <= 0) {
            AdvImageLoader.load(picView, model.getAdPic());
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // A hide needs no action because the dialog was never shown. A null adItem means bind has
        // not run.
        if (!visible || adItem == null) {
            return;
        }
        if (adItem.getAdSource() > 0) {
            // The third-party ad goes into the activity's content frame, so this dialog stays
            // unshown and unregistered.
            ThirdAdvAdapter.Companion.getLazyInstance().showAd(adItem, (ViewGroup) activity.findViewById(android.R.id.content));
            return;
        }
        // Registered just before show, so AdvManager.release can dismiss it together with its
        // activity.
        AdvManager.getInstance().add(this);
        show();
    }

    @Override
    public void onClick(View view) {
        // The close button skips this branch and falls straight through to dismiss.
        if (view.getId() == R.id.iv_pic) {
            AdStatisticHelper.getInstance().reportClick(adItem);
            presenter.onAdvClick(adItem);
        }
        dismiss();
    }
}
