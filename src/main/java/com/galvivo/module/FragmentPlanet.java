/*
 * Shows a stack of swipeable cards built from drama entries fetched from the data API, with a
 * background gradient taken from the first card's cover. initViews binds the views and sets up the
 * recycler view, touch helper and card layout manager through setupRecyclerView. It then calls
 * loadDramas, which appends 30 random entries to cardData as type-700 cards and hands that list to
 * the adapter. Swipe callbacks fade the moving card, fetch another batch when cardData holds
 * exactly 7 items, preload the remaining covers and recolor the background. The tab and button
 * handlers ask the touch callback to play its hints.
 */
package com.galvivo.module;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseFragment;
import com.galvivo.base.SwipeFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.card.PlanetMovie2CardImpl;
import com.galvivo.event.TabEvent;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.views.ImageColorDrawableView;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.core.CardItemTouchHelperCallback;
import com.galvivo.views.core.CardLayoutManager;
import com.galvivo.views.core.OnSwipeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentPlanet extends BaseFragment implements View.OnClickListener, OnSwipeListener, ITabFragment {
    /**
     * The card factory is set in setupRecyclerView; loadDramas and loadPage pass cardData to the
     * adapter after each non-empty response.
     */
    private RecyclerAdapter adapter = new RecyclerAdapter();
    private CardLayoutManager layoutManager;
    private ViewHolder viewHolder;
    private CardItemTouchHelperCallback touchCallback;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Next page number for loadPage. It starts at 1, which makes the next loadPage response clear
     * cardData, and it rises by one for each non-empty page.
     */
    private int pageIndex = 1;

    /**
     * Backing list for the cards. The same list object is passed to the touch callback and to the
     * adapter, so both refer to it.
     */
    private List<CardItemData> cardData = new ArrayList<>();

    /**
     * Holds the views of the fragment_planet layout. It is built once in initViews, and every
     * later use of viewHolder assumes initViews has run.
     */
    class ViewHolder {
        RelativeLayout titleLayout;
        ImageColorDrawableView colorfulView;
        RecyclerView recyclerView;
        StatefulLayout stateLayout;
        Button nextButton;
        ImageView shareView;

        ViewHolder(View view) {
            shareView = view.findViewById(R.id.iv_share);
            titleLayout = view.findViewById(R.id.layout_title);
            recyclerView = view.findViewById(com.galvivo.adv.R.id.recycler_view);
            stateLayout = view.findViewById(com.galvivo.adv.R.id.layout_state);
            nextButton = view.findViewById(R.id.btn_next);
            colorfulView = view.findViewById(R.id.colorful_view);
        }
    }

    /**
     * Tints the background with a gradient loaded from the thumbnail of the first card's cover. It
     * returns without change when there are no cards or the first entry has no cover, so the
     * previous gradient stays.
     */
    private void updateBackground() {
        if (cardData == null || cardData.isEmpty()) {
            return;
        }
        // The cast holds because loadDramas and loadPage only ever wrap DramaBean entries.
        DramaBean data = (DramaBean) cardData.get(0).getData();
        if (data.getCoverImage() == null) {
            return;
        }
        viewHolder.colorfulView.loadColorGradient(data.getCoverImage().getThumbnailPath());
    }

    /**
     * Order matters here. The touch callback needs the adapter and cardData, the helper needs the
     * callback, and the layout manager needs the recycler view and the helper before it is
     * installed and the helper is attached.
     */
    private void setupRecyclerView() {
        adapter.setCardFactory(CardFactoryImpl.getInstance());
        touchCallback = new CardItemTouchHelperCallback(adapter, cardData);
        touchCallback.setOnSwipeListener(this);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        layoutManager = new CardLayoutManager(viewHolder.recyclerView, itemTouchHelper);
        viewHolder.recyclerView.setLayoutManager(layoutManager);
        itemTouchHelper.attachToRecyclerView(viewHolder.recyclerView);
        viewHolder.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_share && layoutManager.topView != null) {
            PlanetMovie2CardImpl view2 = (PlanetMovie2CardImpl) layoutManager.topView;
            DramaBean dramaBean = view2.drama;
        }
        // The next button asks the touch callback to play its hint on the recycler view.
        if (view.getId() == R.id.btn_next) {
            touchCallback.playHint(viewHolder.recyclerView);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_planet;
    }

    @Override
    public void initViews() {
        viewHolder = new ViewHolder(getRootView());
        // The title bar's top margin is set to the status bar height, and the modified params are
        // written back further down.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.titleLayout.getLayoutParams();
        params.topMargin = SystemProperty.getStatusBarHeight(GlobalApp.getContext());
        if (getActivity() instanceof SwipeFragmentActivity) {
            ((SwipeFragmentActivity) getActivity()).setSwipeEnabled(false);
        }
        // Re-applies the modified params so the new top margin takes effect.
        viewHolder.titleLayout.setLayoutParams(params);

        viewHolder.shareView.setOnClickListener(this);
        viewHolder.nextButton.setOnClickListener(this);
        setupRecyclerView();

        loadDramas(true);
    }

    /**
     * Fetches 30 random entries and appends them to cardData without clearing it, so each call
     * grows the stack. With needProgress false the current view stays visible while loading, which
     * is how the refill in onSwiped calls it.
     */
    public void loadDramas(boolean needProgress) {
        if (needProgress) {
            viewHolder.stateLayout.showLoading();
        }
        BirdApiService.getDataApi().getRandomDramaList(30).compose(RxTransformer.DEFAULT)
            .subscribe(new OnHttpListener<RespDrama>() {
                @Override
                public void onData(RespDrama respDramaInfo) {
                    viewHolder.stateLayout.showContent();
                    for (int i = 0; i < respDramaInfo.getData().getList().size(); i++) {
                        // Type 700 is the card type passed to the factory. index is the position
                        // within this response, so a second batch restarts at 0 instead of
                        // continuing from the cards already present.
                        CardItemData item = new CardItemData(700, respDramaInfo.getData().getList().get(i));
                        item.index = i;
                        cardData.add(item);
                    }
                    // An empty response adds nothing and leaves the adapter's data untouched, but
                    // the content state is still shown and the background is still updated.
                    if (!respDramaInfo.getData().getList().isEmpty()) {
                        adapter.setData(cardData);
                    }
                    updateBackground();
                }

                @Override
                public boolean handleError(Throwable th) {
                    super.handleError(th);
                    // On failure, a click on the error view retries loadDramas with the loading
                    // state.
                    viewHolder.stateLayout.showError(v -> {
                            loadDramas(true);
                        }
                    );
                    return false;
                }
            });
    }

    /**
     * Loads page startPage of the paged list, 30 items per page. On a response it clears cardData
     * when pageIndex is 1, advances pageIndex only for a non-empty page, then appends. Example:
     * with pageIndex 1, a 30-item reply clears the list, sets pageIndex to 2 and adds 30 cards; a
     * later call for page 2 keeps those cards and appends. The error retry requests pageIndex, not
     * startPage.
     */
    public void loadPage(boolean needProgress, int startPage) {
        if (needProgress) {
            viewHolder.stateLayout.showLoading();
        }
        HashMap params = new HashMap<>();
        params.put("page", Integer.valueOf(startPage));
        params.put("pagesize", Integer.valueOf(30));
        DLog.debug("startPage=" + startPage);
        BirdApiService.getDataApi().getDramaList(params, new HashMap<>())
            .compose(RxTransformer.DEFAULT)
            .subscribe(new OnHttpListener<RespDrama>() {
                @Override
                public void onData(RespDrama respDramaInfo) {
                    viewHolder.stateLayout.showContent();
                    if (cardData == null) {
                        cardData = new ArrayList<>();
                    }
                    if (pageIndex == 1) {
                        cardData.clear();
                    }
                    if (respDramaInfo.getData().getList().size() > 0) {
                        pageIndex++;
                    }
                    for (int i = 0; i < respDramaInfo.getData().getList().size(); i++) {
                        CardItemData item = new CardItemData(700,respDramaInfo.getData().getList().get(i));
                        item.index = i;
                        cardData.add(item);
                    }
                    if (!respDramaInfo.getData().getList().isEmpty()) {
                        adapter.setData(cardData);
                    }
                }

                @Override
                public boolean handleError(Throwable th) {
                    super.handleError(th);
                    viewHolder.stateLayout.showError(v-> {
                        loadPage(true, pageIndex);
                    });
                    return false;
                }
            });
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * notifyDataSetChanged makes the recycler view rebind every card from the adapter's current
     * data.
     */
    @Override
    public void onEmpty() {
        viewHolder.recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Fades the card in proportion to the swipe ratio f, with alpha = 1 - |f| * 0.2. An f of 0.5
     * in either direction gives 0.9, and an f of 1 gives 0.8. The parameter named viewHolder
     * shadows the field inside this method.
     */
    @Override
    public void onSwiping(RecyclerView.ViewHolder viewHolder, float f, int position) {
        viewHolder.itemView.setAlpha(1.0F - Math.abs(f) * 0.2F);
    }

    /**
     * After a swipe this restores full alpha on the card, starts a silent refill when exactly 7
     * cards remain, and shows the empty state when none remain. It then preloads covers from the
     * swiped holder's position onward and recolors the background from the new first card.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, Object item, int status) {
        CardItemData data = (CardItemData) item;
        holder.itemView.setAlpha(1.0F);
        // The test is equality, so the refill starts only when the count is exactly 7 at a swipe
        // callback. A full batch of 30 then turns 7 into 37.
        if (cardData.size() == 7) {
            loadDramas(false);
        }
        DLog.debug("onSwiped mData.size()=" + cardData.size());
        if (cardData.isEmpty()) {
            viewHolder.stateLayout.showEmpty();
        }
        // The preload loop runs from the swiped holder's position to the end of cardData.
        int position = holder.getPosition();
        for (int j = position; j < cardData.size(); j++) {
            DramaBean bean = (DramaBean) cardData.get(j).getData();
            // dramas without a cover have nothing to preload
            if (bean.getCoverImage() != null) {
                ImageLoader.getInstance().preload(getContext(), bean.getCoverImage().getThumbnailPath());
            }
        }
        updateBackground();
    }

    /**
     * Tab indexes 2 and 5 play the hint on the stack, 3 and 4 play the reverse hint, and any other
     * index does nothing.
     */
    @Override
    public void onTabEvent(TabEvent tabEvent) {
        if (tabEvent.tabIndex == 3) {
            touchCallback.playReverseHint(viewHolder.recyclerView);
        }
        if (tabEvent.tabIndex == 2) {
            touchCallback.playHint(viewHolder.recyclerView);
        }
        if (tabEvent.tabIndex == 5) {
            touchCallback.playHint(viewHolder.recyclerView);
        }
        if (tabEvent.tabIndex == 4) {
            touchCallback.playReverseHint(viewHolder.recyclerView);
        }

    }

    @Override
    public void onUserEvent(UserEvent userEvent) {
    }
}
