/*
 * Shows one saved payout address as a list card and reports taps back through dispatchAction.
 * bindData keeps the bound RespAccountAddress and fills the views, and onClick later passes that
 * same object with an event code chosen by which view was tapped.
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

public class AccountAddressCardImpl extends AbsCardItemView implements
        View.OnClickListener {

    static class ViewHolder {
        TextView title;
        TextView bank;
        TextView name;
        TextView account;
        TextView delete;

        ViewHolder(View v) {
            title = (TextView) v.findViewById(R.id.tv_title);
            bank = (TextView) v.findViewById(R.id.tv_bank);
            name = (TextView) v.findViewById(R.id.tv_name);
            account = (TextView) v.findViewById(R.id.tv_account);
            delete = (TextView) v.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Address from the last bindData call and the payload every click dispatches, so a tap before
     * any binding dispatches null.
     */
    private RespAccountAddress address;
    private ViewHolder holder;

    public AccountAddressCardImpl(Context context) {
        super(context);
    }

    /**
     * Both the delete view and the card itself send their clicks here, so the view id is the only
     * thing that tells them apart.
     */
    @Override
    public void onClick(View v) {
        // event 1 deletes the address, event 0 selects it
        if (v.getId() == R.id.tv_delete){
            dispatchAction(1,address);
        }else {
            dispatchAction(0,address);
        }
    }

    @Override
    protected void initView(View v) {
        // Views are looked up on the card itself rather than on the view passed in.
        holder = new ViewHolder(this);
        holder.delete.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        this.address = (RespAccountAddress) data.getData();
        holder.account.setText(address.getNumber());
        // A non-empty mark gets a separator, e.g. mark X shows as " | X"; an empty mark clears the
        // text so a card bound again does not keep an earlier mark.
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
        return R.layout.account_address_card_impl;
    }
}
