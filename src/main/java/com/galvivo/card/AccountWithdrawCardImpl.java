/*
 * Shows one withdrawal record as a card: the target address, the amount, the request time and a
 * status line whose text and colour both come from the numeric status. The two private switches
 * map status codes 0 to 4 independently, so a code added to one must also be added to the other.
 * The rejection reason row is shown only for status 3.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespWithdraw;
import com.galvivo.utils.utils.StringUtils;

import java.net.URLDecoder;
import java.util.Date;

public class AccountWithdrawCardImpl extends AbsCardItemView {

    static class ViewHolder {
        TextView title,bank,name,account,status,date,retStatus,reject,cash;
        LinearLayout rejectLayout;

        ViewHolder(View v) {
            cash = (TextView) v.findViewById(R.id.tv_cash);
            retStatus = (TextView) v.findViewById(R.id.tv_retstatus);
            title = (TextView) v.findViewById(R.id.tv_title);
            bank = (TextView) v.findViewById(R.id.tv_bank);
            name = (TextView) v.findViewById(R.id.tv_name);
            account = (TextView) v.findViewById(R.id.tv_account);
            status = (TextView) v.findViewById(R.id.tv_status);
            date = (TextView) v.findViewById(R.id.tv_date);
            reject = (TextView) v.findViewById(R.id.tv_reject);
            rejectLayout = (LinearLayout) v.findViewById(R.id.layout_reject);
        }
    }

    private RespWithdraw withdraw;
    private ViewHolder holder;

    public AccountWithdrawCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void initView(View v) {
        // Unlike the address cards, views are looked up in the inflated view passed in.
        holder = new ViewHolder(v);
    }

    @Override
    public void bindData(CardItemData data) {
        this.withdraw = (RespWithdraw) data.getData();
        holder.account.setText(withdraw.getAddrNumber());
        holder.bank.setText(withdraw.getAddrMark());
        // getAddTime is handed to Date as epoch milliseconds and then formatted by StringUtils.
        holder.date.setText(StringUtils.formatDate(new Date(withdraw.getAddTime())));
        holder.title.setText(withdraw.getAddrType());
        holder.name.setText(withdraw.getAddrName());
        // The return-status marker shows for any non-zero value, not only one specific code.
        holder.retStatus.setVisibility(withdraw.getRetStatus() == 0 ? GONE : VISIBLE);
        // An empty reason becomes the placeholder before decoding, because decoding an empty value
        // would show nothing. A reason that is not valid URL encoding is shown as received.
        String reason = TextUtils.isEmpty(withdraw.getReason())?"无":withdraw.getReason();
        try {
            reason = URLDecoder.decode(reason);
        } catch (IllegalArgumentException e) {
            // keep the text as received
        }
        holder.reject.setText(reason);
        holder.status.setText(statusText(withdraw.getStatus()));
        holder.status.setTextColor(colorForStatus(withdraw.getStatus()));
        // The amount is printed as received with the currency suffix appended, e.g. 100 shows as
        // 100元.
        holder.cash.setText(withdraw.getCash() + "元");
        // The reason row is hidden for every status except 3, even though the reason text was
        // already set above.
        holder.rejectLayout.setVisibility(withdraw.getStatus() == 3 ?VISIBLE : GONE);
    }

    private int colorForStatus(int status) {
        // Default for status 1 and for any unknown code; status 1 has its own text but no colour
        // case, so it shares this colour.
        int color = -16733458;
        switch (status) {
            case 0:
                color = -1533696;
                break;
            case 2:
                color = -16724736;
                break;
            case 3:
                color = -1489348;
                break;
            case 4:
                color = -35584;
                break;
        }
        return color;
    }

    private String statusText(int status) {
        // Fallback text for any code outside 0 to 4.
        String s = "未知";
        switch (status) {
            case 0:
                s = "申请中";
                break;
            case 1:
                s = "正在处理中";
                break;
            case 2:
                s = "提现成功";
                break;
            case 3:
                s = "提现被拒绝";
                break;
            case 4:
                s = "提现失败";
                break;
        }
        return s;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_withdraw_card_impl;
    }
}
