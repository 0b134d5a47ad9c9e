/*
 * Shows a horizontal strip of recommended dramas. All content is fetched once in initView, so
 * binding adapter data does nothing. The card hides itself from the start. It stays hidden on
 * tablets, when no recommend config loads, or when the request fails or returns no list. Otherwise
 * it sizes the scroller, requests page 1 of 6 dramas for the configured ids, and fills the strip
 * with SearchRecommendItemCardImpl items. It becomes visible only after a successful parse.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.ConfigIndexSearchRecommend;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.PageCacheConfigManager;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.utils.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.reactivestreams.Subscription;

/**
 * 搜索推荐卡片
 */
public class SearchRecommendCardImpl extends AbsCardItemView implements View.OnClickListener {

    public SearchRecommendCardImpl(Context context) {
        super(context);
    }

    public SearchRecommendCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchRecommendCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ViewHolder viewHolder;

    @Override
    protected int getLayoutId() {
        return R.layout.search_recommend_card_impl;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.moreView.setOnClickListener(this);
        // Tablets return before any request is made, so the card never shows there.
        if (DeviceCompatHelper.getInstance().isTablet()) {
            setVisibility(GONE);
            return;
        }
        // Kept hidden until the response has items, so an empty strip never appears.
        setVisibility(GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.scroller.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        boolean isHorizontal = GCDefaultConst.isHorizontalStyle();
        // The strip is 140 dp-units tall in horizontal style and 230 otherwise.
        params.height = isHorizontal ? 140 * dpUnit : 230 * dpUnit;
        viewHolder.scroller.setLayoutParams(params);

        ConfigIndexSearchRecommend recommend = ConfigIndexSearchRecommend.load();
        if (recommend == null) return;

        Map params2 = new HashMap<>();
        params2.put("page", "1");
        params2.put("pagesize", "6");
        params2.put("vodIds", recommend.getRecommendList());

        // With security enabled, the plain parameters become one encrypted "query" value. The
        // pairs are joined as key=value with "&" only between them. For example, three keys give
        // "page=1&pagesize=6&vodIds=..." with no trailing "&". Their order follows the HashMap key
        // set, which does not promise any order.
        if (ResponseDecodeManager.instance.isSecurityEnabled()) {
            Map params3 = new HashMap<>();
            StringBuilder builder = new StringBuilder();
            Set set = params2.keySet();
            int index = 0;
            for (Object key : set) {
                builder.append(key).append("=").append(params2.get(key));
                if (index < set.size() - 1) {
                    builder.append("&");
                }
                index++;
            }
            Log.d("ResponseDecodeManager", "query=" + builder);
            String data = builder.toString();
            params3.put("query", ResponseDecodeManager.instance.encryptQuery(data));
            // From here on only the single "query" entry is sent.
            params2 = params3;
        }
        BaseApiService.getInstance().request("api/ex/v3/security/drama/list", PageCacheConfigManager.noCacheHeaders(), params2).compose(RxTransformer.applySchedulers()).subscribe(new OnHttpStateListener<String>() {

            @Override
            public void onSubscribe(Subscription s) {
                super.onSubscribe(s);
            }

            @Override
            public void onSuccess(String result) throws Throwable {
                BaseResp resp = new BaseResp(result);
                // On a failed status, the code is passed to ResponseDecodeManager and the card
                // stays hidden.
                if (!resp.isSuccess()) {
                    ResponseDecodeManager.instance.handleErrorCode(resp.getStatusCode());
                    return;
                }
                RespDrama.DataBean bean = resp.parseDataDecoded(RespDrama.DataBean.class, true);
                if (bean != null && bean.getList() != null) {
                    setVisibility(VISIBLE);
                    viewHolder.contentLayout.removeAllViews();
                    for (DramaBean drama : bean.getList()) {
                        // Each item is a fixed fraction of the screen width: 1/2.4 in horizontal
                        // style, 1/2.8 otherwise. On a 1080-pixel screen that is 450 or about 385
                        // pixels.
                        double every = ((double) ScreenUtils.getScreenWidth() / (GCDefaultConst.isHorizontalStyle() ? 2.4f : 2.8));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) every, ViewGroup.LayoutParams.WRAP_CONTENT);
                        SearchRecommendItemCardImpl itemCard = new SearchRecommendItemCardImpl(getContext());
                        itemCard.bindData(new CardItemData(20, drama));
                        viewHolder.contentLayout.addView(itemCard, params);
                    }
                }
            }

            @Override
            public boolean onFailure(Throwable e) {
                super.onFailure(e);
                return true;
            }
        });
    }

    /**
     * Left empty because the content comes only from the request in initView.
     */
    @Override
    public void bindData(CardItemData data) {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

    }

    static class ViewHolder {
        TextView moreView;
        LinearLayout contentLayout;
        HorizontalScrollView scroller;

        ViewHolder(View view) {
            TextView textView = view.findViewById(R.id.tv_title);
            moreView = view.findViewById(R.id.tv_more);
            contentLayout = view.findViewById(R.id.layout_content);
            scroller = view.findViewById(R.id.layout_scroller);
        }
    }
}
