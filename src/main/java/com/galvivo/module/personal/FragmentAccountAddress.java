/*
 * Lists the user's withdrawal accounts from a single request, using BaseListFragment's listHelper
 * with paging disabled. Each entry in the response's data list becomes one card. A type 0 card
 * event returns the chosen RespAccountAddress to the calling activity, and type 1 asks for
 * confirmation and then deletes it through the API. Both the add icon and the empty-state button
 * open FragmentAccountAddressAdd with request code 1000, and any result for that code reloads page
 * 1.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.bird.R;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespAccountAddress;
import com.galvivo.net.data.RespAccountAddressDelete;
import com.galvivo.net.data.RespAccountWrapper;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.BirdCommentDialog;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class FragmentAccountAddress extends BaseListFragment implements View.OnClickListener {

    private ViewHolder viewHolder;

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public void initViews() {
        viewHolder = new ViewHolder(getRootView());
        viewHolder.addButton.setOnClickListener(this);
        viewHolder.backButton.setOnClickListener(this);
        // The empty-state button opens the same add form as the add icon, so an empty list can
        // still be filled.
        getRootView().findViewById(R.id.tv_empty_btn).setOnClickListener(view -> {
            BirdCommentDialog.startFragmentForResult(getActivity(), FragmentAccountAddressAdd.class, null, 1000);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            // resultCode is not checked, so the list reloads after the add form closes even when
            // nothing was added.
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        }
        if (v.getId() == com.danzhudmx.android.R.id.iv_add) {
            BirdCommentDialog.startFragmentForResult(getActivity(), FragmentAccountAddressAdd.class, null, 1000);
        }
    }

    @Override
    public List<CardItemData> parseResponse(String json) {
        // A missing data field gives an empty list rather than an error.
        RespAccountWrapper result = GsonHelper.getInstance().fromJson(json, RespAccountWrapper.class);
        List<CardItemData> itemData = new ArrayList<>();
        if (result.getData() != null) {
            // Each address is wrapped with type 50 for the card factory, in the order the server
            // returned them.
            for (int i = 0; i < result.getData().size(); i++)
                itemData.add(new CardItemData(50, result.getData().get(i)));
        }
        return itemData;
    }

    @Override
    public void onCardItemEvent(int type, Object data, AbsCardItemView root) {
        super.onCardItemEvent(type, data, root);
        switch (type) {
            // Selecting an entry hands it back as the "data" extra with RESULT_OK and closes this
            // screen.
            case 0:
                Intent intent = new Intent();
                intent.putExtra("data", (RespAccountAddress) data);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
            // Deleting needs confirmation; the address id is read from the card's data only when
            // the user confirms.
            case 1:
                SampleDialog dialog = new SampleDialog(getActivity());
                dialog.setTitle("删除提示");
                dialog.setContent("确定删除该账号？");
                dialog.setOnDialogListener(confirm -> {
                    // The dialog is dismissed whether or not the user confirmed.
                    if (confirm) deleteAddress(((RespAccountAddress) data).getId());
                    dialog.dismiss();
                });
                dialog.show();
                break;
        }
    }

    private void deleteAddress(int id) {
        BirdApiService.getDataApi().deleteAddress(id).compose(RxTransformer.IO_MAIN).subscribe(new OnHttpListener<BaseResult<RespAccountAddressDelete>>() {
            @Override
            public void onData(BaseResult<RespAccountAddressDelete> result) throws Throwable {
                // A code other than 200 becomes an exception carrying the server message, so the
                // reload and the success toast run only on success.
                if (result.getCode() != 200) throw new Exception(result.getMsg());
                FragmentAccountAddress.this.listHelper.loadPage(1, true);
                CommonToast.showToast("删除成功");
            }

            @Override
            public boolean handleError(Throwable e) {
                // Shows the error message as a toast and returns true.
                CommonToast.showToast(e.getMessage());
                return true;
            }
        });
    }


    static class ViewHolder {
        ImageView backButton;
        ImageView addButton;

        ViewHolder(View view) {
            backButton = (ImageView) view.findViewById(R.id.iv_back);
            TextView titleText = (TextView) view.findViewById(com.galvivo.danmu.R.id.tv_title);
            addButton = (ImageView) view.findViewById(com.danzhudmx.android.R.id.iv_add);
            RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.layout_title);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(com.galvivo.adv.R.id.recycler_view);
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(com.galvivo.adv.R.id.layout_refresh);
            StatefulLayout statefulLayout = (StatefulLayout) view.findViewById(com.galvivo.adv.R.id.layout_state);
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Disabled, so the list comes from one request, and refreshes always reload page 1.
        return false;
    }

    @Override
    public String getRequestUrl() {
        // Relative path for the list request; the response is handed to parseResponse.
        return "api/withdraw/address/getMyList";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_address;
    }
}
