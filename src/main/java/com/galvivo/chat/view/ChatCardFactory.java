/*
 * Maps a row type to a new card view. The TYPE_ constants are the types stored in CardItemData:
 * ChatRoomLayout picks among the received, sent, system and tip rows, while TYPE_EMOJI is for
 * emoji grid cells. One shared instance serves every list that uses it.
 */
package com.galvivo.chat.view;

import android.content.Context;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.chat.view.card.ChatReceivedItemCard;
import com.galvivo.chat.view.card.ChatSendItemCard;
import com.galvivo.chat.view.card.ChatSystemItemCard;
import com.galvivo.chat.view.card.ChatTipItemCard;
import com.galvivo.chat.view.card.EmojinItemCard;

/**
 * Cards of the chat: the message rows of a room and the cells of the emoji grid.
 */
public class ChatCardFactory implements ICardItemFactory<CardItemData, AbsCardItemView> {

  /**
   * Values must stay distinct and match the types the rows were created with, or createCardView
   * throws.
   */
  public static final int TYPE_RECEIVED = 1;
  public static final int TYPE_EMOJI = 2;
  public static final int TYPE_SEND = 3;
  public static final int TYPE_SYSTEM = 4;
  public static final int TYPE_TIP = 5;

  private static final ChatCardFactory INSTANCE = new ChatCardFactory();

  public static ChatCardFactory getInstance() {
    return INSTANCE;
  }

  @Override public AbsCardItemView createCard(Context context, int type) {
    // Delegates with horizontal set to false, and createCardView ignores the flag anyway.
    return createCardView(context, type, false);
  }

  @Override public AbsCardItemView createCardView(Context context, int type, boolean horizontal) {
    switch (type) {
      case TYPE_RECEIVED:
        return new ChatReceivedItemCard(context);
      case TYPE_EMOJI:
        return new EmojinItemCard(context);
      case TYPE_SEND:
        return new ChatSendItemCard(context);
      case TYPE_SYSTEM:
        return new ChatSystemItemCard(context);
      case TYPE_TIP:
        return new ChatTipItemCard(context);
      default:
        // An unknown type fails at once instead of producing an empty row.
        throw new IllegalArgumentException("no chat card for type " + type);
    }
  }
}
