/*
 * Form for adding a withdrawal account. initViews builds three account-type tiles and selects the
 * first. Each selection updates accountType and shows the bank field only for types outside the
 * alipay/WeChat pair. Submit first runs validateInput, which reads and checks the fields, and then
 * submitAddress, which posts them and closes the screen on code 200.
 */
package com.galvivo.module.personal;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.base.BaseFragment;
import com.galvivo.bird.R;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RequestAddress;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.CustomGridView;

public class FragmentAccountAddressAdd extends BaseFragment implements View.OnClickListener {

    private ViewHolder viewHolder;

    private String accountType;
    private String accountNumber;
    private String bankName;
    private String accountName;

    /**
     * The tile's title is stored as its tag, and selectType reads it back as accountType.
     */
    private TextView createTypeItem(String title) {
        TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.balance_account_type_item, null);
        item.setText(title);
        item.setTag(title);
        item.setOnClickListener(v -> {
            // Clearing every tile first keeps only one tile marked as selected. The clear pass
            // also sets accountType to the last tile's title, which the next line then replaces
            // with the clicked tile's title.
            resetTypeSelection();
            selectType(item, true);
        });
        return item;
    }

    @Override
    public void onClick(View v) {
        // validateInput throws before any request is built, so bad input only shows its message as
        // a toast.
        if (v.getId() == com.galvivo.adv.R.id.btn_submit) {
            try {
                validateInput();
                submitAddress();
            } catch (BaseException e) {
                CommonToast.showToast(e.getMessage());
            }
        }
        // Closing sends back no result, yet the list still reloads, since it ignores resultCode.
        if (v.getId() == com.galvivo.chat.R.id.iv_close) {
            getActivity().finish();
        }
    }

    @Override
    protected void initViews() {
        viewHolder = new ViewHolder(getRootView());
        viewHolder.submitButton.setOnClickListener(this);
        viewHolder.closeButton.setOnClickListener(this);

        viewHolder.typeGrid.clearItems();
        viewHolder.typeGrid.addView(createTypeItem("支付宝"));
        viewHolder.typeGrid.addView(createTypeItem("微信"));
        viewHolder.typeGrid.addView(createTypeItem("银行"));

        resetTypeSelection();
        // Starts on the first tile. After the reset, accountType holds the last tile's title, and
        // this call sets it to the first tile's title.
        selectType((TextView) viewHolder.typeGrid.getChildAt(0), true);
    }

    private void selectType(TextView item, boolean select) {
        accountType = (String) item.getTag();
        item.setSelected(select);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(getResources().getColor(select ? com.galvivo.adv.R.color.color_ffFCAA01 : com.galvivo.adv.R.color.color_ff666666));
        // A substring test on the joined text. "支付宝" and "微信" are found in it, so their bank input
        // is hidden, while "银行" is not found, so the bank label and input are shown.
        boolean showBankInput = !"支付宝|微信".contains(accountType);
        viewHolder.bankLabel.setVisibility(showBankInput ? View.VISIBLE : View.GONE);
        viewHolder.bankInput.setVisibility(showBankInput ? View.VISIBLE : View.GONE);
    }

    private void resetTypeSelection() {
        for (int i = 0; i < viewHolder.typeGrid.getChildCount(); i++)
            selectType((TextView) viewHolder.typeGrid.getChildAt(i), false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_address_add;
    }

    static class ViewHolder {
        CustomGridView typeGrid;
        EditText accountInput;
        EditText bankInput;
        EditText nameInput;
        Button submitButton;
        ImageView closeButton;
        TextView bankLabel;

        ViewHolder(View view) {
            typeGrid = (CustomGridView) view.findViewById(R.id.account_types);
            accountInput = (EditText) view.findViewById(R.id.edit_account);
            bankInput = (EditText) view.findViewById(R.id.edit_bank_name);
            nameInput = (EditText) view.findViewById(R.id.edit_name);
            submitButton = (Button) view.findViewById(com.galvivo.adv.R.id.btn_submit);
            closeButton = (ImageView) view.findViewById(com.galvivo.chat.R.id.iv_close);
            bankLabel = (TextView) view.findViewById(R.id.tv_bank_name);
        }
    }

    private void validateInput() throws BaseException {
        // Trimmed values are kept in fields that submitAddress reads, so this must run before
        // every submit.
        accountNumber = viewHolder.accountInput.getText().toString().trim();
        bankName = viewHolder.bankInput.getText().toString().trim();
        accountName = viewHolder.nameInput.getText().toString().trim();
        // Checks run in order and the first failure is thrown. Limits are 100 characters for the
        // account and 20 for the name, counted after trimming.
        if (TextUtils.isEmpty(accountType)) throw new BaseException("您还没选账户类型");
        if (TextUtils.isEmpty(accountNumber)) throw new BaseException("账户地址不能为空");
        if (accountNumber.length() > 100) throw new BaseException("账户地址过长");
        if (TextUtils.isEmpty(accountName)) throw new BaseException("真实姓名不能为空");
        if (accountName.length() > 20) throw new BaseException("真实姓名过长");
        // A bank name is required only for the types the substring test in selectType treats as
        // banks.
        if (!"支付宝|微信".contains(accountType) && TextUtils.isEmpty(bankName)) throw new BaseException("银行信息未填");
    }


    private void submitAddress() {
        RequestAddress body = new RequestAddress();
        // The bank name is sent as the mark even for alipay or WeChat accounts, carrying whatever
        // the hidden bank input holds.
        body.setMark(bankName);
        body.setNumber(accountNumber);
        body.setType(accountType);
        body.setName(accountName);
        BirdApiService.getDataApi().addAddress(body).compose(RxTransformer.IO_MAIN).subscribe(new OnHttpListener<BaseResult<String>>() {
            @Override
            public void onData(BaseResult<String> result) throws Throwable {
                // A code other than 200 becomes an exception carrying the server message, so the
                // finish and the success toast run only on success.
                if (result.getCode() != 200) throw new Exception(result.getMsg());
                // The account list opened this form with request code 1000 and reloads page 1 when
                // the result for that code arrives.
                FragmentAccountAddressAdd.this.getActivity().finish();
                CommonToast.showToast("添加成功");
            }

            @Override
            public boolean handleError(Throwable e) {
                CommonToast.showToast(e.getMessage());
                return true;
            }
        });
    }
}
