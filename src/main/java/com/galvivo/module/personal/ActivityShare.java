/*
 * Shows a full-screen share sheet and reports through a static flag whether the user went on to
 * share. initView reads movieId, imgPath and shareConfigName from the launching intent, loads a
 * ConfigShareSetting by that name for the share mode and text, and finishes with a toast if the
 * name or setting is missing. onClick sends platform buttons one of three ways: an image share
 * through DialogQrcode.shareImage when imgPath is set, a text share through ShareProxyUtils when
 * shareMode is 0, or otherwise DialogQrcode.start. markShared raises the flag and arms
 * waitingResume, so the next onResume closes the sheet. Callers read the flag once through
 * consumeShareFlag.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galvivo.anim.AnimUtils;
import com.galvivo.base.BaseActivity;
import com.galvivo.chat.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.ConfigShareSetting;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.JumpCenter;
import com.galvivo.utils.ShareProxyUtils;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.DialogQrcode;
import com.galvivo.views.widgets.CommonToast;

public class ActivityShare extends BaseActivity implements View.OnClickListener {

    private ViewHolder viewHolder;

    private String imgPath;
    private String shareText;
    private String shareConfigName;

    /**
     * Static, so it is shared by every instance and outlives this screen. markShared sets it, and
     * initView and consumeShareFlag clear it; onResume may overwrite it with DialogQrcode's own
     * flag.
     */
    private static boolean shareFlag;

    private int movieId;

    /**
     * 0 sends the WeChat, QQ, Qzone and More buttons to a ShareProxyUtils text share; any other
     * value sends them through DialogQrcode. The moments and Sina buttons always go through
     * DialogQrcode, whatever the mode.
     */
    private int shareMode = 0;

    /**
     * waitingResume is set by markShared so that returning from the external share closes the
     * sheet. shareStarted is true only when the current click opened DialogQrcode through
     * shareWithWay.
     */
    private boolean waitingResume = false;
    private boolean shareStarted = false;

    /**
     * Read-and-clear, so a second call returns false until another share sets the flag again.
     */
    public static boolean consumeShareFlag() {
        boolean result = shareFlag;
        shareFlag = false;
        return result;
    }

    private void markShared() {
        shareFlag = true;
        waitingResume = true;
    }

    private void setFullScreen() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Cleared on every start so that a share from an earlier instance is not reported for this
        // one.
        shareFlag = false;
        setFullScreen();

        viewHolder = new ViewHolder(this);

        viewHolder.closeButton.setOnClickListener(this);
        viewHolder.wechatButton.setOnClickListener(this);
        viewHolder.wechatCircleButton.setOnClickListener(this);
        viewHolder.qqButton.setOnClickListener(this);
        viewHolder.qzoneButton.setOnClickListener(this);
        viewHolder.sinaButton.setOnClickListener(this);
        viewHolder.qrcodeButton.setOnClickListener(this);
        viewHolder.linkButton.setOnClickListener(this);
        viewHolder.moreButton.setOnClickListener(this);
        viewHolder.rootLayout.setOnClickListener(this);

        shareStarted = false;

        getIntent().getStringExtra("movieName");
        // Defaults to -1 when the sheet was opened by startShare, which puts no movieId in the
        // intent.
        movieId = getIntent().getIntExtra("movieId", -1);
        imgPath = getIntent().getStringExtra("imgPath");
        shareConfigName = getIntent().getStringExtra("shareConfigName");

        // startShare always supplies a config name, but start passes the caller's value through
        // unchanged, so an empty name ends the screen here.
        if (TextUtils.isEmpty(shareConfigName)) {
            Toast.makeText(this, "分享配置获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        BirdFormatUtils.formatNumber(movieId);
        ConfigShareSetting shareSetting;
        // Looks up the named setting and gets null when it is absent; that null is turned into the
        // same toast and finish as an empty name.
        shareSetting = GlobalConfig.getInstance().getConfig(shareConfigName, ConfigShareSetting.class, null);
        if (shareSetting == null) {
            Toast.makeText(this, "分享配置获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        shareMode = shareSetting.getShareMode();
        shareText = shareSetting.getShareText();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations, so the sheet disappears without a transition on every
        // finish path.
        overridePendingTransition(0, 0);

    }

    @Override
    public void onClick(View view) {
        AnimUtils.playClickAnim(view);
        // Reset on every click, so onResume only takes DialogQrcode's result when this very click
        // opened it.
        shareStarted = false;
        if (view.getId() == R.id.iv_close) {
            finish();
        } else if (view.getId() == com.galvivo.bird.R.id.layout_root) {
            finish();
        } else {
            // Every click other than close and the backdrop counts toward the share task,
            // including the QR code and copy-link buttons.
            TaskHelper taskHelper = TaskHelper.getInstance();
            taskHelper.triggerTask(TaskHelper.TaskType.SHARE);
        }
        // Image mode wins. When imgPath is set, a platform button shares the image and returns
        // here, and only the QR code and link buttons reach the code below.
        if (handleDialogShare(view)) return;
        if (view.getId() == com.galvivo.bird.R.id.iv_wechat) {
            if (shareMode == 0) {
                ShareProxyUtils.getInstance(this).shareUrlOne(shareText);
            } else
                shareWithWay(this, movieId, ShareWay.WECHAT_FRIEND);
            markShared();
        }
        if (view.getId() == com.galvivo.bird.R.id.iv_wechat_circle) {
            shareWithWay(this, movieId, ShareWay.WECHAT);
            markShared();
        }
        if (view.getId() == com.galvivo.bird.R.id.iv_qq) {
            if (shareMode == 0) {
                ShareProxyUtils.getInstance(this).shareUrlTwo(shareText);
            } else
                shareWithWay(this, movieId, ShareWay.QQ);
            markShared();
        }
        if (view.getId() == com.galvivo.bird.R.id.iv_qzone) {
            if (shareMode == 0) {
                ShareProxyUtils.getInstance(this).shareUrlThree(shareText);
            } else
                shareWithWay(this, movieId, ShareWay.QQ_ZONE);
            markShared();
        }
        if (view.getId() == com.galvivo.bird.R.id.iv_sina) {
            shareWithWay(this, movieId, ShareWay.SINE);
            markShared();
        }
        if (view.getId() == com.galvivo.bird.R.id.iv_more) {
            if (shareMode == 0) {
                ShareProxyUtils.getInstance(this).shareUrlFour(shareText);
            } else
                shareWithWay(this, movieId, ShareWay.MORE);
            markShared();
        }

        // The flag is raised before DialogQrcode opens, and the WECHAT way is passed for the QR
        // code button.
        if (view.getId() == com.galvivo.bird.R.id.iv_qrcode) {
            markShared();
            shareWithWay(this, movieId, ShareWay.WECHAT);
        }

        // Converts the share text asynchronously, then copies the result to the clipboard and
        // finishes inside the callback. markShared is not called, so the flag stays false for a
        // link copy.
        if (view.getId() == com.galvivo.bird.R.id.iv_link) {
            ShareProxyUtils.getInstance(this).convertShareUrl(shareText, new ShareProxyUtils.OnConvertListener() {
                @Override
                public void onConverted(String result) {
                    CommonUtils.copyToClipboard(getBaseContext(), result);
                    CommonToast.showToast("已复制分享内容到剪贴板！");
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: with shareMode 1, tapping QQ runs shareWithWay, which sets shareStarted, and
        // markShared, which sets waitingResume. On return the flag becomes
        // DialogQrcode.consumeShareFlag() and the sheet closes. With shareMode 0, shareStarted
        // stays false and the flag stays true.
        if (waitingResume) {
            if (shareStarted)
                shareFlag = DialogQrcode.consumeShareFlag();
            finish();
        }
        // Disarmed after each resume, so later resumes do not close the sheet unless another share
        // arms it again.
        waitingResume = false;
    }

    private boolean handleDialogShare(View view) {
        // A null or empty imgPath means movie mode, and the caller carries on with the per-button
        // handling.
        if (TextUtils.isEmpty(imgPath)) return false;
        if (view.getId() == com.galvivo.bird.R.id.iv_wechat) {
            DialogQrcode.shareImage(ShareWay.WECHAT_FRIEND, shareText, imgPath);
            finish();
            return true;
        }
        if (view.getId() == com.galvivo.bird.R.id.iv_wechat_circle) {
            DialogQrcode.shareImage(ShareWay.WECHAT, shareText, imgPath);
            finish();
            return true;
        }
        if (view.getId() == com.galvivo.bird.R.id.iv_qq) {
            DialogQrcode.shareImage(ShareWay.QQ, shareText, imgPath);
            finish();
            return true;
        }
        if (view.getId() == com.galvivo.bird.R.id.iv_qzone) {
            DialogQrcode.shareImage(ShareWay.QQ_ZONE, shareText, imgPath);
            finish();
            return true;
        }
        if (view.getId() == com.galvivo.bird.R.id.iv_sina) {
            DialogQrcode.shareImage(ShareWay.SINE, shareText, imgPath);
            finish();
            return true;
        }
        if (view.getId() == com.galvivo.bird.R.id.iv_more) {
            DialogQrcode.shareImage(ShareWay.MORE, shareText, imgPath);
            finish();
            return true;
        }
        return false;
    }


    /**
     * 通过DialogQrcode按指定方式分享
     */
    private void shareWithWay(Activity activity, int movieId, ShareWay shareWay) {
        // Tells onResume to take the share result from DialogQrcode rather than trusting
        // markShared alone.
        shareStarted = true;
        DialogQrcode.start(activity, movieId, shareWay, shareConfigName);
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.activity_share;
    }

    /**
     * 以图片打开分享页，未登录时先跳转登录
     */
    public static void startShare(Context context, String imgPath) {
        // Users who are not logged in are sent to login, and the sheet is not opened.
        if (!UserProvider.getInstance().isLogin()) {
            JumpCenter.requireLogin(context);
            return;
        }
        Intent intent = new Intent(context, ActivityShare.class);
        intent.putExtra("imgPath", imgPath);
        // Image shares always use this fixed config name, so initView loads the same setting for
        // them each time.
        intent.putExtra("shareConfigName", "config.share.setting.me");
        IntentUtils.startActivity(context, intent);
    }

    /**
     * 分享方式
     */
    public enum ShareWay {
        WECHAT_FRIEND("微信通讯"),
        WECHAT("微信朋友圈"),
        QQ("QQ通讯"),
        QQ_ZONE("微信空间"),
        SINE_FRIEND("新浪好友"),
        SINE("新浪微博"),
        MORE("更多");

        /**
         * Display label given to each constant. It is a separate public field from the enum's
         * built-in name().
         */
        public String name;

        ShareWay(String name) {
            this.name = name;
        }
    }

    static class ViewHolder {
        ImageView closeButton;
        ImageView wechatButton;
        ImageView wechatCircleButton;
        ImageView qqButton;
        ImageView qzoneButton;
        ImageView sinaButton;
        ImageView qrcodeButton;
        ImageView linkButton;
        ImageView moreButton;
        RelativeLayout rootLayout;

        ViewHolder(Activity activity) {
            closeButton = (ImageView) activity.findViewById(R.id.iv_close);
            wechatButton = (ImageView) activity.findViewById(com.galvivo.bird.R.id.iv_wechat);
            wechatCircleButton = (ImageView) activity.findViewById(com.galvivo.bird.R.id.iv_wechat_circle);
            qqButton = (ImageView) activity.findViewById(com.galvivo.bird.R.id.iv_qq);
            qzoneButton = (ImageView) activity.findViewById(com.galvivo.bird.R.id.iv_qzone);
            sinaButton = (ImageView) activity.findViewById(com.galvivo.bird.R.id.iv_sina);
            LinearLayout layoutLine = (LinearLayout) activity.findViewById(com.galvivo.bird.R.id.layout_line_1);
            qrcodeButton = (ImageView) activity.findViewById(com.galvivo.bird.R.id.iv_qrcode);
            linkButton = (ImageView) activity.findViewById(com.galvivo.bird.R.id.iv_link);
            moreButton = (ImageView) activity.findViewById(com.galvivo.bird.R.id.iv_more);
            rootLayout = (RelativeLayout) activity.findViewById(com.galvivo.bird.R.id.layout_root);
        }
    }

    /**
     * Movie mode: the intent has no imgPath, so platform buttons follow shareMode rather than the
     * image share. movieName is put in the intent as well.
     */
    public static void start(Context context, String movieName, int movieId, String shareConfigName) {
        if (!UserProvider.getInstance().isLogin()) {
            JumpCenter.requireLogin(context);
            return;
        }
        Intent intent = new Intent(context, ActivityShare.class);
        intent.putExtra("movieName", movieName);
        intent.putExtra("movieId", movieId);
        intent.putExtra("shareConfigName", shareConfigName);
        IntentUtils.startActivity(context, intent);
    }

}
