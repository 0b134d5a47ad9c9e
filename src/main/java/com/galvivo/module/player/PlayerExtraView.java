/*
 * Overlay placed over the player that holds the ad play view, the pause ad view and two tips
 * cards, each looked up once in ViewHolder. Its static helpers accept a null view and skip the ad
 * work when BirdVipControl.canUseVipFeature() is false. playAdv still calls the listener in that
 * case, so the caller is not left waiting.
 */
package com.galvivo.module.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adv.views.AdvPauseView;
import com.galvivo.adv.views.AdvPlayView;
import com.galvivo.base.BaseLayout;
import com.galvivo.bird.R;
import com.galvivo.card.PlayerTipsCardImpl;
import com.galvivo.card.PlayerTipsFreeCardImpl;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdVipControl;

public class PlayerExtraView extends BaseLayout {

  public ViewHolder viewHolder;

  @Override protected void initView(View root) {
    this.viewHolder = new ViewHolder(root);
  }

  /**
   * Toggles only the tips card, and does nothing before initView has built the holder.
   */
  public void setBackButtonVisibly(boolean visibly) {
    if(viewHolder != null) {
      viewHolder.tipsCard.setVisibility(visibly ? VISIBLE : GONE);
    }
  }

  @Override public int getLayoutId() {
    return R.layout.player_extre_view;
  }

  public PlayerExtraView(Context context) {
    super(context);
  }

  public PlayerExtraView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The listener must be non-null. Finish and skip both hide the play view and report completion
   * through onFinish. Back turns a landscape page back to portrait and otherwise closes the
   * activity; it never calls the listener.
   */
  public static void playAdv(final PlayerExtraView extraView, final OnAdvListener listener) {
    if (extraView == null || !BirdVipControl.canUseVipFeature()) {
      listener.onFinish();
      return;
    }
    extraView.viewHolder.playView.setVisible(false);
    extraView.viewHolder.playView.start((new AdvPlayView.OnPlayEventListener() {
      @Override
      public void onFinish() {
        extraView.viewHolder.playView.setVisible(false);
        listener.onFinish();
      }

      @Override
      public void onSkip() {
        extraView.viewHolder.playView.setVisible(false);
        listener.onFinish();
      }

      @Override
      @SuppressLint("SourceLockedOrientationActivity")
      public void onBack() {
        if(((Activity)extraView.getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
          ((Activity)extraView.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
          ((Activity)extraView.getContext()).finish();
        }
      }
    }));
  }

  public PlayerExtraView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Also skips the work when the context is not an Activity or the activity is finishing, so no
   * pause ad is shown on a closing page.
   */
  public static void setPauseAdvVisible(PlayerExtraView extraView, boolean visibility) {
    if(extraView == null || !BirdVipControl.canUseVipFeature()) {
      return;
    }
    if(!(extraView.getContext() instanceof Activity) || ((Activity)extraView.getContext()).isFinishing()) {
      return;
    }
    extraView.viewHolder.pauseView.setViewVisible(visibility);
  }

  /**
   * Passes the index and the drama to the free-tips card; unlike the ad helpers, it does not check
   * the VIP flag.
   */
  public static void bindFreeTips(PlayerExtraView extraView, int idx, DramaBean dramaBean) {
    if(extraView == null) {
      return;
    }
    extraView.viewHolder.freeTipsCard.onEvent(idx, dramaBean);
  }

  public interface OnAdvListener {
    void onFinish();
  }

  public interface OnConsumeListener {

  }

  /**
   * Each field stays null when the inflated layout lacks its id, and the static helpers do not
   * check for that.
   */
  static class ViewHolder {
    AdvPlayView playView;
    AdvPauseView pauseView;

    PlayerTipsFreeCardImpl freeTipsCard;

    PlayerTipsCardImpl tipsCard;

    ViewHolder(View root) {
      this.tipsCard = root.findViewById(R.id.player_tips_card);
      this.playView = root.findViewById(R.id.adv_play_view);
      this.pauseView = root.findViewById(R.id.adv_pause_view);
      this.freeTipsCard = root.findViewById(R.id.player_tips_free_card);
    }
  }
}
