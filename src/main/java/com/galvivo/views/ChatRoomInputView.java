/*
 * Supplies the chat room input layout id through getLayoutId and adds no behavior of its own,
 * since initView is left empty.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.base.BaseLayout;

public class ChatRoomInputView extends BaseLayout {
    public ChatRoomInputView(Context context) {
        super(context);
    }

    public ChatRoomInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRoomInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public int getLayoutId() {
        return com.galvivo.bird.R.layout.chat_room_input_view;
    }
}
