/*
 * Lists live rooms in a grid, paged by PagerListFragment from api/live/getList.do, with an
 * inflated header of cards above the list. Each room in the response becomes one CardItemData(45,
 * room), turned into views by CardFactoryImpl. getHeaderView inflates the header once and caches
 * it; initHeaderCards refreshes the card wrapper only on its first call, while onRefresh refreshes
 * every header child that implements IRefreshInterface and then the card wrapper.
 */
package com.galvivo.module.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.card.LiveRoomDynamicCardWrapImpl;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentLiveHome extends PagerListFragment {

    /**
     * Set by the first initHeaderCards so later calls skip the card refresh; onRefresh refreshes
     * the cards regardless of this flag.
     */
    private boolean headerLoaded = false;

    @Override
    public void initContent() {

    }

    @Override
    public List<CardItemData> parseResponse(String response) {
        RespRoomWrapper wrapper =
            GsonHelper.getInstance().fromJson(response,
                RespRoomWrapper.class);
        List<CardItemData> datas = new ArrayList<>();
        // A null or empty data list gives an empty result rather than null, so the pager always
        // gets a list back.
        if (!CollectionUtil.isEmpty(wrapper.getData())) {
            for (int i = 0; i < wrapper.getData().size(); i++) {
                datas.add(new CardItemData(45,
                    wrapper.getData().get(i)));
            }
        }
        return datas;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    private ViewGroup headerContainer;
    private LiveRoomDynamicCardWrapImpl cardWrap;

    @Override
    public View getHeaderView() {
        if (headerContainer == null) {
            // Inflated without a parent, so the list that hosts the header supplies its layout
            // params; the container and cardWrap are kept and returned on later calls.
            headerContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_room_header, null);
            cardWrap = headerContainer.findViewById(R.id.layout_cards);
        }
        return headerContainer;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The span count comes from DeviceCompatHelper, so the number of columns depends on the
        // device.
        return new GridLayoutManager(getContext(),
            DeviceCompatHelper.getInstance().getDialogSpanCount());
    }

    @Override
    public void initHeaderCards() {
        if (headerLoaded) {
            return;
        }
        // Reads headerContainer, so getHeaderView must have run before this first call.
        cardWrap = headerContainer.findViewById(R.id.layout_cards);
        cardWrap.refreshChildren();
        headerLoaded = true;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Skipped until getHeaderView has inflated the header; each direct child implementing
        // IRefreshInterface gets its own onRefresh.
        if (headerContainer != null) {
            for (int i = 0; i < headerContainer.getChildCount();
                 i++) {
                if (headerContainer.getChildAt(i)
                    instanceof IRefreshInterface) {
                    ((IRefreshInterface) headerContainer.getChildAt(i)).onRefresh();
                }
            }
        }
        cardWrap.refreshChildren();
    }

    @Override
    public String getRequestUrl() {
        return "api/live/getList.do";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_room;
    }

}
