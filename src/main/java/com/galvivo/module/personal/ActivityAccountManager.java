/*
 * Lets the signed-in user change their avatar, open the nickname editor, or log out from a
 * full-window panel. Picking an avatar runs as a chain: a media permission request, a gallery pick
 * returned through startForResult, and a square UCrop crop written to the external cache.
 * onActivityResult then uploads the cropped file and passes the first returned path to editUser.
 * The permission checker is kept in a field so that onRequestPermissionsResult can forward the
 * system's answer to it. The loading indicator stays up from the start of the upload until the
 * profile update succeeds or either request fails.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.galvivo.base.BaseActivity;
import com.galvivo.chat.R;
import com.galvivo.engineer.EngineerConfig;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseHttpService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.resp.UploadResp;
import com.galvivo.permissions.PermissionsCallback;
import com.galvivo.permissions.PermissionsChecker;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ActivityAccountManager extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.activity_upload_thumb;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setFullScreenWindow();

        // 初始化控件
        viewHolder = new ViewHolder(this);

        // 设置监听器
        viewHolder.closeIcon.setOnClickListener(this);
        viewHolder.choiceButton.setOnClickListener(this);
        viewHolder.exitButton.setOnClickListener(this);
        viewHolder.nickButton.setOnClickListener(this);

        // Bottom padding is 10 * dp plus the navigation bar height, so the buttons sit above the
        // system navigation bar rather than under it.
        viewHolder.contentLayout.setPadding(0, 0, 0, 10 * dp + SystemProperty.getNavigationBarHeight(this));

        // The logout button is made visible only when the engineer configuration is enabled;
        // otherwise it keeps the visibility set in the layout.
        if (EngineerConfig.getInstance().enabled) {
            viewHolder.exitButton.setVisibility(View.VISIBLE);
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityAccountManager.class));
    }

    /**
     * Ends the session through UserProvider, then closes the panel and confirms with a toast.
     */
    private void logout() {
        UserProvider.getInstance().logout();
        finish();
        CommonToast.show("退出账号成功！");
    }

    /**
     * Assigned when an avatar pick starts and read by onRequestPermissionsResult; it stays null
     * until the choice button is first pressed.
     */
    private PermissionsChecker permissionsChecker;

    private void pickAvatarFromGallery() {
        permissionsChecker = new PermissionsChecker(this);
        String[] permission;
        // Android 13 (API 33) and later request READ_MEDIA_IMAGES; earlier versions request
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= 33) {
            permission = new String[]{android.Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permission = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        permissionsChecker = new PermissionsChecker(this);
        permissionsChecker.request(permission, new PermissionsCallback() {
            @Override
            public void onGranted() {
                // A pick that returns no intent or no data Uri ends silently; otherwise the chosen
                // image's Uri goes straight to startCrop.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ActivityAccountManager.this.startForResult(intent, (requestCode, resultCode, resultData) -> {
                    if (resultData == null || (resultData.getData() == null)) {
                        return;
                    }
                    // 成功加载图片
                    Uri pickUri = resultData.getData();
                    startCrop(pickUri);
                });
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                // 权限申请失败
                CommonToast.show("获取权限失败！");
            }
        });
    }

    /**
     * Setting both dimensions to -1 (MATCH_PARENT) stretches the window to fill the screen.
     */
    private void setFullScreenWindow() {
        Window w = getWindow();
        w.setLayout(-1, -1);
    }

    /**
     * Passing 0 for both animations closes the panel without a transition, including after logout
     * and after a saved avatar.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The checker is null if no permission request has been made from this screen, and in that
        // case the result is dropped.
        if (permissionsChecker != null) {
            permissionsChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful crop results are handled here, because the gallery pick returns through
        // the startForResult callback instead. The loading state shown here is hidden by each
        // branch below except success, where updateAvatar takes over.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            viewHolder.stateLayout.showLoading();
            // 上传图片
            BaseHttpService.uploadImage(resultUri, new OnHttpListener<UploadResp>() {
                @Override
                public void onData(UploadResp resp) throws Throwable {
                    // An empty or missing data list is treated as an upload failure, because
                    // updateAvatar reads its first element.
                    if (resp == null || resp.getData() == null || resp.getData().isEmpty()) {
                        viewHolder.stateLayout.hideLoading();
                        CommonToast.show("上传出错");
                    } else {
                        updateAvatar(resp);
                    }
                }

                @Override
                public boolean handleError(Throwable throwable) {
                    super.handleError(throwable);
                    throwable.printStackTrace();
                    viewHolder.stateLayout.hideLoading();
                    CommonToast.show(throwable.getMessage());
                    return true;
                }
            });
        }
    }

    /**
     * Crops to a 1:1 ratio with output capped at 256 x 256 pixels, written to a BitmapUtils-named
     * file in the external cache. UCrop reports back through onActivityResult with
     * UCrop.REQUEST_CROP.
     */
    private void startCrop(@NonNull Uri uri) {
        String destinationFileName = BitmapUtils.createFileName();
        UCrop.of(uri, Uri.fromFile(new File(getExternalCacheDir(), destinationFileName)))
                .withAspectRatio(1, 1)
                .withMaxResultSize(256, 256)
                .start(this);
    }

    /**
     * Sends only the avatar key, set to the path of the first uploaded item. On success it closes
     * the panel, posts a UserEvent and triggers the avatar-change task. On failure the panel stays
     * open for another try.
     */
    private void updateAvatar(UploadResp resp) {
        Map<String, String> params = new HashMap<>();
        String pic = resp.getData().get(0).getPath();
        params.put("avatar", pic);
        UserProvider.getInstance().editUser(params, new OnHttpListener<BaseResult<UserModel>>() {

            @Override
            public void onData(BaseResult<UserModel> model) throws Throwable {
                viewHolder.stateLayout.hideLoading();
                ActivityAccountManager.this.finish();
                CommonToast.show("修改成功！");
                EventBus.getDefault().post(new UserEvent(4));
                TaskHelper.getInstance().triggerTask(TaskHelper.TaskType.CHANGE_AVATAR);
            }

            @Override
            public boolean handleError(Throwable throwable) {
                viewHolder.stateLayout.hideLoading();
                CommonToast.show("修改失败！");
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            finish();
        }
        if (view.getId() == com.galvivo.bird.R.id.btn_nick) {
            // This panel closes before the nickname editor starts, so leaving the editor does not
            // return here.
            finish();
            ActivityMiniEditor.start(this, 1);
        }
        if (view.getId() == com.galvivo.bird.R.id.btn_choice) {
            pickAvatarFromGallery();
        }

        if (view.getId() == com.galvivo.bird.R.id.btn_exit) {
            logout();
        }
    }

    private ViewHolder viewHolder;

    /**
     * Holds view references looked up once in initView, with ids drawn from several generated R
     * classes.
     */
    static class ViewHolder {

        ViewHolder(BaseActivity activity) {
            closeIcon = activity.findViewById(R.id.iv_close);
            choiceButton = activity.findViewById(com.galvivo.bird.R.id.btn_choice);
            exitButton = activity.findViewById(com.galvivo.bird.R.id.btn_exit);
            nickButton = activity.findViewById(com.galvivo.bird.R.id.btn_nick);
            stateLayout = activity.findViewById(com.galvivo.adv.R.id.layout_state);
            contentLayout = activity.findViewById(com.galvivo.adv.R.id.layout_content);
        }

        ImageView closeIcon;
        Button choiceButton;
        Button exitButton;
        Button nickButton;
        StatefulLayout stateLayout;
        LinearLayout contentLayout;
    }

}
