/*
 * Shows the logged-in user's favorites as a grid of cards and lets them be selected and deleted in
 * bulk. The base list fragment fetches the favorites path and hands the JSON to parseResponse,
 * which turns each entry into a card item carrying the current editMode. The edit button does not
 * toggle anything itself: it posts an EditEvent that onEditEvent receives, and that handler flips
 * editMode on every item, reloads the list and opens or closes the drawer. The drawer callbacks
 * then shift the list's bottom margin. Select-all and delete work on the items in getData; a
 * delete posts the joined favorite ids and then reloads page 1.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.adv.views.AdvInterstitialDialog;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.event.EditEvent;
import com.galvivo.net.BaseResult;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespFavorites;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.JumpCenter;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.utils.GsonWrapper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.drawer.DrawerListener;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentFavorite extends BaseListFragment implements View.OnClickListener {

    /**
     * Holds the views looked up once in initViews; it is null before then, so the click and event
     * handlers depend on initViews having run.
     */
    private FragmentFavorite.ViewHolder viewHolder;
    private Gson gson;
    /**
     * Starts false and is flipped only by onEditEvent; parseResponse, the drawer callbacks and
     * updateBottomMargin all read it, so items loaded later and the layout follow the current
     * mode.
     */
    private boolean editMode ;


    /**
     * Opens the screen only for a logged-in user; otherwise it sends the user to login and returns
     * without starting the host activity.
     */
    public static void start(Context context){
        if(!UserProvider.getInstance().isLogin()){
            JumpCenter.requireLogin(context);
            return;
        }
        CommonFragmentActivity.start(context, FragmentFavorite.class);
    }

    @Override
    public String getRequestUrl() {
        return "/api/v3/favorites/getFavorites";
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_favorite;
    }

    @Override
    public void initViews(){
        viewHolder = new FragmentFavorite.ViewHolder(getContentView());
        gson = GsonWrapper.getGson();
        // Registering here lets the EditEvent posted from the edit button reach onEditEvent; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        viewHolder.drawerView.setOnClickListener(this);
        viewHolder.backButton.setOnClickListener(this);
        viewHolder.editButton.setOnClickListener(this);
        viewHolder.selectAllButton.setOnClickListener(this);
        viewHolder.deleteButton.setOnClickListener(this);
        // Shows an interstitial ad, keyed by the favorites integer resource, each time the views
        // are set up.
        AdvInterstitialDialog.show(getActivity(), GlobalApp.getIntegerRes(R.integer.ad_interstitial_fav));
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs rather than else-ifs, but a view id can match at most one of
        // them, so at most one branch runs per click.
        if (v.getId() == com.danzhudmx.android.R.id.layout_back){
            getActivity().finish();
        }
        if (v.getId() == com.danzhudmx.android.R.id.iv_edit){
            // Editing is toggled through the event bus instead of here, so onEditEvent is the one
            // place where editMode changes.
            EventBus.getDefault().post(new EditEvent(0));
        }
        if (v.getId() == com.danzhudmx.android.R.id.tv_btn_all){
            // Flips the button's selected state first and then copies it onto every loaded item. A
            // press while the button is unselected selects all items, and the next press clears
            // them all; reloadData then redraws the cards.
            viewHolder.selectAllButton.setSelected(!viewHolder.selectAllButton.isSelected());
            for (int i = 0; i < getData().size(); i++){
                getData().get(i).setSelected(viewHolder.selectAllButton.isSelected());
            }
            viewHolder.selectAllButton.setText(viewHolder.selectAllButton.isSelected() ? "全不选" : "全选");
            reloadData();
        }
        if (v.getId() == com.danzhudmx.android.R.id.tv_btn_delete){
            deleteSelected();
        }
    }

    /**
     * Builds a comma-joined string of favorite ids from the selected items, sends it in one delete
     * request and reloads the first page when the request succeeds. The progress view stays up
     * until that reload, and an error puts the content back. Example: with items A, B and C where
     * A and C are selected, A adds its id and a comma, and C, being last, adds its id alone,
     * giving "idA,idC".
     */
    private void deleteSelected() {
        viewHolder.statefulLayout.showProgress();
        String ids = "";
        CardItemData itemData;
        for (int i = 0; i < getData().size(); i++){
            itemData = getData().get(i);
            if (itemData.isSelected()){
                // Casts the item payload to DramaBean; every item built by parseResponse wraps
                // one, so this holds for data loaded by this fragment.
                ids += ((DramaBean)itemData.getData()).getFavoriteId();
                if (i != getData().size() - 1){
                    ids += ",";
                }
            }
        }
        BirdApiService.getDataApi().deleteFavorite(ids).compose(RxTransformer.ioMain).subscribe(new OnHttpStateListener<BaseResult>() {
            @Override
            public void onData(BaseResult baseResult) throws Throwable {
                viewHolder.statefulLayout.showProgress();
                // Reloads page 1 so the list is rebuilt from the server once the delete has gone
                // through.
                listHelper.loadPage(1, true);
            }

            @Override
            public boolean handleError(Throwable e) {
                // On failure only the spinner is cleared; the selection and edit mode stay as they
                // were, so the user can try again.
                viewHolder.statefulLayout.showContent();
                return super.handleError(e);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditEvent(EditEvent editEvent){
        if (editEvent.editType == 0){
            editMode = !editMode;
            for (int i = 0; i < getData().size(); i++){
                getData().get(i).setEditMode(editMode);
            }
            reloadData();
            if (editMode){
                viewHolder.drawerView.open(drawerListener);
            }else{
                viewHolder.drawerView.close(drawerListener);
            }
        }
    }



    /**
     * Each callback acts only if editMode still matches the drawer's new position, so a callback
     * that arrives after the mode has been toggled again leaves the margin and the edit button
     * alone.
     */
    public DrawerListener drawerListener = new DrawerListener() {
        @Override
        public void onDrawerClosed(View drawerView) {
            if (!editMode){
                updateBottomMargin();
                viewHolder.editButton.setSelected(false);
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            if (editMode){
                updateBottomMargin();
                viewHolder.editButton.setSelected(true);
            }
        }
    };

    /**
     * Reads editMode at call time, so it must run after editMode has been updated; the drawer
     * callbacks are its callers here.
     */
    public void updateBottomMargin(){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.statefulLayout.getLayoutParams();
        // In edit mode the list is lifted by the favorite bottom margin minus dpUnit * 10,
        // presumably to sit above the opened drawer. Outside edit mode the margin returns to 0.
        layoutParams.bottomMargin = editMode ? (int) getResources().getDimension(R.dimen.favorite_margin_bottom) - dpUnit * 10 : 0;
        viewHolder.statefulLayout.setLayoutParams(layoutParams);
    }

    @Override
    public List<CardItemData> parseResponse(String jsonData) {
        List<CardItemData> cardItemDataList = new ArrayList<>();
        RespFavorites resp = gson.fromJson(jsonData, RespFavorites.class);
        if(resp != null && resp.getCode() == 200 &&  resp.getData() != null &&resp.getData() != null){
            for(int i = 0 ; i < resp.getData().size();i ++){
                DramaBean dramaBean = BirdFormatUtils.convertFavorite(resp.getData().get(i));
                cardItemDataList.add(dramaBean.getType() == 1 ? new CardItemData(11, dramaBean) :
                        dramaBean.getType() == 2 ? new CardItemData(11, dramaBean) : new CardItemData(12, dramaBean));
            }
            // Items are stamped with the current editMode, so cards reloaded while editing, such
            // as after a delete, keep showing their edit state.
            for (int i = 0; i < cardItemDataList.size(); i++){
                cardItemDataList.get(i).setEditMode(editMode);
            }
        }
        return cardItemDataList;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getPosterSpanCount());
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Returns false so the list is not extended page by page; a delete refreshes it by loading
        // page 1 again.
        return false;
    }


    /**
     * Looks up, once, the views the fragment uses from the inflated root view.
     */
    static class ViewHolder {
        LinearLayout backButton;
        ImageView editButton;
        StatefulLayout statefulLayout;
        TextView selectAllButton;
        TextView deleteButton;
        DrawerView drawerView;

        ViewHolder(View rootView) {
            backButton = (LinearLayout) rootView.findViewById(com.danzhudmx.android.R.id.layout_back);
            editButton = (ImageView) rootView.findViewById(com.danzhudmx.android.R.id.iv_edit);
            RelativeLayout topLayout = (RelativeLayout)rootView.findViewById(R.id.layout_title);
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(com.galvivo.adv.R.id.recycler_view);
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(com.galvivo.adv.R.id.layout_refresh);
            statefulLayout = rootView.findViewById(com.galvivo.adv.R.id.layout_state);
            selectAllButton = rootView.findViewById(com.danzhudmx.android.R.id.tv_btn_all);
            deleteButton = rootView.findViewById(com.danzhudmx.android.R.id.tv_btn_delete);
            drawerView = rootView.findViewById(com.danzhudmx.android.R.id.drawer_view);
        }
    }

}
