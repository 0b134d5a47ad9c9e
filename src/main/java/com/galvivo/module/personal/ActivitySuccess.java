/*
 * Shows a result page chosen by the "type" extra. Type 1 shows withdrawal-submitted text and hides
 * the submit button; any other value, including a missing extra, shows VIP payment success with
 * the button visible. Back posts a SuccessCloseEvent on the default EventBus and finishes, while
 * submit only finishes.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvivo.base.SwipeActivity;
import com.galvivo.bird.R;
import com.galvivo.event.SuccessCloseEvent;
import com.galvivo.utils.GlobalApp;

import org.greenrobot.eventbus.EventBus;

public class ActivitySuccess extends SwipeActivity implements View.OnClickListener {

    private ViewHolder viewHolder;

    /**
     * -1 is what getIntExtra returns when start was not used to open the page, and it falls into
     * the VIP branch.
     */
    private int resultType = -1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        viewHolder = new ViewHolder(this);

        viewHolder.backButton.setOnClickListener(this);
        viewHolder.submitButton.setOnClickListener(this);

        resultType = getIntent().getIntExtra("type", -1);

        // For example, start(context, 1) gives the withdrawal texts, while start(context, 2) or no
        // extra gives the payment texts.
        if (resultType == 1) {
            // 提现结果
            viewHolder.msgText1.setText("提现申请已提交");
            viewHolder.msgText2.setText("最快24小时内，提现金额可到账");
            viewHolder.msgText3.setText("非工作时间审核较慢，请耐心等待");
            viewHolder.submitButton.setVisibility(View.GONE);
        } else {
            // vip结果
            viewHolder.msgText1.setText("支付成功");
            viewHolder.msgText2.setText(GlobalApp.getStringRes(R.string.vip_pay_success));
            viewHolder.msgText3.setText("遇到问题请联系客服");
            viewHolder.submitButton.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            // The event is posted before finishing so that subscribers elsewhere can react to this
            // page closing.
            EventBus.getDefault().post(new SuccessCloseEvent());
            finish();
        }
        if (view.getId() == com.galvivo.adv.R.id.btn_submit)
            finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_success;
    }

    static class ViewHolder {
        TextView msgText1;
        TextView msgText2;
        TextView msgText3;
        Button backButton;
        Button submitButton;

        ViewHolder(Activity activity) {
            msgText1 = (TextView) activity.findViewById(R.id.tv_msg_1);
            msgText2 = (TextView) activity.findViewById(R.id.tv_msg_2);
            msgText3 = (TextView) activity.findViewById(R.id.tv_msg_3);
            backButton = (Button) activity.findViewById(R.id.btn_back);
            submitButton = (Button) activity.findViewById(com.galvivo.adv.R.id.btn_submit);
        }
    }

    public static void start(Context context, int resultType) {
        Intent intent = new Intent(context, ActivitySuccess.class);
        intent.putExtra("type", resultType);
        context.startActivity(intent);
    }
}
