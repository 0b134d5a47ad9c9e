/*
 * A dialog for adding a web link to favorites. Only the submit button has a listener. Its click
 * trims the input and rejects empty text or text that does not start with http. Otherwise it
 * passes the link to WebFavoriteService.touchFavorite and closes. When the input is rejected, a
 * toast is shown and the dialog stays open for correction.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.views.widgets.CommonToast;

public class DialogFavoriteAdd extends Dialog implements View.OnClickListener {
    private View contentView;
    public ViewHolder viewHolder;

    public DialogFavoriteAdd(@NonNull Context context) {
        this(context, R.style.base_dialog);
    }

    protected void initView() {
        this.contentView = LayoutInflater.from(getContext()).inflate(com.galvivo.bird.R.layout.favorite_add_dialog, null);
        setContentView(this.contentView);
        this.viewHolder = new ViewHolder(this.contentView);
        this.viewHolder.submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String trim = this.viewHolder.urlEdit.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            CommonToast.showToast("不能为空！");
        } else if (!trim.startsWith("http") && !trim.startsWith("https")) {
            CommonToast.showToast("链接必须以http或https开头！");
        } else {
            WebFavoriteService.touchFavorite(trim);
            dismiss();
        }
    }

    public DialogFavoriteAdd(@NonNull Context context, int i) {
        super(context, i);
        initView();
    }

    public static class ViewHolder {
        EditText urlEdit;
        TextView submitButton;

        ViewHolder(View view) {
            TextView tvTitle = view.findViewById(com.galvivo.danmu.R.id.tv_title);
            urlEdit = view.findViewById(com.galvivo.bird.R.id.edit_content);
            submitButton = view.findViewById(com.galvivo.adv.R.id.tv_btn_submit);
        }
    }
}
