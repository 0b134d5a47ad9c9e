/*
 * Withdrawal screen: it shows the account balance, lets the user pick one of five fixed amounts
 * and a payout account, and submits a withdrawal after a confirmation dialog. onResume reloads the
 * balance and the account list. The balance response is converted with the account ratio into the
 * field balance, which decides which amount tiles can be selected and dims the others. The chosen
 * account is held in selectedAddress, which is set from the account picker's result under request
 * code 1000 and cleared whenever the reloaded list no longer shows it. EventBus registration in
 * initView is paired with unregistration in onDestroy, and a SuccessCloseEvent closes the screen.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.danzhudmx.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.base.SwipeActivity;
import com.galvivo.event.SuccessCloseEvent;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigAccountSetting;
import com.galvivo.net.data.RespAccountAddress;
import com.galvivo.net.data.RespUserAccount;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.JumpCenter;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.CustomGridView;
import com.galvivo.views.widgets.RollingNumberTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityBalance extends SwipeActivity implements View.OnClickListener {

    /**
     * Balance after divideByAccountRatio, in the same units as the amount tiles. It is 0 until the
     * first load completes, so no tile can be chosen before then.
     */
    private float balance = 0;
    private View addAddressView;
    /**
     * Written by setAmountItemSelected on every select or deselect, and by submitWithdraw; the
     * request amount is always read back from the grid's selected tile.
     */
    private int selectedAmount = -1;
    private RespAccountAddress selectedAddress;

    /**
     * Callers who are not logged in are sent to login instead. A missing config, or a rate of zero
     * or below, means the screen silently does not open.
     */
    public static void start(Context context) {
        if (!UserProvider.getInstance().isLogin()) {
            JumpCenter.requireLogin(context);
            return;
        }

        ConfigAccountSetting configAccountSetting = ConfigAccountSetting.load();
        if (configAccountSetting == null || configAccountSetting.getRate() <= 0) {
            return;
        }

        context.startActivity(new Intent(context, ActivityBalance.class));
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.activity_balance;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 初始化控件
        viewHolder = new ViewHolder(this);

        // 设置监听器
        viewHolder.backLayout.setOnClickListener(this);
        viewHolder.submitButton.setOnClickListener(this);
        viewHolder.inviteButton.setOnClickListener(this);
        // Each tile's tag holds its amount as an Integer, which refreshAmountButtons and
        // getSelectedAmountTag cast back to int.
        viewHolder.amountGrid.addView(createAmountItem(10));
        viewHolder.amountGrid.addView(createAmountItem(30));
        viewHolder.amountGrid.addView(createAmountItem(50));
        viewHolder.amountGrid.addView(createAmountItem(100));
        viewHolder.amountGrid.addView(createAmountItem(200));
        // 地址管理按钮方式的布局
        addAddressView = LayoutInflater.from(this).inflate(com.galvivo.bird.R.layout.address_btn_layout, null);
        addAddressView.setOnClickListener((v) -> {
            CommonFragmentActivity.startForResult(ActivityBalance.this, FragmentAccountAddress.class, (Bundle) null, 1000);
        });

        EventBus.getDefault().register(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded for any result, even when no account was picked, so the card
        // matches the current selectedAddress.
        if (requestCode == 1000 && data != null) {
            // 回获选择的账户地址
            selectedAddress = (RespAccountAddress) data.getSerializableExtra("data");
        }
        loadAccountAddress(); // 重新加载一遍账户列表

    }

    /**
     * Only an amount strictly below balance can be selected. With a balance of 50, tapping 10 or
     * 30 selects that tile and clears the others, while tapping 50 shows the not-enough toast.
     */
    private TextView createAmountItem(final int amount) {
        TextView textView = (TextView) LayoutInflater.from(this).inflate(com.galvivo.bird.R.layout.balance_money_item, null);
        textView.setText(amount + "元");
        textView.setTag(amount);
        textView.setOnClickListener((v) -> {
            if (amount < balance) {
                clearAmountSelection();
                setAmountItemSelected(textView, true);
            } else {
                CommonToast.show("金币不足");
            }
        });
        return textView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 重新加载提现账号余额
        loadBalance();
        // This runs with the balance from the previous load; loadBalance refreshes the tiles again
        // once the new value arrives.
        refreshAmountButtons();
        loadAccountAddress();// 重新加载一遍账户列表
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessCloseEvent(SuccessCloseEvent event) {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_back) {
            finish();
        }
        // 提交提现按钮
        if (view.getId() == com.galvivo.adv.R.id.btn_submit) {
            // submitWithdraw runs only when the user confirms, and the dialog is dismissed either
            // way.
            SampleDialog dialog = new SampleDialog(ActivityBalance.this);
            dialog.setTitle("提现提示");
            dialog.setContent("确定提现到账户？");
            dialog.setOnDialogListener((ok) -> {
                if (ok) {
                    submitWithdraw();
                }
                dialog.dismiss();
            });
            dialog.show();
        }
        // 提现记录按钮
        if (view.getId() == com.galvivo.bird.R.id.btn_invite) {
            CommonFragmentActivity.start(ActivityBalance.this, FragmentWithdrawRecord.class, null);
        }
    }

    private void submitWithdraw() {

        // Validation failures are thrown as plain Exceptions and caught at the end, where their
        // message is shown as a toast, so nothing is sent without both a selected amount and an
        // account.
        try {
            selectedAmount = getSelectedAmountTag();
            if (selectedAmount <= 0) {
                throw new Exception("您还没选提现金额");
            }

            if (selectedAddress == null) {
                throw new Exception("您还没选提现账户");
            }

            viewHolder.stateLayout.showLoading();
            // The amount is converted with multiplyByAccountRatio, the counterpart of the
            // divideByAccountRatio applied to the balance.
            BirdApiService.getDataApi()
                    .applyWithdraw(selectedAddress.getId(), BirdFormatUtils.multiplyByAccountRatio(selectedAmount))
                    .compose(RxTransformer.ioMain)
                    .subscribe(new OnHttpStateListener<BaseResult<String>>() {
                        @Override
                        public void onData(BaseResult<String> result) throws Throwable {
                            viewHolder.stateLayout.hideLoading();

                            // Any code other than 200 is raised as a BaseException carrying the
                            // server message; success opens ActivitySuccess.
                            if (result.getCode() != 200) { // 提现失败
                                throw new BaseException(result.getMsg());
                            }

                            // 提现成功
                            CommonToast.show("申请提现成功！");
                            ActivitySuccess.start(ActivityBalance.this, 1);
                        }

                        @Override
                        public boolean handleError(Throwable throwable) {
                            viewHolder.stateLayout.hideLoading();
                            CommonToast.show(throwable.getMessage());
                            return super.handleError(throwable);
                        }
                    });
        } catch (Exception e) {
            CommonToast.show(e.getMessage());
        }
    }

    private ViewHolder viewHolder;

    /**
     * Holds views looked up once in initView, with ids taken from several generated R classes.
     */
    static class ViewHolder {

        ViewHolder(SwipeActivity activity) {
            backLayout = activity.findViewById(R.id.layout_back);
            RelativeLayout topLayout = activity.findViewById(com.galvivo.adv.R.id.layout_top);
            TextView priceTitleTextView = activity.findViewById(com.galvivo.bird.R.id.tv_price_title);
            balanceText = activity.findViewById(com.galvivo.bird.R.id.tv_balance);
            balanceText2 = activity.findViewById(com.galvivo.bird.R.id.tv_balance_2);
            inviteButton = activity.findViewById(com.galvivo.bird.R.id.btn_invite);
            amountGrid = activity.findViewById(com.galvivo.bird.R.id.layout_grid);
            accountLayout = activity.findViewById(R.id.layout_account);
            submitButton = activity.findViewById(com.galvivo.adv.R.id.btn_submit);
            stateLayout = activity.findViewById(com.galvivo.adv.R.id.layout_state);
        }

        LinearLayout backLayout;
        RollingNumberTextView balanceText;
        RollingNumberTextView balanceText2;
        Button inviteButton;
        CustomGridView amountGrid;
        LinearLayout accountLayout;
        Button submitButton;
        StatefulLayout stateLayout;
    }

    /**
     * Tiles above balance are deselected and dimmed to half opacity, and the rest are restored to
     * full opacity. With a balance of 45, the 50, 100 and 200 tiles are dimmed.
     */
    private void refreshAmountButtons() {
        for (int i = 0; i < viewHolder.amountGrid.getChildCount(); i++) {
            int amount = (int) viewHolder.amountGrid.getChildAt(i).getTag();
            if (amount > balance) {
                // 超出金额, 禁用按钮显示
                setAmountItemSelected((TextView) viewHolder.amountGrid.getChildAt(i), false);
                viewHolder.amountGrid.getChildAt(i).setAlpha(0.5f);
            } else {
                viewHolder.amountGrid.getChildAt(i).setAlpha(1f);
            }
        }
    }

    /**
     * setAmountItemSelected records each tile's tag, so after clearing, selectedAmount holds the
     * last tile's amount, 200. submitWithdraw reads the grid rather than this value.
     */
    private void clearAmountSelection() {
        for (int i = 0; i < viewHolder.amountGrid.getChildCount(); i++) {
            setAmountItemSelected((TextView) viewHolder.amountGrid.getChildAt(i), false);
        }
    }

    /**
     * The tile's tag is stored in selectedAmount even when selected is false. Selected tiles use
     * color_ffFCAA01 and all others use color_ff666666.
     */
    private void setAmountItemSelected(TextView textView, boolean selected) {
        selectedAmount = (int) textView.getTag();
        textView.setSelected(selected);
        textView.setGravity(Gravity.CENTER);
        if (selected) {
            textView.setTextColor(getResources().getColor(com.galvivo.adv.R.color.color_ffFCAA01));
        } else {
            textView.setTextColor(getResources().getColor(com.galvivo.adv.R.color.color_ff666666));
        }
    }

    private void loadBalance() {
        viewHolder.stateLayout.showLoading();
        BirdApiService.getDataApi().getUserAccount()
                .compose(RxTransformer.ioMainTransformer())
                .subscribe(new OnHttpStateListener<RespUserAccount>() {
                    @Override
                    public void onData(RespUserAccount respUserAccount) throws Throwable {
                        viewHolder.stateLayout.hideLoading();
                        if (respUserAccount == null) {
                            throw new BaseException("获取账号信息出错！");
                        }

                        // The upper figure shows the raw account balance. The lower one shows it
                        // converted by the account ratio, and that converted value is what the
                        // tiles are compared against.
                        viewHolder.balanceText.setNumber(
                                (float) respUserAccount.getBalance(),
                                true);

                        balance = BirdFormatUtils.divideByAccountRatio((float) respUserAccount.getBalance());
                        viewHolder.balanceText2.setNumber(balance, true);

                        // The first tile (10) is selected by default, then refreshAmountButtons
                        // deselects it if it exceeds the balance. With a converted balance of 5,
                        // no tile stays selected, and submitting reports that no amount was
                        // chosen.
                        clearAmountSelection();
                        setAmountItemSelected((TextView) viewHolder.amountGrid.getChildAt(0), true);
                        refreshAmountButtons();
                    }

                    // A failure only clears the loading state, leaving the previous balance and
                    // tiles in place.
                    @Override
                    public boolean handleError(Throwable throwable) {
                        viewHolder.stateLayout.hideLoading();
                        return true;
                    }

                });
    }

    /**
     * Returns the tag of the first selected tile, or -1 when none is selected, which
     * submitWithdraw rejects through its check for zero or below.
     */
    private int getSelectedAmountTag() {
        for (int i = 0; i < viewHolder.amountGrid.getChildCount(); i++) {
            if (viewHolder.amountGrid.getChildAt(i).isSelected()) {
                return (int) viewHolder.amountGrid.getChildAt(i).getTag();
            }
        }
        return -1;
    }

    /**
     * Decides what accountLayout shows. It shows the card for selectedAddress when that id is
     * still in the reloaded list, and otherwise shows the add-account view and clears
     * selectedAddress.
     */
    private void loadAccountAddress() {
        viewHolder.stateLayout.showLoading();
        BirdApiService.getDataApi().getAddressList()
                .compose(RxTransformer.ioMain)
                .subscribe(new OnHttpListener<BaseResult<List<RespAccountAddress>>>() {
                    @Override
                    public void onData(BaseResult<List<RespAccountAddress>> result) throws Throwable {
                        viewHolder.stateLayout.hideLoading();
                        // 地址的数据空了
                        if (CollectionUtil.isEmpty(result.getData()) || selectedAddress == null) {
                            // 如果当前地址数据空，显示添加地址按钮
                            viewHolder.accountLayout.removeAllViews();
                            viewHolder.accountLayout.addView(addAddressView);
                            selectedAddress = null;
                        } else {
                            viewHolder.accountLayout.removeAllViews();
                            // 地址只要选择一个
                            for (RespAccountAddress address : result.getData()) {
                                // Only the currently selected address is shown. If it is no longer
                                // in the list, the add button is shown and selectedAddress is
                                // cleared.
                                if (address.getId() != selectedAddress.getId()) {
                                    continue;
                                }
                                // The card is bound to selectedAddress rather than to the list
                                // entry, and tapping it reopens the account picker under request
                                // code 1000.
                                AbsCardItemView selectAddressView =
                                        CardFactoryImpl.getInstance().createCardView(ActivityBalance.this, 51);
                                selectAddressView.bindData(new CardItemData(selectedAddress));
                                viewHolder.accountLayout.addView(selectAddressView);

                                selectAddressView.setOnClickListener((v) -> {
                                    CommonFragmentActivity.startForResult(ActivityBalance.this, FragmentAccountAddress.class, (Bundle) null, 1000);
                                });

                                break;
                            }
                            // Reached when no entry matched the selected id, so the stale
                            // selection is dropped.
                            if (viewHolder.accountLayout.getChildCount() == 0) {
                                viewHolder.accountLayout.addView(addAddressView);
                                selectedAddress = null;
                            }
                        }
                    }

                    @Override
                    public boolean handleError(Throwable throwable) {
                        viewHolder.stateLayout.hideLoading();
                        return super.handleError(throwable);
                    }
                });
    }
}
