/*
 * Hosts a two-tab feedback screen. initContent fills the inherited pager list with an edit page at
 * index 0 and a reply-list page at index 1, gives each a titled tag and registers on the EventBus.
 * A FeedbackSuccessEvent slides the pager to index 1 and makes that page reload its replies. The
 * title strip's indicator is drawn through PagerIndexHelper: onIndexDraw hands it the scroller
 * state, and computeIndicatorBounds receives this fragment as its callback, so onBoundsComputed
 * draws a short red line at the computed bounds. open and openWithMovie pack the arguments into a
 * Bundle and start this fragment inside CommonFragmentActivity.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.danzhudmx.android.R;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.event.FeedbackSuccessEvent;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentFeedbackHost extends PagerHostFragment<FeedbackTitleView> implements View.OnClickListener, PagerIndexHelper.OnCovertCallback {
    /**
     * Created in initContent. Until then onIndexDraw skips drawing.
     */
    private PagerIndexHelper pagerIndexHelper;
    private FragmentFeedbackHost.ViewHolder viewHolder;

    /**
     * Built on the first onBoundsComputed call and reused after that, so the colour, stroke and
     * density lookups run once.
     */
    private Paint paint;
    private UserModel userModel;


    @Override
    public int getLayoutId() {
        return com.galvivo.bird.R.layout.fragment_feedback_host;
    }
    @Override
    public void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int position, float rate, int measureLength) {

        // Null before initContent has run, so early draw passes show no indicator.
        if (pagerIndexHelper != null) {
            pagerIndexHelper.setScroller(scroller, canvas, position, rate);
            pagerIndexHelper.computeIndicatorBounds(this);
        }
    }
    /**
     * Keeps the back button and the view pager from the content view.
     */
    static class ViewHolder {
        LinearLayout backLayout;
        ViewPager viewPager;
        ViewHolder(View contentView) {
            backLayout = contentView.findViewById(R.id.layout_back);
            TextView titleView = contentView.findViewById(com.galvivo.danmu.R.id.tv_title);
            RelativeLayout topLayout = contentView.findViewById(com.galvivo.adv.R.id.layout_top);
            HorizontalScrollView scrollView = contentView.findViewById(com.galvivo.adv.R.id.title_view);
            viewPager = contentView.findViewById(com.galvivo.adv.R.id.view_pager);
        }
    }
    /**
     * Opens the screen with no movie attached: -1 goes in as movieId and an empty string as
     * movieName.
     */
    public static void open(Context context, String source) {
        openWithMovie(context, -1, "", source);
    }
    /**
     * Stores the three values under the keys movieId, movieName and source, then starts this
     * fragment in CommonFragmentActivity.
     */
    public static void openWithMovie(Context context, int sourceId, String sourceName, String source) {
        Bundle args = new Bundle();
        args.putInt("movieId", sourceId);
        args.putString("movieName", sourceName);
        args.putString("source", source);
        CommonFragmentActivity.start(context, FragmentFeedbackHost.class, args);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initContent. Without it the bus would keep a reference
        // to this destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * No thread mode is set, so this runs on the posting thread. The reply page is reloaded only
     * when index 1 really holds a FragmentFeedbackReply.
     */
    @Subscribe
    public void onFeedbackSuccessEvent(FeedbackSuccessEvent feedbackSuccessEvent)
    {
        viewHolder.viewPager.setCurrentItem(1,true);
        if(pagers.get(1) instanceof FragmentFeedbackReply) {
            ((FragmentFeedbackReply) pagers.get(1)).reloadReplies();
        }
    }

    @Override
    protected void initContent() {
        // getView() must already exist here, so this runs after the fragment's view is created.
        viewHolder = new FragmentFeedbackHost.ViewHolder(getView());
        viewHolder.backLayout.setOnClickListener(this);
        pagerIndexHelper = new PagerIndexHelper();
        // The list is cleared and refilled, so a repeated call still leaves exactly two pages:
        // edit at 0 and replies at 1. onFeedbackSuccessEvent relies on that order.
        if (pagers == null) {
            pagers = new ArrayList<>();
        }
        pagers.clear();
        pagers.add(new FragmentFeedbackEdit());
        pagers.add(new FragmentFeedbackReply());
        pagers.get(0).setPagerTag(new PagerTag("反馈问题", 0));
        pagers.get(1).setPagerTag(new PagerTag("我的反馈", 1));
        setPagers(pagers);
        // Registration comes after the pages are added, so an incoming success event always finds
        // index 1 filled.
        EventBus.getDefault().register(this);

        // For a logged-in user with message data, the current reply count is saved under
        // user_local_message_count. Otherwise the stored value is left as it is.
        if (UserProvider.getInstance().isLogin()) {
            userModel = UserProvider.getInstance().getUserInfo();

            if (userModel != null && userModel.getUserMessage() != null) {
                DefaultSPTools.getInstance().putInt("user_local_message_count", userModel.getUserMessage().getReplyCount());
            }
        }
    }

    @Override
    public void onBoundsComputed(Canvas canvas, int indexLeft, int indexTop, int indexRight, int indexBottom) {
        if (paint == null) {
            // density is one dp in pixels, which makes the stroke 2 dp wide.
            density = DensityUtil.dp2px(1.0F);
            paint = new Paint();
            paint.setColor(getResources().getColor(com.galvivo.adv.R.color.colorRed));
            paint.setStrokeWidth(density * 2);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        // The line is centred on the middle of the bounds. For indexLeft 100, indexRight 160 and
        // density 3, cx is 130 and the line runs from x 112 to x 148. Its ends sit 3 dp above
        // indexTop and indexBottom.
        int delta = indexRight - indexLeft;
        int cx = indexLeft + (delta / 2);
        canvas.drawLine(cx - density * 6, indexTop - 3 * density, cx + density * 6, indexBottom - 3 * density, paint);
    }
}
