/*
 * Screen for joining a membership: lists products as selectable cards and creates an order for the
 * selected one. initView builds the view holder, wires back and submit clicks, starts loading
 * products and registers on EventBus; onDestroy unregisters. Loaded products become
 * VipsItemCardImpl children of contentLayout with the first one selected, and a card click clears
 * all selection before selecting itself. Submit asks for confirmation, then createOrder posts the
 * selected product id and, on a valid result, opens ActivitySuccess. A SuccessCloseEvent delivered
 * on the main thread closes this screen.
 */
package com.galvivo.module.vips;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.danzhudmx.android.R;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.SwipeActivity;
import com.galvivo.card.VipsItemCardImpl;
import com.galvivo.event.SuccessCloseEvent;
import com.galvivo.exception.BaseException;
import com.galvivo.module.personal.ActivitySuccess;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespCreateOrder;
import com.galvivo.net.data.RespProduct;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 加入会员
 */
public class ActivityJoinVip
extends SwipeActivity
        implements View.OnClickListener {


    /**
     * Set in initView; every helper below reads views through it, so none may run before initView.
     */
    private ViewHolder viewHolder;

    /**
     * Caches the views once by id; the ids come from several generated R classes, so each lookup
     * must use the class that defines that id.
     */
    static class ViewHolder {

        LinearLayout backLayout;
        LinearLayout contentLayout;
        Button       submitButton;
        StatefulLayout stateLayout;

        ViewHolder(Activity activity){
            backLayout = activity.findViewById(R.id.layout_back);
            contentLayout = activity.findViewById(com.galvivo.adv.R.id.layout_content);
            submitButton = activity.findViewById(com.galvivo.adv.R.id.btn_submit);

            stateLayout = activity.findViewById(com.galvivo.adv.R.id.layout_state);
        }
    }

    /**
     * Only VipsItemCardImpl children are touched; any other child view in contentLayout keeps its
     * state.
     */
    private void unselectAllCards(){
        for (int i = 0; i < viewHolder.contentLayout.getChildCount(); i++) {
            if (viewHolder.contentLayout.getChildAt(i) instanceof VipsItemCardImpl){
                viewHolder.contentLayout.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * Returns the product id of the first selected card, or -1 when no card is selected or that
     * card has no product model; createOrder treats any negative value as "nothing selected".
     */
    private long getSelectedProductId(){
        for (int i = 0; i < viewHolder.contentLayout.getChildCount(); i++) {
            if (viewHolder.contentLayout.getChildAt(i) instanceof VipsItemCardImpl){
                VipsItemCardImpl card = (VipsItemCardImpl) viewHolder.contentLayout.getChildAt(i);
                if (card.isSelected())
                    return card.getProductModel() != null ? card.getProductModel().getId() : -1;
            }
        }
        return -1;
    }

    private void loadProducts(){
        viewHolder.stateLayout.showLoading();
        BirdApiService.getDataApi()
                .getProducts()
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<List<RespProduct>>() {

                    @Override
                    public void onSuccess(List<RespProduct> products) throws Throwable {
                        viewHolder.stateLayout.showContent();
                        // A null list is rejected by throwing, after the content state has already
                        // been shown.
                        if (products == null){
                            throw new BaseException("加载失败！");
                        }
                        addProductCards(products);
                    }

                    @Override
                    public boolean onFail(Throwable e) {
                        CommonToast.showToast(e.getMessage());
                        // The error state's retry calls loadProducts again, which repeats the
                        // whole request starting from the loading state.
                        viewHolder.stateLayout.showError(new StatefulLayout.OnLoadingListener() {
                            @Override
                            public void onLoading(View view) {
                                loadProducts();
                            }
                        });
                        return true;
                    }
                });
    }

    private void createOrder(){
        viewHolder.stateLayout.showLoading();
        long productId = getSelectedProductId();
        // With no selection no request is sent; a toast asks the user to choose first.
        if (productId < 0){
            CommonToast.showToast("请选择后再试！");
            return;
        }
        BirdApiService.getDataApi()
                .createOrder(NetHelper.keyValueBody("productId", String.valueOf(productId)))
                .compose(RxTransformer.SCHEDULER_TRANSFORMER)
                .subscribe(new OnHttpStateListener<BaseResult<RespCreateOrder>>() {

                    @Override
                    public void onSuccess(BaseResult<RespCreateOrder> payment) throws Throwable {
                        // Counts as success only when the result is non-null, its code is exactly
                        // 200 and it carries data; for example code 200 with null data throws.
                        if (payment != null && payment.getCode() == 200
                                && payment.getData() != null){
                            CommonToast.showToast("创建订单成功,"+"正在跳转支付页面…");
                            goToPayment(payment.getData());
                        } else {
                            throw new BaseException("充值出错，请重试");
                        }
                    }

                    @Override
                    public boolean onFail(Throwable e) {
                        // Switches back from the loading state so the cards can be used again.
                        viewHolder.stateLayout.showContent();
                        return false;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The two id checks are independent if statements, not if/else.
        if (v.getId() == R.id.layout_back){
            finish();
        }
        if (v.getId() == com.galvivo.adv.R.id.btn_submit){
            // The dialog is dismissed on either answer, but only a yes goes on to createOrder.
            final SampleDialog dialog = new SampleDialog(this);
            dialog.setTitle("支付中");
            dialog.setContent("若无法完成，请手动重启助手后提交");
            dialog.show();
            dialog.setOnDialogListener(new SampleDialog.OnDialogListener() {
                @Override
                public void onResult(boolean yes) {
                    if (yes){
                        dialog.dismiss();
                        createOrder();
                    }else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessCloseEvent(SuccessCloseEvent event){
        finish();
    }

    /**
     * Cards are appended in list order and only index 0 starts selected; with three products the
     * first is preselected, so submit works without a tap. An empty list adds no cards, leaving
     * getSelectedProductId at -1.
     */
    private void addProductCards(List<RespProduct> products){
        for (int i = 0; i < products.size(); i++) {
            final VipsItemCardImpl card = createProductCard(products.get(i));
            card.setSelected(i == 0);
            viewHolder.contentLayout.addView(card);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        viewHolder = new ViewHolder(this);
        viewHolder.backLayout.setOnClickListener(this);
        viewHolder.submitButton.setOnClickListener(this);
        loadProducts();
        // Registration happens after loadProducts starts, so a close event can only reach this
        // screen once initView has finished.
        EventBus.getDefault().register(this);
    }

    /**
     * Each card wraps its product in CardItemData; its click listener keeps at most one card
     * selected.
     */
    private VipsItemCardImpl createProductCard(RespProduct product){
        final VipsItemCardImpl card = new VipsItemCardImpl(this);
        card.bindData(new CardItemData(product));
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectAllCards();
                card.setSelected(true);
            }
        });
        return card;
    }

    private void goToPayment(RespCreateOrder payment){
        ActivitySuccess.start(this, 2);
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.activity_join_vip;
    }
}
