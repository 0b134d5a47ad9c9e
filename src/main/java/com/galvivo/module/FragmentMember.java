/*
 * Shows the member and invite page: share link, invite code, level name, one card per configured
 * user level, and a QR code for the share link. initViews fills these from the global config and
 * the current user, and generates the QR code only when user details exist. The QR image is cached
 * as a file named by the MD5 of the share URL, and a missing file is created on the thread pool.
 * In both cases a message with what -1 goes through WorkHandler, which hands it back to this
 * fragment so the image is loaded on the handler's thread.
 */
package com.galvivo.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.galvivo.MainTabActivity;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseFragment;
import com.galvivo.bird.R;
import com.galvivo.card.TaskItemCardImpl;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.invite.ActivityInviteDetail;
import com.galvivo.module.vips.ActivityJoinVip;
import com.galvivo.net.data.UserLevelsModel;
import com.galvivo.third.qrcode.QRCodeHelper;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.BirdVipControl;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.encrypt.Md5Utils;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.BitmapUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class FragmentMember extends BaseFragment implements View.OnClickListener {
    private ViewHolder viewHolder;
    private WorkHandler workHandler;
    /**
     * Set by generateQrCode before any message is sent, and read by handleMessage.
     */
    private String qrCodePath = null;
    private UserModel userModel;


    private void handleMessage(Message msg) {
        // -1 is the only message this page sends; it means the QR file at qrCodePath is ready to
        // show.
        if (msg.what == -1) {
            BirdImageLoader.loadImage(viewHolder.qrcodeView, qrCodePath);
        }
    }

    /**
     * 生成二维码图片
     */
    private void generateQrCode() {
        String url = BirdFormatUtils.buildShareUrl(-1);
        // The same URL always maps to the same file name, so a QR code is built once per share URL
        // and reused afterwards.
        qrCodePath = BitmapUtils.getCacheDir() + "/" + Md5Utils.md5Hex(url) + ".jpg";
        File file = new File(qrCodePath);
        if (file.exists()) {//有文件，则直接显示
            Message msg = new Message();
            msg.what = -1;
            workHandler.sendMessage(msg);
        } else {//无文件，则生成，并显示
            ThreadPools.getInstance().execute(() -> {
                // The URL is rebuilt inside the task, and the bitmap is saved by file name only.
                // The existence check above finds it next time only if saveBitmap writes into
                // BitmapUtils.getCacheDir().
                String shareUrl = BirdFormatUtils.buildShareUrl(-1);
                // The QR bitmap is 100 dp units on each side.
                Bitmap bmp = QRCodeHelper.createQRCode(shareUrl, 0, 0xFFFCAA01,
                        dpUnit * 100, dpUnit * 100);
                BitmapUtils.saveBitmap(bmp, Md5Utils.md5Hex(shareUrl) + ".jpg");
                Message msg = new Message();
                msg.what = -1;
                // Sent from the pool thread; the handler delivers it on its own looper's thread,
                // where the view can be updated.
                workHandler.sendMessage(msg);
            });
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.galvivo.adv.R.id.btn_submit) {
            startActivity(new Intent(getActivity(), ActivityJoinVip.class));
        }
        if (v.getId() == R.id.btn_detail) {
            ActivityInviteDetail.launch(getActivity());
        }
        if(v.getId() == R.id.layout_link_item){

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is shown only when the page is a tab of MainTabActivity.
        if (getActivity() instanceof MainTabActivity) {
            viewHolder.titleView.setVisibility(View.VISIBLE);
        }
        view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()),
                0, TabHelper.getTabBarHeight(getActivity()));
    }


    @Override
    protected void initViews() {
        // Built from getView(), so initViews needs the fragment's view to exist already.
        viewHolder = new ViewHolder(getView());
        // The no-argument Handler constructor binds it to the looper of the thread calling
        // initViews.
        workHandler = new WorkHandler(this);
        viewHolder.submitButton.setOnClickListener(this);
        viewHolder.detailButton.setOnClickListener(this);
        viewHolder.linkItemCard.setOnClickListener(this);
        viewHolder.linkView.setText(BirdFormatUtils.buildShareUrl(-1));
        // GCDefaultConst.getUserLevels() is passed as the default list for this config key.
        List<UserLevelsModel> levelsModels = GlobalConfig.getInstance().getConfigList("config.user.levels", UserLevelsModel.class, GCDefaultConst.getUserLevels());
        // Cleared first so that a repeated initViews does not add the cards twice.
        viewHolder.contentLayout.removeAllViews();
        for (int i = 0; i < levelsModels.size(); i++) {
            // Levels with a negative role type get no card.
            if (levelsModels.get(i).getRoleType() >= 0) {
                TaskItemCardImpl cardItemView = new TaskItemCardImpl(getContext());
                viewHolder.contentLayout.addView(cardItemView);
                cardItemView.bindData(new CardItemData(levelsModels.get(i)));
            }
        }
        userModel = UserProvider.getInstance().getUserInfo();
        if (userModel != null && userModel.getUserDetail() != null) {
            viewHolder.inviteCodeView.setText(userModel.getUserDetail().getInviteCode());
            String userLevel = BirdVipControl.getUserLevelName();
            // An empty level name leaves the layout's existing text in place.
            if (!TextUtils.isEmpty(userLevel)) {
                viewHolder.levelView.setText(userLevel);
            }
            generateQrCode();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member;
    }

    static class ViewHolder {
        TextView titleView;
        TextView levelView;
        TextView linkView;
        TextView inviteCodeView;
        ImageView qrcodeView;
        CardView linkItemCard;
        LinearLayout contentLayout;
        Button submitButton;
        Button detailButton;

        ViewHolder(View view) {
            qrcodeView = view.findViewById(R.id.iv_qrcode);
            TextView inviteTitleView = view.findViewById(R.id.tv_invite_title);
            inviteCodeView = view.findViewById(R.id.tv_invite_code);
            levelView = view.findViewById(R.id.tv_level);
            detailButton = view.findViewById(R.id.btn_detail);
            CardView inviteItemView = view.findViewById(R.id.layout_invite_item);
            TextView linkTitleView = view.findViewById(R.id.tv_link_title);
            TextView linkDescView = view.findViewById(R.id.tv_link_msg);
            linkView = view.findViewById(R.id.tv_link);
            linkItemCard = view.findViewById(R.id.layout_link_item);
            contentLayout = view.findViewById(com.galvivo.adv.R.id.layout_content);
            submitButton = view.findViewById(com.galvivo.adv.R.id.btn_submit);
            titleView = view.findViewById(com.galvivo.danmu.R.id.tv_title);

        }
    }

    /**
     * 静态handler
     */
    public static class WorkHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the fragment alive; once the fragment
         * has been collected, messages are dropped.
         */
        public WeakReference<FragmentMember> memberRef;

        public WorkHandler(FragmentMember activity) {
            this.memberRef = new WeakReference<FragmentMember>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (memberRef != null && memberRef.get() != null) {
                memberRef.get().handleMessage(msg);
            }
        }
    }
}
