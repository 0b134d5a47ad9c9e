/*
 * Acts as an ad view in dialog form: it attaches an interstitial presenter to itself and passes
 * visibility changes from the contract on through a callback. The static show builds the dialog
 * and installs a callback that shows the dialog on a true tag and dismisses it on false. It also
 * keeps the shown dialog in a static field, so a newly shown one dismisses the previous one.
 * Setting the callback triggers loadAdv. bind dismisses the dialog and hands a third-party item to
 * ThirdAdvAdapter. A tap on the picture reports and forwards the item, and the close button
 * dismisses the dialog.
 */
package com.galvivo.adv.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.galvivo.adv.R;
import com.galvivo.adv.ThirdAdvAdapter;
import com.galvivo.adv.contract.IAdvBaseContract;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.presenter.AdvInterstitialPresenter;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.plugin.adv.IThirdAdCallback;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.system.CommonUtils;

import java.util.List;

public class AdvRewardDialog extends Dialog implements IAdvBaseContract.IView, View.OnClickListener {
    /**
     * The dialog last shown through the static show; the callback in show replaces or clears it.
     */
    private static AdvRewardDialog instance;
    private AdvItemModel adItem;
    private int advPosition = 0;
    private View view;
    private AdvInterstitialPresenter presenter;
    private CommomListener.Callback callback;

    public AdvRewardDialog(@NonNull Context context, int advPosition, int themeId) {
        super(context, themeId);
        this.advPosition = advPosition;
        // Layout and presenter are set up here, so both exist before setCallback starts loading.
        initView();
    }

    @Override
    public int getAdvPosition() {
        return advPosition;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_pic) {
            AdStatisticHelper.getInstance().reportClick(adItem);
            presenter.onAdvClick(adItem);
        }
        if (view.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    public void setVisible(boolean bVisible) {
        if (callback!=null) {
            // The result passed is always -1; the visibility flag travels as the tag, which the
            // callback in show casts to boolean.
            callback.onResult(-1, bVisible);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    protected void initView() {
        CommonUtils.setupContext(getContext(), 1);
        view = LayoutInflater.from(getContext()).inflate(R.layout.adv_reward_dialog, null);
        setContentView(view);
        new ViewHolder(view);
        view.findViewById(R.id.iv_pic).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        presenter = new AdvInterstitialPresenter();
        presenter.attach(getContext(), this);
    }

    @Override
    public void loadData(List<AdvDataModel> data) {
        // With no ads to show, the dialog closes itself.
        if (data == null || data.isEmpty()) {
            dismiss();
            return;
        }
    }
    public void setCallback(CommomListener.Callback cb) {
        // The callback is stored before loading starts, since setVisible passes visibility on
        // through it.
        this.callback = cb;
        presenter.loadAdv();
    }
    @Override
    public void bind(int index, AdvItemModel item) {
        adItem = item;
        // Any positive ad source counts as third-party: the dialog is dismissed and the adapter
        // loads the ad, reporting to thirdAdCallback.
        if (adItem.getAdSource() > 0) {
            dismiss();
            ThirdAdvAdapter.Companion.getLazyInstance().loadAdWithCallback(adItem, thirdAdCallback);
        }
    }
    public IThirdAdCallback thirdAdCallback;

    static class ViewHolder {
        ProgressBar progressView;
        RelativeLayout rootView;
        ViewHolder(View view) {
            progressView = (ProgressBar) view.findViewById(R.id.progress_view);
            rootView = (RelativeLayout) view.findViewById(R.id.layout_root);
        }
    }

    public static void show(Activity context, int advPosition, IThirdAdCallback _thirdAdCallback) {
        AdvRewardDialog dialog = new AdvRewardDialog(context, advPosition, com.galvivo.base.R.style.base_dialog_distouch);
        dialog.thirdAdCallback = new IThirdAdCallback() {

        };
        dialog.setCallback(new CommomListener.Callback() {
            @Override
            public void onResult(int result, Object tag) {
                // The tag must be a Boolean; casting anything else throws.
                if ((boolean)tag) {
                    // Dismissing the earlier dialog keeps at most one dialog shown through this
                    // method at a time.
                    if (instance!=null) {
                        instance.dismiss();
                    }
                    dialog.show();
                    instance = dialog;
                }
                else {
                    dialog.dismiss();
                    instance = null;
                }
            }
        });
        dialog.show();
    }
}
