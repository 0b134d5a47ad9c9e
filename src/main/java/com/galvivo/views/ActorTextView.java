/*
 * Turns a comma- or space-separated cast list into grey, tappable names without underlines. Every
 * setText call passes through createActorSpans, which rebuilds the text with two-space gaps and
 * puts spans over each name. The link movement method set in the constructor is what lets those
 * spans receive taps.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;
import java.util.Map;

public class ActorTextView extends androidx.appcompat.widget.AppCompatTextView {

    public ActorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Splits on an ASCII comma, a full-width comma or a single space, so "A,B" becomes "A  B  "
     * with spans over [0,1) and [3,4). Adjacent separators such as ", " yield an empty name: "A,
     * B" gives "A    B  ", with a zero-length span at 3 and B at [5,6).
     */
    private CharSequence createActorSpans(CharSequence text) {
        try {
            StringBuilder builder = new StringBuilder(text);
            String[] results = builder.toString().split(",|，| ");
            builder = new StringBuilder();
            for (int i = 0; i < results.length; i++) {
                builder.append(results[i]);
                builder.append("  ");
            }

            // Each name is followed by two spaces, so offsets advance by length + 2
            SpannableString spannableString = new SpannableString(builder.toString());
            int index = 0;
            for (int i = 0; i < results.length; i++) {
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#ff666666")), index,
                        index + results[i].length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ClickSpanner(results[i]), index,
                        index + results[i].length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                index += (results[i].length() + 2);
            }
            text = spannableString;
        } catch (Exception e) {
            // fall back to the unmodified text
        }
        return text;
    }

    public class ClickSpanner extends ClickableSpan {

        String actorName;

        public ClickSpanner(String name) {
            actorName = name;
        }

        @Override
        public void onClick(@NonNull View widget) {
            Map<String, String> map = new HashMap<>();
            map.put("searchActor", actorName);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#ff666666"));
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        text = createActorSpans(text);
        super.setText(text, type);
    }

}
