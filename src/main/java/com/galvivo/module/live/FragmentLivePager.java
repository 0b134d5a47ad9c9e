/*
 * Lists the live rooms for one pager tab in a grid, using the same URL, layout, card factory and
 * parsing as the home list but with no header. The tab's pagerTag decides the request: its obj, as
 * a string, is sent as the "cid" parameter, and with no tag the parameter map is empty.
 */
package com.galvivo.module.live;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentLivePager extends PagerListFragment {

    @Override
    public void initContent() {

    }

    @Override
    public List<CardItemData> parseResponse(String response) {
        // Same mapping as the home list: each room becomes CardItemData(45, room), and a null or
        // empty data list gives an empty list.
        RespRoomWrapper wrapper = GsonHelper.getInstance().fromJson(
                response,
                RespRoomWrapper.class);
        List<CardItemData> datas = new ArrayList<>();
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

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getContext(),
                DeviceCompatHelper.getInstance().getDialogSpanCount());
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        if (pagerTag != null) {
            // String.valueOf turns a null obj into the text "null" rather than leaving the
            // parameter out.
            params.put("cid", String.valueOf(pagerTag.obj));
        }
        return params;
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
