/*
 * Edits one user profile field on a small screen. The intent's type picks the field, and type 1,
 * the default, edits the nickname. Submit checks the raw text, builds a params map for editUser,
 * and on success closes the screen, posts UserEvent(4) on the default EventBus and reports the
 * CHANGE_NICK task. The close icon only finishes the screen.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.galvivo.chat.R;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.user.net.UserModel;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ActivityMiniEditor extends BaseActivity implements View.OnClickListener {

    static class ViewHolder {
        ImageView closeIcon;
        TextView titleView;
        EditText editText;
        Button submitButton;
        StatefulLayout stateLayout;

        ViewHolder(BaseActivity activity) {
            closeIcon = activity.findViewById(R.id.iv_close);
            titleView = activity.findViewById(com.galvivo.danmu.R.id.tv_title);
            editText = activity.findViewById(com.galvivo.adv.R.id.edit_text);
            submitButton = activity.findViewById(com.galvivo.adv.R.id.btn_submit);
            stateLayout = activity.findViewById(com.galvivo.adv.R.id.layout_state);
        }
    }

    private ViewHolder holder;
    /**
     * The field being edited; 1 is the nickname and is the only value handled below.
     */
    private int type = 1;//1. 昵称

    private void submit() {
        // The text is not trimmed, so spaces count toward both checks: a two-space entry passes
        // the empty check.
        String input = holder.editText.getText().toString();
        if (TextUtils.isEmpty(input)) {
            CommonToast.showToast("请输入后再试");
            return;
        }
        // Only type 1 adds a field, so for any other type the map is sent empty.
        Map<String, String> params = new HashMap<>();
        if (type == 1) {
            // The limit counts chars, so an 11-character nickname is rejected before any request
            // is made.
            if (input.length() > 10) {
                CommonToast.showToast("昵称不能超过10个字符!");
                return;
            }
            params.put("nickname", input);
        }
        UserProvider.getInstance().editUser(params, new OnHttpListener<BaseResult<UserModel>>() {
            @Override
            public void onData(BaseResult<UserModel> data) throws Throwable {
                holder.stateLayout.showContent();
                finish();
                CommonToast.showToast("修改成功！");
                // Posted after finish, so subscribers on the default bus learn that the edit went
                // through, tagged with code 4.
                EventBus.getDefault().post(new UserEvent(4));

                if (type == 1) {
                    // Task credit is given only for nickname edits.
                    TaskHelper.getInstance().triggerTask(TaskHelper.TaskType.CHANGE_NICK);
                }
            }

            @Override
            public boolean handleError(Throwable t) {
                // Shows the error and keeps the screen open so the text can be corrected.
                holder.stateLayout.showContent();
                CommonToast.showToast(t.getMessage());
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Two separate checks; any view id matches at most one of them.
        if (v.getId() == R.id.iv_close) {
            finish();
        }
        if (v.getId() == com.galvivo.adv.R.id.btn_submit) {
            submit();
        }
    }

    @Override
    protected void initView(Bundle bundle) {
        holder = new ViewHolder(this);
        holder.closeIcon.setOnClickListener(this);
        holder.submitButton.setOnClickListener(this);
        holder.editText.requestFocus();
        // A missing extra means nickname editing; the title and hint are set only for type 1.
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            holder.titleView.setText("修改昵称");
            holder.editText.setHint("请输入昵称");
        }
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.activity_mini_editor;
    }


    /**
     * type selects the field to edit, and 1 edits the nickname.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ActivityMiniEditor.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
