/*
 * Shows a share card for a movie or a share configuration, with a QR code the user can share or
 * save. `initView` reads the intent extras, loads a `ConfigShareSetting` by name and fills the
 * intro text and link. When a movie id is given it also fetches the drama detail to set the title,
 * cover and share text. `loadQrcode` builds or reuses a cached QR bitmap on a pool thread and
 * hands it to `WorkHandler`, which sets it on the image view. A tap on share captures the card
 * layout to a file and passes it to `shareImage`; a long press saves that capture to the gallery.
 */
package com.galvivo.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galvivo.base.BaseActivity;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigShareSetting;
import com.galvivo.net.data.DramaBean;
import com.galvivo.permissions.PermissionsCallback;
import com.galvivo.permissions.PermissionsChecker;
import com.galvivo.third.qrcode.QRCodeHelper;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.ShareProxyUtils;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.utils.encrypt.Base64Util;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.CustomRoundImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class DialogQrcode extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {


    /**
     * Link encoded into the QR code: the configured content link, or a URL built from `movieId`
     * when that link is empty.
     */
    private String qrcodeContent = "";
    /**
     * -1 means no movie; the cover name is hidden and no detail request is made.
     */
    private int movieId = -1;
    /**
     * Width and height, in pixels, passed to `createQRCode` for a new bitmap.
     */
    private int qrcodeSize = 210;
    private ViewHolder holder;
    /**
     * Created in `initView` before `loadQrcode` runs, because the pool thread posts the finished
     * bitmap through it.
     */
    public WorkHandler workHandler;
    private ActivityShare.ShareWay shareWay;
    private String shareText;
    private String shareConfigName;
    private PermissionsChecker permissionsChecker;

    /**
     * Static, so the flag is shared by all instances and outlives this screen; other code reads it
     * through `consumeShareFlag`.
     */
    private static boolean shareClicked = false;

    static class ViewHolder {
        ImageView qrcodeImage;
        TextView coverName;
        ImageView closeButton;
        Button shareButton;
        CustomRoundImageView coverImage;
        RelativeLayout mainLayout;
        FrameLayout qrcodeLayout;
        TextView introText;

        /**
         * Looks views up in the activity's current content, so it must be built after the layout
         * from `getLayoutId` is in place.
         */
        ViewHolder(Activity context) {
            TextView tvTips = (TextView) context.findViewById(R.id.tv_tips);
            coverImage = (CustomRoundImageView) context.findViewById(R.id.iv_cover);
            RelativeLayout rlCover = (RelativeLayout) context.findViewById(R.id.layout_cover);
            coverName = (TextView) context.findViewById(R.id.tv_cover_name);
            View viewLine = context.findViewById(R.id.view_line);
            qrcodeImage = (ImageView) context.findViewById(R.id.iv_qrcode);
            qrcodeLayout = (FrameLayout) context.findViewById(R.id.layout_qrcode);
            introText = (TextView) context.findViewById(R.id.tv_intro);
            LinearLayout layoutIntro = (LinearLayout) context.findViewById(R.id.layout_intro);
            View viewMask = (View) context.findViewById(R.id.view_mask);
            closeButton = context.findViewById(R.id.iv_close);
            mainLayout = context.findViewById(R.id.layout_main);
            shareButton = (Button) context.findViewById(R.id.btn_share);
            TextView tvUrl = (TextView) context.findViewById(R.id.tv_url);

        }
    }

    /**
     * 生成二维码
     */
    private void loadQrcode(String url) {
        // The URL is first passed through `convertShareUrl`; the QR code encodes the converted
        // value, not the raw link.
        ShareProxyUtils.getInstance(this).convertShareUrl(url, new ShareProxyUtils.OnConvertListener() {
            @Override
            public void onConverted(String url) {
                ThreadPools.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        // The cache file name is the Base64 form of the converted URL, so the same
                        // link maps to the same file in the external cache dir.
                        File file = new File(getExternalCacheDir(), Base64Util.encode(url) + ".png");
                        // On a miss the QR bitmap is drawn with a transparent background and dark
                        // grey modules, then saved; on a hit the stored file is decoded instead.
                        if (!file.exists()) {
                            bitmap = QRCodeHelper.createQRCode(url, Color.TRANSPARENT, 0xFF4A4A4A, qrcodeSize, qrcodeSize);
                            BitmapUtils.saveBitmap(bitmap, Base64Util.encode(url) + ".png");
                        } else {
                            bitmap = BitmapUtils.decodeFile(file.getPath());
                        }
                        // `what` = -1 is the only code `handleMessage` acts on; the bitmap rides
                        // in `obj` because views can't be touched from this pool thread.
                        Message msg = new Message();
                        msg.what = -1;
                        msg.obj = bitmap;
                        workHandler.sendMessage(msg);
                    }
                });

            }
        });
    }

    /**
     * 转换content uri
     */
    private Uri getFileUri(String path) {
        Uri imageUri = null;
        File file = new File(path);
        // Returns null when the file does not exist, and the caller passes that null straight into
        // the scan intent.
        if (!file.exists()) return imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //兼容7.0以上版本，需要做provider引导转换
            imageUri = FileProvider.getUriForFile(GlobalApp.appContext, "com.danzhudmx.android.fileprovider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        return imageUri;
    }

    /**
     * A `Handler` built with no looper uses the looper of the thread that creates it, here the
     * thread running `initView`. It holds the activity only weakly, so a pending message does not
     * keep a closed screen alive.
     */
    public static class WorkHandler extends Handler {
        public WeakReference<DialogQrcode> qrcodeRef;

        public WorkHandler(DialogQrcode qrcode) {
            qrcodeRef = new WeakReference<>(qrcode);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is silently dropped.
            if (qrcodeRef != null && qrcodeRef.get() != null)
                qrcodeRef.get().handleMessage(msg);
        }
    }


    private void handleMessage(Message msg) {
        if (msg.what == -1) {
            Bitmap bitmap = (Bitmap) msg.obj;
            holder.qrcodeImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Reads and clears in one step: after a share tap, the first call returns true and any later
     * call returns false until share is tapped again.
     */
    public static boolean consumeShareFlag() {
        boolean value = shareClicked;
        shareClicked = false;
        return value;
    }


    private void updateCoverVisibility() {
        // The name row only makes sense when a movie was passed; with `movieId` -1 it is removed
        // from the layout.
        holder.coverName.setVisibility(movieId == -1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after `super.finish()` so the bottom slide animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_exit);
    }

    @Override
    public void onClick(View v) {
        // Any click clears the flag first, so only a share tap leaves it true.
        shareClicked = false;
        if (v.getId() == R.id.iv_close) {
            finish();
        }
        if (v.getId() == R.id.btn_share) {
            shareClicked = true;
            // Captures the whole card (cover, intro, QR) as an image file; `shareText` is still
            // null if the drama detail has not arrived.
            String filePath = BitmapUtils.captureView(holder.mainLayout);
            shareImage(shareWay, shareText, filePath);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Needs write access to external storage before the capture can be inserted into the media
        // store.
        permissionsChecker.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsCallback() {
            @Override
            public void onGranted() {
                try {
                    String filePath = BitmapUtils.captureView(holder.mainLayout);
                    // The capture is inserted into the gallery with the app name as both title and
                    // description; the broadcast then asks the media scanner to index the file.
                    MediaStore.Images.Media.insertImage(getContentResolver(), filePath, getString(R.string.app_name), getString(R.string.app_name));
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, getFileUri(filePath)));
                    CommonToast.show("保存成功！");
                } catch (Throwable e) {
                    e.printStackTrace();
                    CommonToast.show("保存失败！");
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                CommonToast.show("获取保存权限失败！");
            }
        });
        // Returning true consumes the long press, so no click is delivered for the same touch.
        return true;
    }

    @Override
    protected void initView(Bundle data) {
        // The holder is built before any listener is attached, since every listener goes onto its
        // views.
        holder = new ViewHolder(this);
        holder.closeButton.setOnClickListener(this);
        holder.shareButton.setOnClickListener(this);
        holder.qrcodeLayout.setBackgroundDrawable(new QrcodeCornerDrawable());
        holder.mainLayout.setOnLongClickListener(this);
        workHandler = new WorkHandler(this);
        permissionsChecker = new PermissionsChecker(this);

        // Extras use the same keys that `start` writes; a missing `movieId` falls back to -1.
        if (getIntent() != null) {
            movieId = getIntent().getIntExtra("movieId", -1);
            shareWay = (ActivityShare.ShareWay) getIntent().getSerializableExtra("shareWay");
            shareConfigName = getIntent().getStringExtra("shareConfigName");
        }
        updateCoverVisibility();

        shareClicked = false;
        // An empty config name or a missing config closes the screen and returns early, so no QR
        // code is loaded.
        if (TextUtils.isEmpty(shareConfigName)) {
            Toast.makeText(this, "分享配置获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        ConfigShareSetting share_setting = GlobalConfig.getInstance().getObject(shareConfigName, ConfigShareSetting.class, null);
        if (share_setting == null) {
            Toast.makeText(this, "分享配置获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String content = share_setting.getText();

        if (!TextUtils.isEmpty(content)) {
            // Turns the two-character sequence backslash-n stored in the config text into real
            // line breaks, e.g. "a\\nb" becomes two lines.
            content = content.replace("\\n", "\n");
        }

        // Only this configuration name takes its cover image from the config; otherwise the cover
        // comes from the drama detail, if any.
        if ("config.share.setting.me".equals(shareConfigName)) {
            BirdImageLoader.loadRoundedImage(holder.coverImage, share_setting.getImage());
        }

        qrcodeContent = share_setting.getContentLink();
        if (TextUtils.isEmpty(qrcodeContent)) {
            qrcodeContent = BirdFormatUtils.buildShareUrl(movieId);
        }

        // With no config text, the intro falls back to an HTML resource string formatted with the
        // app name.
        holder.introText.setText(TextUtils.isEmpty(content) ? Html.fromHtml(String.format(getResources().getString(R.string.share_qr_content), getResources().getString(R.string.app_name))) : content);


        // The detail request and the QR generation run independently; either can finish first.
        if (movieId != -1) {
            BirdApiService.getDataApi().getDramaDetail("" + movieId, BirdFormatUtils.cacheHeaders())
                    .compose(RxTransformer.transformer)
                    .subscribe(new OnHttpListener<BaseResult<DramaBean>>() {
                        @Override
                        public void onData(BaseResult<DramaBean> result) throws Throwable {
                            // Only a 200 result fills the share text, cover and title; any other
                            // code leaves them unchanged.
                            if (result.getCode() == 200) {
                                shareText = BirdFormatUtils.buildShareTitle(qrcodeContent, result.getData().getName(), shareConfigName);
                                BirdImageLoader.loadRoundedImage(holder.coverImage, result.getData().getCoverImage().getThumbnailPath());
                                String msg = getResources().getString(R.string.share_qr_content_msg);
                                holder.coverName.setText(Html.fromHtml(String.format(msg, result.getData().getName())));
                            }
                        }

                        @Override
                        public boolean handleError(Throwable e) {
                            return super.handleError(e);
                        }
                    });
        }
        // Last step, once `workHandler` and `qrcodeContent` are both set.
        loadQrcode(qrcodeContent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qrcode_dialog;
    }

    public static void shareImage(ActivityShare.ShareWay way, String url, String filePath) {
        // Task trigger and share statistic run before the switch, for every share way.
        TaskHelper.getInstance().triggerTask(TaskHelper.TaskType.SHARE);
        StatisticsHelper.INSTANCE.reportShare("分享图片", way.name);
        // Each share way sends the file, or the link with the file or path, through a different
        // `ShareProxyUtils` method.
        switch (way) {
            case QQ:
                ShareProxyUtils.getInstance(GlobalApp.getContext()).shareFile(new File(filePath));
                break;
            case WECHAT:
                ShareProxyUtils.getInstance(GlobalApp.getContext()).shareUrlWithFile(url, new File(filePath));
                break;
            case QQ_ZONE:
                // This case passes the path string, not a `File`, together with the link.
                ShareProxyUtils.getInstance(GlobalApp.getContext()).shareUrlWithText(url, filePath);
                break;
            case SINE:
                ShareProxyUtils.getInstance(GlobalApp.getContext()).shareUrlAndFile(url, new File(filePath));
                break;
            case WECHAT_FRIEND:
                ShareProxyUtils.getInstance(GlobalApp.getContext()).shareFileTwo(new File(filePath));
                break;
            case MORE:
                ShareProxyUtils.getInstance(GlobalApp.getContext()).shareFileThree(new File(filePath));
                break;
        }
    }

    /**
     * Puts the three extras that `initView` reads back by the same keys.
     */
    public static void start(Activity activity, int movieId, ActivityShare.ShareWay way, String shareConfigName) {
        Intent intent = new Intent(activity, DialogQrcode.class);
        intent.putExtra("movieId", movieId);
        intent.putExtra("shareWay", way);
        intent.putExtra("shareConfigName", shareConfigName);
        IntentUtils.startActivity(activity, intent);
    }


}
