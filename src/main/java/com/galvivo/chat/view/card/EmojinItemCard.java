/*
 * Shows one emoji in the picker grid and reports taps on it. bindData stores the Emojicon and
 * shows its text, and a tap dispatches action 0 with that stored Emojicon as the payload.
 */
package com.galvivo.chat.view.card;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.chat.R;
import com.galvivo.chat.view.emoji.EmojiconTextView;
import com.galvivo.chat.view.emoji.icons.Emojicon;

public class EmojinItemCard extends AbsCardItemView implements View.OnClickListener {
  private Emojicon emojicon;
  private EmojiconTextView emojiTextView;
  public EmojinItemCard(@NonNull Context context) {
    super(context);
  }

  @Override protected int getLayoutId() {
    return R.layout.emojin_item_view;
  }

  @Override public void onClick(View view) {
    dispatchAction(0,emojicon);
  }

  @Override protected void initView(@NonNull View view) {
    emojiTextView = (EmojiconTextView) view.findViewById(R.id.emoji_text);
    // The listener is set on the card itself, not on emojiTextView, so a tap anywhere in the cell
    // counts.
    setOnClickListener(this);
  }

  @Override public void bindData(CardItemData cardItemData) {
    emojicon = (Emojicon) cardItemData.getData();
    emojiTextView.setText(emojicon.getEmojiText());
  }
}
