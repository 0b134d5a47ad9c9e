/*
 * Shows a feed of dramas in which a single floating video player, hosted as a child fragment, is
 * moved onto whichever card the user taps. The base list fetches a random first page from the
 * drama list endpoint with a Cache-Control max-age header, and parseResponse wraps each drama as a
 * card of type 30. Card action 1001 plays inline: it attaches the player to the tapped card, loads
 * the cover and resets the danmu state. Action 1002 stops playback and opens the detail screen.
 * Page visibility and back presses are forwarded to the floating player.
 */
package com.galvivo.module;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.galvivo.CardFactoryImpl;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.bird.R;
import com.galvivo.event.TabEvent;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.player.float_video.FloatPlayerHandler;
import com.galvivo.player.list_video.ListFloatVideoFragment;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.GsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentListPlayer extends BaseListFragment implements ITabFragment {


    /**
     * Created in initViews; onBackPressed and handleCardClick use it without a null check, so they
     * rely on initViews having run.
     */
    private ListFloatVideoFragment floatVideoFragment;
    private FragmentManager childFragmentManager;

    @Override
    public void onCardItemEvent(int action, Object data, AbsCardItemView view) {
        // Any other action value is ignored.
        if (action == 1001) {
            handleCardClick(view, (DramaBean) data, false);
        }
        if (action == 1002) {
            handleCardClick(view , (DramaBean) data ,true);
        }
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_player;
    }

    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list?page=1&randomEnable=true&brief=false" ;
    }

    @Override
    public Map<String, String> getHeaderParams() {
        Map<String, String> headers = new HashMap<>();
        // The max-age comes from BirdFormatUtils.cacheHeaders(); a value of 300 gives
        // "max-age=300".
        headers.put("Cache-Control" , "max-age=" + BirdFormatUtils.cacheHeaders()) ;
        return headers;
    }

    @Override
    public int getLoadMoreLastCount() {
        return 5;
    }

    @Override
    public List<CardItemData> parseResponse(String content) {
        List<CardItemData> dataList = new ArrayList<>();
        RespDrama resp = GsonHelper.getInstance().fromJson(content, RespDrama.class);
        if (resp != null && resp.getData() != null) {
            for (int i = 0; i < resp.getData().getList().size(); i++) {
                // Each drama becomes a card of type 30, kept in the order the server returned.
                dataList.add(new CardItemData(30, resp.getData().getList().get(i)));
            }
        }
        return dataList;
    }
    @Override
    public void initViews() {
        floatVideoFragment = new ListFloatVideoFragment();
        childFragmentManager = getChildFragmentManager();
        // The commit is asynchronous, so floatVideoFragment is added to the layout_float_player
        // container after this method returns.
        childFragmentManager.beginTransaction().replace(R.id.layout_float_player, floatVideoFragment).commit();
        FrameLayout layoutDetail = getActivity().findViewById(R.id.float_detail);
    }

    @Override
    public void onLoadError(int status, Throwable e) {
        // Every load failure, whatever its status, switches the list to its error state.
        listHelper.statefulLayout.showError();
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        // The null checks cover a visibility change that arrives before initViews has created the
        // player.
        if (floatVideoFragment != null) {
            floatVideoFragment.onPageVisibilityChanged(false);
        }
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        if (floatVideoFragment != null) {
            floatVideoFragment.onPageVisibilityChanged(true);
        }
    }


    @Override
    public boolean onBackPressed() {
        return floatVideoFragment.onBackPressed();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()),
                0, TabHelper.getTabBarHeight(getActivity()));
    }
    private void handleCardClick(AbsCardItemView view, DramaBean data, boolean openDetail) {
        // Runs before either action, on every tap.
        FloatPlayerHandler.getInstance().onHostDestroy();
        // Posting to the player view defers the work until that view's already queued messages
        // have run on the UI thread.
        floatVideoFragment.getPlayer().post(() -> {
            if (openDetail) {
                floatVideoFragment.stopPlayback();
                PlayDetailActvity.start(getActivity(), data.getId());
            } else {
                floatVideoFragment.attachToListItem(view);//把floatVideoFragment联动到点击的item中
                // This is an identity comparison. Tapping the card that is already playing only
                // reattaches the player and returns, so playback is not restarted.
                if (floatVideoFragment.getTagObject() == data) {
                    return;
                }
                floatVideoFragment.setTagObject(data);
                if (floatVideoFragment.getForegroundMask() != null) {
                    // The cover sits inside the foreground mask and shows the drama's thumbnail,
                    // with black as placeholder, while the new drama loads.
                    ImageView imageView = ensureCoverView(floatVideoFragment.getForegroundMask());//给mask层添加ImageView
                    if (imageView!= null) {
                        BirdImageLoader.loadImageWithPlaceholder(imageView, data.getCoverImage().getThumbnailPath(), com.galvivo.adv.R.color.color_black);//加载封面图
                    }
                }
                floatVideoFragment.playUri((Uri) null);
                updateDanmu(data);
            }
        });
    }

    private void updateDanmu(DramaBean data) {
        IDanmuManagerProvider provider = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        if (provider != null) {
            DanmuConfig config = provider.getConfig();
            // The drama's first video supplies the id and title, so getVideos() must not be empty.
            // Old danmu is then cleared and the view rewound to position 0.
            config.dramaId = data.getVideos().get(0).getDramaId();
            config.dramaTitle = data.getVideos().get(0).getTitle();
            provider.clear();
            if (provider.getDanmuView() != null) {
                provider.getDanmuView().setPosition(0);
            }
        }
    }

    private ImageView ensureCoverView(View maskView) {
        if (maskView == null) {
            return null;
        }
        // Expects the mask to be a ViewGroup whose first child, if any, is the ImageView added on
        // an earlier call; reusing it avoids stacking a new cover on every tap.
        ViewGroup parent = (ViewGroup) maskView;
        if (parent.getChildCount() > 0) {
            return (ImageView) parent.getChildAt(0);
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        parent.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }


    @Override
    public void onTabEvent(TabEvent action) {

    }

    @Override
    public void onUserEvent(UserEvent event) {

    }
}
