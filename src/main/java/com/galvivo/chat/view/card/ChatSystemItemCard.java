/*
 * Shows a system message as one line of text. The card item's data is cast to MessageData, its
 * content is URL-decoded when that succeeds, and the result goes to the only view the ViewHolder
 * caches.
 */
package com.galvivo.chat.view.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.chat.R;
import com.galvivo.plugin.chat.MessageData;

import java.net.URLDecoder;

public class ChatSystemItemCard extends AbsCardItemView{

  private MessageData message;
  private ViewHolder viewHolder;

  public ChatSystemItemCard(@NonNull Context context) {
    super(context);
  }

  @Override protected int getLayoutId() {
    return R.layout.chat_system_item_card;
  }

  @Override protected void initView(@NonNull View view) {
    viewHolder = new ViewHolder(view);
  }

  @Override public void bindData(CardItemData cardItemData) {
    message = (MessageData) cardItemData.getData();
    // System content arrives URL-encoded, so it is decoded before display; a malformed '%' escape
    // leaves the text shown as received.
    String content = message.getContent();
    try {
      content = URLDecoder.decode(content);
    } catch (IllegalArgumentException e) {
      // keep the undecoded content
    }
    viewHolder.messageView.setText(content);
  }

  /**
   * Holds only the message text view, since system rows have no name or avatar, unlike the sent
   * and received cards.
   */
  class ViewHolder{
    TextView messageView;

    ViewHolder(@NonNull View view){
      messageView = (TextView) view.findViewById(R.id.tv_msg);
    }
  }
}
