/*
 * A layout that inflates privacy_agreement_view into itself and hides itself as soon as it is
 * built, so it stays hidden until something makes it visible. A tap on the privacy or agreement
 * text loads ConfigPolicyAgreement and takes the matching URL. NetHelper turns that URL into its
 * CDN form, and the page opens in a web view with the app label added as the name query parameter.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.net.NetHelper;
import com.galvivo.net.data.ConfigPolicyAgreement;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.JumpCenter;

public class PrivacyAgreementView extends RelativeLayout implements View.OnClickListener {
    private ViewHolder viewHolder;
    private View rootView;

    /**
     * All three constructors call initView, so the view inflates and hides itself however it is
     * created.
     */
    public PrivacyAgreementView(Context context) {
        super(context);
        initView();
    }

    public PrivacyAgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PrivacyAgreementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With this view passed as the parent, the layout's children are attached here and the
        // returned root is this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.privacy_agreement_view, this);
        viewHolder = new ViewHolder(rootView);
        viewHolder.privacyText.setOnClickListener(this);
        viewHolder.agreementText.setOnClickListener(this);
        // Starts as GONE, so it takes no space until shown.
        this.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // The config is loaded on every click rather than kept in a field.
        ConfigPolicyAgreement agreement = ConfigPolicyAgreement.load();
        if (v.getId() == R.id.tv_privacy) {
            // The label is appended after a "?", so the configured URL is expected to carry no
            // query string of its own.
            JumpCenter.openWeb(getContext(), NetHelper.toCdnUrl(agreement.getPrivacyUrl()) + "?name=" + GlobalApp.getResources().getString(R.string.app_label));
        }

        if(v.getId() == R.id.tv_agreement) {
            JumpCenter.openWeb(getContext(), NetHelper.toCdnUrl(agreement.getAgreementUrl()) + "?name=" + GlobalApp.getResources().getString(R.string.app_label));
        }
    }

    /**
     * Holds the two clickable texts that onClick tells apart by id.
     */
    static class ViewHolder {
        TextView privacyText;
        TextView agreementText;

        ViewHolder(View rootView) {
            privacyText = rootView.findViewById(R.id.tv_privacy);
            agreementText = rootView.findViewById(R.id.tv_agreement);
        }
    }
}
