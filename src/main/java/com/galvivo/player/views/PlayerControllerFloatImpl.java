/*
 * Float-window variant of the standard controller with its own layout. Every touch is first passed
 * to the OnProxyTouchListener so the window owner can drag the window, and then it is handled as
 * usual. The close and full buttons reach the IFloatPlayerHandler through the bound player's
 * adapter, so bindPlayer must come before they can act. The stretch handle turns each move into a
 * delta from the previous touch.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.R;
import com.galvivo.player.float_video.IFloatPlayerHandler;

/**
 * Controller of the float window: dragging the picture moves the window, the corner handle
 * stretches it, the close button closes it and the full button takes the player back to its page.
 */
public class PlayerControllerFloatImpl extends PlayerControllerImpl {

    /**
     * The float window owner, told of drags, stretches and the way back to the app.
     */
    public interface OnProxyTouchListener {
        boolean onTouchEvent(MotionEvent event);

        void onStretch(float dx, float dy);

        void bringAppToFront();
    }

    private OnProxyTouchListener proxyTouchListener;
    /**
     * Null until bindPlayer; the close and full buttons do nothing until then.
     */
    private BaseVideoPlayerView player;
    /**
     * Raw screen position of the last touch on the stretch handle, used to compute each move's
     * delta.
     */
    private float stretchX;
    private float stretchY;

    public PlayerControllerFloatImpl(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_player_controller_float;
    }

    @Override
    protected void initView(View view) {
        // The base views and listeners are set up first; the float-only buttons below are added on
        // top.
        super.initView(view);
        view.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IFloatPlayerHandler handler = getFloatHandler();
                if (handler != null) {
                    handler.closeFloatPlayer();
                }
            }
        });
        view.findViewById(R.id.iv_full).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IFloatPlayerHandler handler = getFloatHandler();
                // The app is brought forward only when the handler reports that the player went
                // back to its page.
                if (handler != null && handler.exitFloatPlayer() && proxyTouchListener != null) {
                    proxyTouchListener.bringAppToFront();
                }
            }
        });
        view.findViewById(R.id.iv_stretch).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE && proxyTouchListener != null) {
                    // The delta is measured from the previous event: a down at (500, 800) then a
                    // move to (520, 790) gives onStretch(20, -10); a down only records its
                    // position.
                    proxyTouchListener.onStretch(event.getRawX() - stretchX, event.getRawY() - stretchY);
                }
                stretchX = event.getRawX();
                stretchY = event.getRawY();
                // Consuming the down keeps the rest of the handle's gesture coming to this
                // listener.
                return true;
            }
        });
    }

    private IFloatPlayerHandler getFloatHandler() {
        // Looked up on each click, so it always uses the handler the adapter holds at that moment.
        return player == null ? null : player.getPlayerAdapter().getFloatPlayerHandler();
    }

    public void bindPlayer(BaseVideoPlayerView player) {
        this.player = player;
    }

    public void setOnProxyTouchListener(OnProxyTouchListener listener) {
        proxyTouchListener = listener;
    }

    /**
     * A drag on the picture moves the window; a tap still shows or hides the buttons.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (proxyTouchListener != null) {
            // The proxy's return value is ignored and the event still reaches the children, so
            // buttons and taps keep working while the window is dragged.
            proxyTouchListener.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public int getControllerType() {
        // Reports 2 where the standard controller reports 0.
        return 2;
    }
}
