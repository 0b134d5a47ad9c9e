/*
 * An activity that builds a shareable daily check-in card and hands it to the share flow. initView
 * loads the sign config and closes at once if the config has no cards. Otherwise it picks one card
 * at random to fill the title, description, image and button text, next to today's date and
 * weekday. The QR code is built on a pool thread from the share URL and handed back through
 * WorkHandler, which sets the image on the thread that created the handler. The share button asks
 * for storage permission, renders the content layout to a file, adds it to the media store,
 * requests a media scan and starts ActivityShare with the file path. Close finishes the activity,
 * and a tap on the image opens the card's button URL.
 */
package com.galvivo.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.galvivo.base.BaseActivity;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.net.data.ConfigSignModel;
import com.galvivo.permissions.PermissionsCallback;
import com.galvivo.permissions.PermissionsChecker;
import com.galvivo.third.qrcode.QRCodeHelper;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.ShareProxyUtils;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.FormatUtils;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.RoundFrameLayout;
import com.galvivo.views.widgets.TextDrawableView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class DialogDailySignShare extends BaseActivity implements View.OnClickListener {
    private ViewHolder viewHolder;
    private PermissionsChecker permissionsChecker;
    private ConfigSignModel signModel;
    /**
     * Holds the string from buildShareUrl(-1), which is the text encoded into the QR code, not a
     * file name.
     */
    private String shareFileName;
    private WorkHandler workHandler;
    /**
     * Used as both the width and the height of the QR bitmap.
     */
    private int qrSize = 210;
    /**
     * Chosen once in initView. onClick and the save callback both read it, so they rely on
     * initView having got past its empty-config check.
     */
    private ConfigSignModel.CldListBean selectedCard;

    private void handleMessage(Message message) {
        // Only the QR result message, what -1, is handled; all other messages are ignored.
        if (message.what == -1) {
            this.viewHolder.qrImage.setImageBitmap((Bitmap) message.obj);
        }
    }

    private String getDateWithWeekday() {
        String[] weekdayNames = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Date now = new Date();
        Calendar instance = Calendar.getInstance();
        // On a Saturday DAY_OF_WEEK is 7, so index 6 picks the last name. The date text and the
        // weekday both come from the current time.
        int dayOfWeek = instance.get(Calendar.DAY_OF_WEEK);
        // Android Calendar.DAY_OF_WEEK: SUNDAY=1, MONDAY=2... SATURDAY=7
        return FormatUtils.formatDate(now.getTime()) + " " + weekdayNames[dayOfWeek - 1];
    }

    private void saveShareImage() {
        this.permissionsChecker.request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionsCallback() {
            @Override
            public void onGranted() {
                try {
                    // The button is disabled and relabelled while the view is saved and shared. It
                    // is enabled again with the card's button text after ActivityShare starts.
                    DialogDailySignShare.this.viewHolder.shareButton.setEnabled(false);
                    DialogDailySignShare.this.viewHolder.shareButton.setText("正在分享中…");
                    // Renders the content layout, which holds the card, the date and the QR code,
                    // into an image file and returns its path. That path feeds the media store
                    // insert, the scan broadcast and the share screen.
                    String b = BitmapUtils.saveViewToFile(DialogDailySignShare.this.viewHolder.contentLayout);
                    // Adds a copy of the image to the media store, using the app name as both
                    // title and description.
                    MediaStore.Images.Media.insertImage(
                            DialogDailySignShare.this.getContentResolver(),
                            b,
                            DialogDailySignShare.this.getString(R.string.app_name),
                            DialogDailySignShare.this.getString(R.string.app_name)
                    );
                    // getShareUri returns a content URI on API 24 and above, a file URI below
                    // that, and null when the file is missing.
                    DialogDailySignShare.this.sendBroadcast(new Intent(
                            "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                            DialogDailySignShare.this.getShareUri(b)
                    ));
                    CommonToast.showToast("保存成功！");
                    ActivityShare.startShare(DialogDailySignShare.this.getBaseContext(), b);
                    DialogDailySignShare.this.viewHolder.shareButton.setEnabled(true);
                    DialogDailySignShare.this.viewHolder.shareButton.setText(DialogDailySignShare.this.selectedCard.getBtnText());
                } catch (Throwable th) {
                    // Any failure while saving, inserting or starting the share shows the
                    // save-failed toast.
                    th.printStackTrace();
                    CommonToast.showToast("保存失败！");
                }
            }

            @Override
            public void onDenied(List<String> unauthorized) {
                // When permission is denied, only a toast is shown and nothing is saved.
                CommonToast.showToast("获取保存权限失败！");
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.galvivo.bird.R.id.tv_bottom_share) {
            saveShareImage();
        } else if (view.getId() == com.galvivo.chat.R.id.iv_close) {
            finish();
        } else if (!TextUtils.isEmpty(this.selectedCard.getBtnUrl())) {
            // Listeners are set only on the image, close and share views, so this branch handles
            // taps on the image.
            CommonUtils.openUrl(this, this.selectedCard.getBtnUrl());
        }
    }

    private void generateQrCode(final String url) {
        // The bitmap is built from the url argument and goes through workHandler instead of being
        // set on the view directly, because this method is started on a pool thread.
        ShareProxyUtils.getInstance(getBaseContext()).convertShareUrl(url, new ShareProxyUtils.OnConvertListener() {
            @Override
            public void onConverted(String str) {
                Bitmap qrCodeBitmap = QRCodeHelper.createQRCode(url, 0, -11908534, qrSize, qrSize);
                Message message = new Message();
                message.what = -1;
                message.obj = qrCodeBitmap;
                workHandler.sendMessage(message);
            }
        });
    }

    private Uri getShareUri(String str) {
        File file = new File(str);
        if (!file.exists()) {
            return null;
        }
        // From API 24 a file URI cannot be shared outside the app, so a FileProvider content URI
        // is built instead. Its authority has to match the provider declared for the app.
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(
                    GlobalApp.appContext,
                    "com.danzhudmx.android.fileprovider",
                    file
            );
        }
        return Uri.fromFile(file);
    }

    public static void launchIfAvailable(Context context) {
        ConfigSignModel load = ConfigSignModel.load();
        // Uses the same check as initView, so the activity is started only when there is at least
        // one card to show.
        if (load != null && !CollectionUtil.isEmpty(load.getCldList())) {
            IntentUtils.startActivity(context, new Intent(context, DialogDailySignShare.class));
        }
    }

    @Override
    protected void initView(Bundle bundle) {
        this.viewHolder = new ViewHolder(this);
        this.viewHolder.thumbImage.setOnClickListener(this);
        this.viewHolder.closeButton.setOnClickListener(this);
        this.viewHolder.shareButton.setOnClickListener(this);
        this.permissionsChecker = new PermissionsChecker(this);

        signModel = ConfigSignModel.load();
        // With no config or no cards, the activity closes right away and the remaining fields stay
        // unset.
        if (signModel == null || CollectionUtil.isEmpty(signModel.getCldList())) {
            finish();
            return;
        }
        // nextInt(size) returns a value from 0 to size - 1; with three cards, index 0, 1 or 2 may
        // be chosen.
        selectedCard = signModel.getCldList().get(new Random().nextInt(signModel.getCldList().size()));
        viewHolder.titleText.setText(selectedCard.getTitle());
        this.viewHolder.mainDesText.setText(this.selectedCard.getDescription());
        this.viewHolder.dateText.setText(getDateWithWeekday());

        BirdImageLoader.loadRoundedImage(this.viewHolder.thumbImage, this.selectedCard.getUrl());
        this.shareFileName = BirdFormatUtils.buildShareUrl(-1);
        // The handler must exist before the pool task starts, because the QR callback posts to it.
        // It is bound to the looper of the thread running initView.
        this.workHandler = new WorkHandler(this);
        ThreadPools.getInstance().execute(() -> generateQrCode(shareFileName));
        viewHolder.qrText.setText("长按或扫描\n下载" + getString(R.string.app_name));
        viewHolder.bottomText.setText("分享来自" + getString(R.string.app_name) + "APP");
        viewHolder.shareButton.setText(selectedCard.getBtnText());
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.dialog_daily_sign_share;
    }

    /**
     * Static and holding the activity only weakly, so queued messages do not keep a finished
     * activity alive. Messages that arrive after the activity is collected are dropped.
     */
    public static class WorkHandler extends Handler {
        public WeakReference<DialogDailySignShare> activityRef;

        public WorkHandler(DialogDailySignShare dialogDailySignShare) {
            this.activityRef = new WeakReference<>(dialogDailySignShare);
        }

        @Override
        public void handleMessage(Message message) {
            WeakReference<DialogDailySignShare> weakReference = this.activityRef;
            if (weakReference != null && weakReference.get() != null) {
                this.activityRef.get().handleMessage(message);
            }
        }
    }

    static class ViewHolder {
        TextDrawableView titleText;
        TextView dateText;
        ImageView thumbImage;
        TextView mainDesText;
        ImageView qrImage;
        TextView qrText;
        TextView bottomText;
        RelativeLayout contentLayout;
        ImageView closeButton;
        TextView shareButton;

        ViewHolder(BaseActivity baseActivity) {
            this.titleText = baseActivity.findViewById(com.galvivo.danmu.R.id.tv_title);
            this.dateText = baseActivity.findViewById(com.galvivo.bird.R.id.tv_date);
            this.thumbImage = baseActivity.findViewById(com.danzhudmx.android.R.id.iv_thumb);
            RoundFrameLayout coverLayout = baseActivity.findViewById(com.galvivo.bird.R.id.layout_cover);
            this.mainDesText = baseActivity.findViewById(com.galvivo.bird.R.id.tv_main_des);
            this.qrImage = baseActivity.findViewById(com.galvivo.bird.R.id.iv_main_qr);
            this.qrText = baseActivity.findViewById(com.galvivo.bird.R.id.tv_qr);
            RelativeLayout mainLayout = baseActivity.findViewById(com.galvivo.adv.R.id.layout_main);
            this.bottomText = baseActivity.findViewById(com.galvivo.bird.R.id.tv_bottom);
            this.contentLayout = baseActivity.findViewById(R.id.layout_content);
            this.closeButton = baseActivity.findViewById(com.galvivo.chat.R.id.iv_close);
            this.shareButton = baseActivity.findViewById(com.galvivo.bird.R.id.tv_bottom_share);
        }
    }
}
