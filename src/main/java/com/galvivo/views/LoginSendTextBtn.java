/*
 * A text button for requesting a verification code that counts down after a tap. A Timer posts a
 * message to countdownHandler every second. The handler decrements secondsLeft, shows the seconds
 * remaining, and disables the button. When the count reaches zero it cancels the timer, restores
 * 60, re-enables the button and shows a retry label. An optional OnSendListener can veto a tap,
 * and detaching the view cancels the timer.
 */
package com.galvivo.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class LoginSendTextBtn extends TextView {

    /**
     * The first tick fires immediately, so the label shows 59 right after the tap. The sixtieth
     * tick, about 59 seconds later, resets the count and re-enables the button.
     */
    private int secondsLeft = 60;
    private OnSendListener sendListener;

    public interface OnSendListener {
        boolean shouldIntercept();
    }

    public LoginSendTextBtn(Context context) {
        super(context);
        initView();
    }

    public LoginSendTextBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoginSendTextBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private Timer countdownTimer;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    public void setOnSendListener(OnSendListener listener) {
        this.sendListener = listener;
    }

    protected void initView() {
        setEnabled(true);
        setText("获取验证码");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener that returns true stops the countdown from starting.
                if (sendListener != null && sendListener.shouldIntercept()) {
                    return;
                }
                // Each accepted tap creates a new Timer, replacing the reference to any earlier
                // one.
                countdownTimer = new Timer();
                countdownTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread, so the UI update is handed to
                        // the handler. The message code -1 is never read.
                        countdownHandler.sendEmptyMessage(-1);
                    }
                }, 0, 1000);
            }
        });
    }

    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (--secondsLeft == 0) {
                secondsLeft = 60;
                countdownTimer.cancel();
                setText("重新获取");
                setEnabled(true);
            } else {
                setEnabled(false);
                setText(secondsLeft + "");
            }
        }
    };
}
