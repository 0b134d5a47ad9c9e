/*
 * Shows a tip message by writing the MessageData content straight into the single text view of the
 * tip layout. Unlike the system card, the content is not URL-decoded, so an escape such as %20 is
 * shown exactly as received.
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

public class ChatTipItemCard extends AbsCardItemView{

  private MessageData message;
  private ViewHolder viewHolder;
  public ChatTipItemCard(@NonNull Context context) {
    super(context);
  }

  @Override protected int getLayoutId() {
    return R.layout.chat_tip_item_card;
  }

  @Override protected void initView(@NonNull View view) {
    viewHolder = new ViewHolder(view);
  }

  @Override public void bindData(CardItemData cardItemData) {
    message = (MessageData) cardItemData.getData();
    // Depends on initView having created viewHolder before the first bind.
    viewHolder.messageView.setText(message.getContent());
  }

  class ViewHolder{
    TextView messageView;

    ViewHolder(@NonNull View view){
      messageView = (TextView) view.findViewById(R.id.tv_msg);
    }
  }
}
