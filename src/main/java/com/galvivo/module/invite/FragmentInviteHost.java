/*
 * Pager host for invite records. It fetches the invite statistics, shows the balance in a title
 * card, and builds two list pages whose tags carry a request status and a count. initContent binds
 * views and creates the PagerIndexHelper, then calls loadStatistics. On success, that stores the
 * balance in the static inviteValue, binds the card and calls setupTabs; on failure, it shows an
 * error with a retry. During scrolling, onIndexDraw passes the scroll state to the helper with
 * this fragment as its callback. onBoundsComputed then draws a short red stroke centred on the
 * computed bounds.
 */
package com.galvivo.module.invite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.danzhudmx.android.R;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.card.InviteTitleCardImpl;
import com.galvivo.exception.BaseException;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespStatistic;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.IPagerFragment;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.ArrayList;

public class FragmentInviteHost
        extends PagerHostFragment<InviteTitleView>
        implements View.OnClickListener, PagerIndexHelper.OnCovertCallback {

    static class ViewHolder {

        LinearLayout layoutBack;

        TextView titleText;

        InviteTitleCardImpl inviteTitleCard;

        HorizontalScrollView titleView;

        ViewPager viewPager;

        StatefulLayout statefulLayout;

        ViewHolder(View view) {
            layoutBack = view.findViewById(R.id.layout_back);
            titleText = view.findViewById(com.galvivo.danmu.R.id.tv_title);
            inviteTitleCard = view.findViewById(com.galvivo.bird.R.id.invite_title);
            titleView = view.findViewById(com.galvivo.adv.R.id.title_view);
            viewPager = view.findViewById(com.galvivo.adv.R.id.view_pager);
            statefulLayout = view.findViewById(com.galvivo.adv.R.id.layout_state);
        }
    }

    private ViewHolder viewHolder;

    private ArrayList<IPagerFragment> pagers;

    private PagerIndexHelper pagerIndexHelper;

    private Paint strokePaint;

    /**
     * Static, so the last fetched balance is shared by every instance and outlives this fragment.
     * It is written only on a successful load and stays at its previous value (0 at first) until
     * then.
     */
    public static float inviteValue;

    @Override
    public int getLayoutId() {
        return com.galvivo.bird.R.layout.fragment_invite_host;
    }

    @Override
    protected void initContent() {
        viewHolder = new ViewHolder(getRootView());
        viewHolder.layoutBack.setOnClickListener(this);
        pagerIndexHelper = new PagerIndexHelper();

        loadStatistics();
    }

    private void loadStatistics() {
        viewHolder.statefulLayout.showLoading();
        BirdApiService.getDataApi().getInviteStatistic()
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<RespStatistic>() {

                    @Override
                    public void onSuccess(RespStatistic statistic) throws Throwable {
                        if (statistic == null) {
                            throw new BaseException("获取出错！");
                        }
                        viewHolder.statefulLayout.showContent();
                        inviteValue = statistic.getBalance();
                        // The card receives the same balance just stored in inviteValue.
                        viewHolder.inviteTitleCard.bindData(new CardItemData(inviteValue));
                        setupTabs(statistic.getRemainCount(), statistic.getInviteCount(), statistic.getTotalCount());
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        viewHolder.statefulLayout.showError(view -> loadStatistics());
                        return true;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            getActivity().finish();
        }
    }

    /**
     * A fresh list is built on every call, so a successful retry replaces the pages rather than
     * adding to them. Index 0 of each tag array is read by FragmentInvitePager for its query, and
     * index 1 is parsed as an int by InviteTitleView. Both therefore rely on this order and on the
     * count being a plain number string.
     */
    private void setupTabs(int remainCount, int succeedCount, int totalCount) {
        pagers = new ArrayList<>();
        // tag data: request status, then the count shown in the title
        FragmentInvitePager pagerAll = new FragmentInvitePager();
        pagerAll.setPagerTag(new PagerTag("成功邀请", new String[]{"3", String.valueOf(succeedCount)}));
        pagers.add(pagerAll);
        FragmentInvitePager pager8day = new FragmentInvitePager();
        pager8day.setPagerTag(new PagerTag("还在路上", new String[]{"0", String.valueOf(remainCount)}));
        pagers.add(pager8day);
        setPagers(pagers);
    }

    @Override
    public void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int position, float positionOffset, int positionOffsetPixels) {
        // The helper is null until initContent runs, so draw callbacks that arrive earlier are
        // ignored.
        if (pagerIndexHelper != null) {
            pagerIndexHelper.setScroller(scroller, canvas, position, positionOffset);
            // This fragment is passed as the OnCovertCallback that receives the computed bounds.
            pagerIndexHelper.computeIndicatorBounds(this);
        }
    }

    @Override
    public void onBoundsComputed(Canvas canvas, int startX, int startY, int endX, int endY) {
        // The paint is created on the first draw and reused afterwards, so no object is allocated
        // on later draw passes. Its width scales with density, giving 3 dp.
        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setColor(getResources().getColor(com.galvivo.adv.R.color.colorRed));
            strokePaint.setStrokeWidth(3 * density);
            strokePaint.setAntiAlias(true);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // Integer midpoint of the bounds. For example, startX 100 and endX 301 give xAxis 200. At
        // density 2, the stroke then runs from x 188 to 212, 8 px above startY and endY.
        int xAxis = startX + (endX - startX) / 2;
        canvas.drawLine(xAxis - 6 * density, startY - 4 * density, xAxis + 6 * density, endY - 4 * density, strokePaint);
    }
}
