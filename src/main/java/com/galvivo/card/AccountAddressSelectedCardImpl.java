/*
 * Shows one payout address as a read-only card: it fills the same title, mark, name and number
 * views as the deletable address card, but from its own layout, with no delete view and no click
 * handling.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespAccountAddress;

public class AccountAddressSelectedCardImpl extends AbsCardItemView{

    static class ViewHolder {
        TextView title;
        TextView bank;
        TextView name;
        TextView account;

        ViewHolder(View v) {
            title = (TextView) v.findViewById(R.id.tv_title);
            bank = (TextView) v.findViewById(R.id.tv_bank);
            name = (TextView) v.findViewById(R.id.tv_name);
            account = (TextView) v.findViewById(R.id.tv_account);
        }
    }

    /**
     * Kept from the last bindData call; nothing else in this class reads it.
     */
    private RespAccountAddress address;
    private ViewHolder holder;

    public AccountAddressSelectedCardImpl(Context context) {
        super(context);
    }


    @Override
    protected void initView(View v) {
        holder = new ViewHolder(this);
    }

    @Override
    public void bindData(CardItemData data) {
        this.address = (RespAccountAddress) data.getData();
        holder.account.setText(address.getNumber());
        // A non-empty mark gets a separator prefix, otherwise the text is cleared so binding again
        // never leaves an earlier mark showing.
        if (!TextUtils.isEmpty(address.getMark())) {
            holder.bank.setText(" | "+ address.getMark());
        }else {
            holder.bank.setText("");
        }
        holder.name.setText(address.getName());
        holder.title.setText(address.getType());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_address_selected_card_impl;
    }
}
