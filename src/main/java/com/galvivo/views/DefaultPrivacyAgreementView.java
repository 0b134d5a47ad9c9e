/*
 * Shows a message whose first and last bracketed parts are drawn blue and made clickable. A tap on
 * the first part opens agreementUrl and a tap on the last opens privacyUrl, each in
 * ActivityCommonWeb with the app name added as a name query parameter. Both constructors inflate
 * the layout into this view and style the text straight away. The two URLs are read only when a
 * part is tapped, so the setters may run after construction. If the message has no brackets, the
 * span calls fail and the plain text is shown instead.
 */
package com.galvivo.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.net.NetHelper;
import com.galvivo.third.web.ActivityCommonWeb;
import com.galvivo.utils.GlobalApp;

public class DefaultPrivacyAgreementView extends RelativeLayout {
    /**
     * Opened by the last bracketed part of the message, which is action 2.
     */
    private String privacyUrl;
    private View rootView;
    private ViewHolder viewHolder;
    /**
     * Opened by the first bracketed part of the message, which is action 1.
     */
    private String agreementUrl;

    public void setAgreementUrl(String str) {
        this.agreementUrl = str;
    }

    public void setPrivacyUrl(String str) {
        this.privacyUrl = str;
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout to this view, so rootView is this
        // view itself.
        this.rootView = LayoutInflater.from(getContext()).inflate(com.galvivo.base.R.layout.default_privacy_agreement_view, this);
        this.viewHolder = new ViewHolder(this.rootView);
        this.viewHolder.agreementText.setText(applyClickSpans(getContext().getString(com.galvivo.base.R.string.privacy_agreement_msg)));
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
        this.viewHolder.agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public DefaultPrivacyAgreementView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView();
    }

    // Colors and links the first and the last bracketed part of the message
    private CharSequence applyClickSpans(CharSequence charSequence) {
        try {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);
            // Each span runs from the index of "[" up to but not including "]". For "Read [Terms]
            // and [Privacy]" the first span is 5..11 and covers "[Terms", so the opening bracket
            // is styled and the closing one is not. When the message has only one bracketed part,
            // the first and last ranges are the same.
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(GlobalApp.getColorRes(com.galvivo.base.R.color.color_blue)),
                    charSequence.toString().indexOf("["),
                    charSequence.toString().indexOf("]"),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            );
            spannableStringBuilder.setSpan(new ClickSpanner(1), charSequence.toString().indexOf("["), charSequence.toString().indexOf("]"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(GlobalApp.getColorRes(com.galvivo.base.R.color.color_blue)),
                    charSequence.toString().lastIndexOf("["),
                    charSequence.toString().lastIndexOf("]"),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            );
            spannableStringBuilder.setSpan(
                    new ClickSpanner(2),
                    charSequence.toString().lastIndexOf("["),
                    charSequence.toString().lastIndexOf("]"),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            );
            return spannableStringBuilder;
        } catch (Exception e) {
            // A missing bracket makes indexOf return -1, setSpan throws, and the unstyled message
            // is returned.
            return charSequence;
        }
    }

    public DefaultPrivacyAgreementView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    /**
     * An inner class, so onClick can read the outer view's context and its current URLs; action
     * decides which URL a tap opens.
     */
    public class ClickSpanner extends ClickableSpan {
        int action;

        public ClickSpanner(int i) {
            action = i;
        }

        @Override
        public void onClick(@NonNull View view) {
            if (action == 2) {
                // The app name is added as it is, after "?name=", to the full URL that NetHelper
                // builds from the stored value.
                ActivityCommonWeb.start(getContext(), NetHelper.toFullUrl(privacyUrl) + "?name=" + GlobalApp.getResources().getString(com.galvivo.base.R.string.app_name));
            } else if (action == 1) {
                ActivityCommonWeb.start(getContext(), NetHelper.toFullUrl(agreementUrl) + "?name=" + GlobalApp.getResources().getString(com.galvivo.base.R.string.app_name));
            }
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // The base call applies the default link styling; the two lines after it remove the
            // underline and set the same blue as the ForegroundColorSpan.
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
            textPaint.setColor(GlobalApp.getColorRes(com.galvivo.base.R.color.color_blue));
        }
    }


    static class ViewHolder {
        TextView agreementText;

        ViewHolder(View view) {
            agreementText = view.findViewById(com.galvivo.base.R.id.tv_privacy_agreement);
        }
    }
}
