/*
 * Full-screen dialog holding the chat text box and an emoji picker. show checks login first and
 * only then builds the dialog. The constructor wires three click targets and brings up the
 * keyboard shortly after. send trims the text, builds a text message for roomId with MessageParser
 * and hands it to MessageHandler. dismiss then hides the keyboard before closing.
 */
package com.galvivo.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galvivo.chat.R;
import com.galvivo.chat.core.MessageHandler;
import com.galvivo.chat.core.MessageParser;
import com.galvivo.chat.view.emoji.EmojiHostLayout;
import com.galvivo.chat.view.emoji.EmojiconEditText;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.chat.MessageData;
import com.galvivo.plugin.provider.IUserProvider;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.widgets.CommonToast;

/**
 * Bottom input of a live room: a text box with the emoji picker; send posts the text to the
 * room. An empty text is not sent.
 */
public class ChatInputDialog extends Dialog implements View.OnClickListener {

  private final int roomId;
  private EmojiconEditText editText;
  private EmojiHostLayout emojiLayout;

  public ChatInputDialog(@NonNull Context context, int roomId) {
    super(context, R.style.ChatInputDialogStyle);
    this.roomId = roomId;
    View contentView = LayoutInflater.from(context).inflate(R.layout.chat_input_dialog, null);
    setContentView(contentView);
    // Full-size window, so a tap on the empty root area reaches the root's click listener and
    // closes the dialog.
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    editText = contentView.findViewById(R.id.et_chat_input);
    emojiLayout = contentView.findViewById(R.id.layout_chat_emoji);
    // The picker writes its emoji into this box.
    emojiLayout.setEditText(editText);
    contentView.findViewById(R.id.layout_chat_input_root).setOnClickListener(this);
    contentView.findViewById(R.id.iv_chat_emoji).setOnClickListener(this);
    contentView.findViewById(R.id.tv_chat_send).setOnClickListener(this);
    // Delayed 150 ms so the dialog's window is up before focus is asked for and the keyboard is
    // shown.
    editText.postDelayed(() -> {
      editText.requestFocus();
      CommonUtils.showSoftInput(editText);
    }, 150);
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.tv_chat_send) {
      send();
    } else if (v.getId() == R.id.iv_chat_emoji) {
      emojiLayout.setVisibility(emojiLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    } else {
      dismiss();
    }
  }

  /** Sends the text as a chat message (type 1) of this room and closes. */
  private void send() {
    // Trimmed, so text made only of spaces counts as empty and is not sent.
    String text = editText.getText() == null ? "" : editText.getText().toString().trim();
    if (TextUtils.isEmpty(text)) {
      CommonToast.showToast(getContext().getString(R.string.chat_input_empty));
      return;
    }
    MessageData data = new MessageParser().createTextMessage(roomId, text);
    data.setType(1);
    MessageHandler.getInstance().sendMessage(data);
    dismiss();
  }

  @Override public void dismiss() {
    // Every close that goes through dismiss hides the keyboard first, including the close after
    // send.
    CommonUtils.hideSoftInput(editText);
    super.dismiss();
  }

  /** Logged-out users get a hint and no dialog: a message needs its sender. */
  public static void show(Context context, int roomId) {
    IUserProvider userProvider = ComponentManager.getInstance().getProvider(IUserProvider.class);
    // A missing user provider is treated as logged out.
    if (userProvider == null || !userProvider.isLogin()) {
      CommonToast.showToast(context.getString(R.string.chat_login_first));
      return;
    }
    new ChatInputDialog(context, roomId).show();
  }
}
