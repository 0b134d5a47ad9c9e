/*
 * Shows the task center layout and reports the WATCH_VIP task to TaskHelper when its views are set
 * up; tapping the back area closes the screen.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.danzhudmx.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.module.task.TaskHelper;

public class ActivityMember extends BaseActivity implements View.OnClickListener {

    static class ViewHolder{
        LinearLayout backLayout;

        ViewHolder(BaseActivity activity){
            backLayout = activity.findViewById(R.id.layout_back);
            RelativeLayout layout = activity.findViewById(com.galvivo.bird.R.id.layout_title);
        }
    }

    private ViewHolder holder;

    public static void start(Context context){
        context.startActivity(new Intent(context,ActivityMember.class));
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.activity_task_center;
    }

    @Override
    protected void initView(Bundle bundle) {
        holder = new ViewHolder(this);
        holder.backLayout.setOnClickListener(this);
        // Runs on each call to initView, so opening the screen again reports the task again.
        TaskHelper.getInstance().triggerTask(TaskHelper.TaskType.WATCH_VIP);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.layout_back){
            finish();
        }
    }
}
