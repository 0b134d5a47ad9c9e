/*
 * Binds a sent chat message into a card row with the same steps as the received card; only the
 * layout resource it inflates differs. initView must run before bindData because it creates the
 * ViewHolder whose views bindData writes to.
 */
package com.galvivo.chat.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.chat.R;
import com.galvivo.chat.net.MessageImageLoader;
import com.galvivo.plugin.chat.MessageData;

import java.net.URLDecoder;

public class ChatSendItemCard extends AbsCardItemView{

  private MessageData message;
  private ViewHolder viewHolder;
  public ChatSendItemCard(@NonNull Context context) {
    super(context);
  }

  @Override protected int getLayoutId() {
    return R.layout.chat_send_item_card;
  }

  @Override protected void initView(@NonNull View view) {
    viewHolder = new ViewHolder(view);
  }

  @Override public void bindData(CardItemData cardItemData) {
    message = (MessageData) cardItemData.getData();
    // The colon is appended before decoding and has no percent escape, so it passes through
    // unchanged, while a '+' in the nickname becomes a space.
    viewHolder.nameView.setText(URLDecoder.decode(message.getUser().getNickname()+":"));
    viewHolder.messageView.setText(message.getContent());
    MessageImageLoader.loadImage(viewHolder.thumbView,message.getUser().getAvatar());
  }

  class ViewHolder{
    ImageView thumbView;
    TextView nameView;
    TextView messageView;

    ViewHolder(@NonNull View view){
      thumbView = (ImageView) view.findViewById(R.id.iv_thumb);
      nameView = (TextView) view.findViewById(R.id.tv_name);
      messageView = (TextView) view.findViewById(R.id.tv_msg);
    }
  }
}
