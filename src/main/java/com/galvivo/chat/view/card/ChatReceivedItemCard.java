/*
 * Binds a received chat message into a card row: initView caches the name, message and avatar
 * views in a ViewHolder, and bindData fills them from the MessageData held by the card item. A
 * colon is appended to the sender's nickname and the result is URL-decoded, so "Ann%20Lee" shows
 * as "Ann Lee:". The content is shown unchanged, and the avatar URL is passed to
 * MessageImageLoader for the thumbnail view.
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

public class ChatReceivedItemCard extends AbsCardItemView{
  private MessageData message;
  private ViewHolder viewHolder;

  public ChatReceivedItemCard(@NonNull Context context) {
    super(context);
  }

  @Override protected int getLayoutId() {
    return R.layout.chat_received_item_card;
  }

  @Override protected void initView(@NonNull View view) {
    viewHolder = new ViewHolder(view);
  }

  @Override public void bindData(CardItemData cardItemData) {
    // bindData uses viewHolder, so initView must already have run on this card.
    message = (MessageData) cardItemData.getData();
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
