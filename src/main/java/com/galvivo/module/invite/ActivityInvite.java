/*
 * Shows the signed-in user's invite figures (invites, remaining and formatted balance) above a
 * rule text read from GlobalConfig, which is empty if not set. initView binds the views, wires the
 * back and detail clicks, sets the rule text and then starts loadStatistics. loadStatistics shows
 * the loading state, requests the statistics on RxTransformer's schedulers, and fills the counters
 * on success. On failure it shows an error view whose retry runs the same method again. The detail
 * button opens ActivityInviteDetail.
 */
package com.galvivo.module.invite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.danzhudmx.android.R;
import com.galvivo.base.SwipeActivity;
import com.galvivo.exception.BaseException;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespStatistic;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.StatefulLayout;

public class ActivityInvite extends SwipeActivity implements View.OnClickListener {

    static class ViewHolder {

        LinearLayout layoutBack;

        TextView inviteText;

        LinearLayout layoutTab1;

        TextView remainText;

        LinearLayout layoutTab2;

        TextView balanceText;

        LinearLayout layoutTab3;

        TextView ruleText;

        StatefulLayout statefulLayout;

        Button detailButton;

        /**
         * Each widget is looked up once here so later code can use the fields directly. The ids
         * come from several generated R classes and must exist in activity_invite.
         */
        ViewHolder(Activity view) {
            layoutBack = view.findViewById(R.id.layout_back);
            inviteText = view.findViewById(com.galvivo.bird.R.id.tv_invite);
            layoutTab1 = view.findViewById(com.galvivo.bird.R.id.layout_tab_1);
            remainText = view.findViewById(com.galvivo.bird.R.id.tv_remain);
            layoutTab2 = view.findViewById(com.galvivo.bird.R.id.layout_tab_2);
            balanceText = view.findViewById(com.galvivo.bird.R.id.tv_balance);
            layoutTab3 = view.findViewById(com.galvivo.bird.R.id.layout_tab_3);
            ruleText = view.findViewById(com.galvivo.bird.R.id.tv_rule);
            statefulLayout = view.findViewById(com.galvivo.adv.R.id.layout_state);
            detailButton = view.findViewById(com.galvivo.bird.R.id.btn_detail);

        }

    }

    private ViewHolder viewHolder;

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.activity_invite;
    }

    @Override
    protected void initView(Bundle bundle) {
        viewHolder = new ViewHolder(this);
        viewHolder.layoutBack.setOnClickListener(this);
        viewHolder.detailButton.setOnClickListener(this);

        String introduce = GlobalConfig.getInstance().getString("config.invite.introduce", GCDefaultConst.emptyString);
        viewHolder.ruleText.setText(introduce);

        loadStatistics();
    }

    private void loadStatistics() {
        // When logged out, no request is made and the layout keeps its inflated state with empty
        // counters.
        if (!UserProvider.getInstance().isLogin()) {
            return;
        }
        viewHolder.statefulLayout.showLoading();
        BirdApiService.getDataApi().getInviteStatistic()
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<RespStatistic>() {

                    @Override
                    public void onSuccess(RespStatistic statistic) throws Throwable {
                        // A null body throws before any view is touched, so no counter is ever
                        // written from missing data.
                        if (statistic == null) {
                            throw new BaseException("获取出错！");
                        }
                        viewHolder.statefulLayout.showContent();
                        // The ints are joined with "" to form strings. Passing a bare int to
                        // TextView.setText would be read as a string resource id.
                        viewHolder.remainText.setText(statistic.getRemainCount() + "");
                        viewHolder.inviteText.setText(statistic.getInviteCount() + "");
                        viewHolder.balanceText.setText(BirdFormatUtils.formatNumber(statistic.getBalance()));
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        viewHolder.statefulLayout.showError(new StatefulLayout.OnLoadingListener() {

                            @Override
                            public void onRetry(View view) {
                                // The retry goes back through the login check and shows the
                                // loading state again before re-requesting.
                                loadStatistics();
                            }
                        });
                        return true;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
        }
        if (v.getId() == com.galvivo.bird.R.id.btn_detail) {
            // launch checks the login itself and shows a toast instead of opening the screen when
            // the user is logged out.
            ActivityInviteDetail.launch(this);
        }
    }
}
