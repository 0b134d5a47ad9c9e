/*
 * View of one live room's chat. initView builds the message list on the shared ChatCardFactory,
 * and setConfig fills the header. setRoomId registers this view as the room's observer with
 * MessageHandler. Each observer callback maps to a row type and goes through addMessage, which
 * appends on the main thread and scrolls to the end. release leaves the room only if one was
 * joined, and the input bar opens ChatInputDialog for the current room.
 */
package com.galvivo.chat.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseLayout;
import com.galvivo.chat.R;
import com.galvivo.chat.core.MessageHandler;
import com.galvivo.chat.net.MessageImageLoader;
import com.galvivo.plugin.chat.ChatViewConfiguration;
import com.galvivo.plugin.chat.IChatView;
import com.galvivo.plugin.chat.IMessageObserver;
import com.galvivo.plugin.chat.MessageData;
import com.galvivo.plugin.chat.MessageException;

/**
 * The chat of a live room: the room's host and name above the list of messages, and a bar that
 * opens the input dialog. Setting the room id joins the room; release leaves it.
 */
public class ChatRoomLayout extends BaseLayout implements IChatView, IMessageObserver, View.OnClickListener {

  /**
   * Used to post to the main thread, since observer callbacks may arrive on other threads.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private RecyclerView recyclerView;
  private RecyclerAdapter adapter;
  private ImageView bgView;
  private ImageView iconView;
  private TextView nameView;
  private TextView desView;
  private TextView statusView;
  /**
   * Stays -1 until setRoomId, and release uses it to tell whether a room was joined.
   */
  private int roomId = -1;

  public ChatRoomLayout(Context context) {
    super(context);
  }

  @Override protected int getLayoutId() {
    return R.layout.chat_room_layout;
  }

  @Override protected void initView(View rootView) {
    bgView = rootView.findViewById(R.id.iv_chat_room_bg);
    iconView = rootView.findViewById(R.id.iv_chat_room_icon);
    nameView = rootView.findViewById(R.id.tv_chat_room_name);
    desView = rootView.findViewById(R.id.tv_chat_room_des);
    statusView = rootView.findViewById(R.id.tv_chat_room_status);
    recyclerView = rootView.findViewById(R.id.chat_message_list);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    // Stacks from the end, so a short list sits at the bottom as in a chat.
    layoutManager.setStackFromEnd(true);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new RecyclerAdapter();
    adapter.setCardFactory(ChatCardFactory.getInstance());
    recyclerView.setAdapter(adapter);
    rootView.findViewById(R.id.tv_chat_input).setOnClickListener(this);
  }

  @Override public View getChatView() {
    return this;
  }

  @Override public void setConfig(ChatViewConfiguration config) {
    nameView.setText(config.getName());
    desView.setText(config.getDes());
    // Status 1 shows the live text, and any other value shows the closed text.
    statusView.setText(config.getStatus() == 1 ? R.string.chat_room_live : R.string.chat_room_closed);
    MessageImageLoader.loadImage(iconView, config.getUicon());
    MessageImageLoader.loadImage(bgView, config.getImgBg());
  }

  @Override public void setRoomId(int roomId) {
    this.roomId = roomId;
    // Passes this view as the room's observer, so the callbacks below start arriving after this
    // call.
    MessageHandler.getInstance().joinRoom(roomId, this);
  }

  @Override public void release() {
    if (roomId >= 0) {
      MessageHandler.getInstance().exitRoom(roomId);
    }
  }

  @Override public void onClick(View v) {
    // The input bar is the only view given this listener. With no room set, the dialog gets -1.
    ChatInputDialog.show(getContext(), roomId);
  }

  /** Messages arrive on the socket's threads; rows are added on the main thread. */
  private void addMessage(final int type, final MessageData data) {
    mainHandler.post(() -> {
      // Add, notify and scroll run together on the main thread. The adapter's list is therefore
      // changed on one thread only, and the index notified is the row just added.
      adapter.getData().add(new CardItemData(type, data));
      adapter.notifyItemInserted(adapter.getData().size() - 1);
      recyclerView.scrollToPosition(adapter.getData().size() - 1);
    });
  }

  private void addTip(String text) {
    MessageData data = new MessageData();
    data.setContent(text);
    addMessage(ChatCardFactory.TYPE_TIP, data);
  }

  /**
   * Nothing is shown on a successful connect or join; only failures add a tip row.
   */
  @Override public void onConnectionSuccess() {
  }

  @Override public void onConnectionError(MessageException e) {
    // Error rows reuse the tip card, with the exception's message as their content.
    addTip(e.getMessage());
  }

  @Override public void onJoinSuccess(MessageData messageData) {
  }

  @Override public void onJoinFailed(MessageData messageData, MessageException e) {
    addTip(e.getMessage());
  }

  /** Status 4 is the room's enter notice, shown as a tip. */
  @Override public void onMessageReceived(MessageData messageData) {
    addMessage(messageData.getStatus() == 4 ? ChatCardFactory.TYPE_TIP : ChatCardFactory.TYPE_RECEIVED, messageData);
  }

  @Override public void onMessageSent(MessageData messageData) {
    addMessage(ChatCardFactory.TYPE_SEND, messageData);
  }

  @Override public void onMessageEvent(MessageData messageData) {
    addMessage(ChatCardFactory.TYPE_SYSTEM, messageData);
  }
}
