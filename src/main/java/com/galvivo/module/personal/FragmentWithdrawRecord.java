/*
 * Shows the user's withdrawal records as a list fetched from getRequestUrl, with refresh turned
 * off. parseResponse turns each entry of a code-200 response into a card of type 52, and shows the
 * server's message for any other response. A click on iv_add opens FragmentAccountAddressAdd for a
 * result with request code 1000. Any result under that code then reloads the first page.
 */
package com.galvivo.module.personal;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespWithdrawWrapper;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.BirdCommentDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class FragmentWithdrawRecord extends BaseListFragment implements View.OnClickListener {

    private ViewHolder viewHolder;


    @Override
    public boolean isRefreshEnabled() {
        return false;
    }


    @Override
    public String getRequestUrl() {
        return "api/withdraw/getMyList";
    }

    @Override
    public List<CardItemData> parseResponse(String localJson) {
        // The response text must parse to a wrapper object. A non-200 code or null data gives an
        // empty list plus a toast of the server's msg.
        RespWithdrawWrapper wrapper = GsonHelper.getInstance().fromJson(localJson, RespWithdrawWrapper.class);
        List<CardItemData> withdraw = new ArrayList<>();
        if (wrapper.getCode() == 200 && wrapper.getData() != null) {
            for (int i = 0; i < wrapper.getData().size(); i++) {
                // Entries keep the server's order, one card of type 52 each.
                withdraw.add(new CardItemData(52, wrapper.getData().get(i)));
            }
        } else {
            CommonToast.showMessage(wrapper.getMsg());
        }
        return withdraw;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public void initViews() {
        viewHolder = new FragmentWithdrawRecord.ViewHolder(getContentView());
        viewHolder.backIcon.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdraw_account;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 matches the request code used in onClick. The result code is not checked, so coming
        // back with a cancel reloads too.
        if (requestCode == 1000) {
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        }

        if (v.getId() == com.danzhudmx.android.R.id.iv_add) {
            // No arguments are passed to the opened page, and its result returns under 1000.
            BirdCommentDialog.startFragmentForResult(getActivity(), FragmentAccountAddressAdd.class, null, 1000);
        }
    }

    /**
     * Keeps the back icon from the content view.
     */
    static class ViewHolder {
        ImageView backIcon;

        ViewHolder(View contentView) {
            backIcon = contentView.findViewById(R.id.iv_back);
            TextView nameView = contentView.findViewById(com.galvivo.danmu.R.id.tv_title);
            RelativeLayout topView = contentView.findViewById(R.id.layout_title);

            RecyclerView recyclerView = contentView.findViewById(com.galvivo.adv.R.id.recycler_view);
            SwipeRefreshLayout refreshLayout = contentView.findViewById(com.galvivo.adv.R.id.layout_refresh);
            StatefulLayout stateLayout = contentView.findViewById(com.galvivo.adv.R.id.layout_state);
        }
    }
}
