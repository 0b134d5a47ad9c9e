/*
 * Moves a player view out of its page into a system overlay window and back again, with one shared
 * handler for the whole process. showFloatPlayer detaches the player from its parent and saves
 * that parent, its layout params and its controller type. It then wraps the player in an inflated
 * container and adds that container through WindowManager; exitFloatPlayer reverses those steps
 * using the saved state. While the player floats, the float controller reports touches here, so
 * onTouchEvent drags the window and onStretch resizes it at the current aspect ratio. Each layout
 * pass of the player recomputes its height from the video's own size, and the player and activity
 * are held only through weak references.
 */
package com.galvivo.player.float_video;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galvivo.permissions.FloatPermissionAdapter;
import com.galvivo.permissions.PermissionsChecker;
import com.galvivo.player.ActivityEmpty;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.FloatPlayEvent;
import com.galvivo.player.R;
import com.galvivo.player.esplayer.IFloatPlayerInterface;
import com.galvivo.player.views.PlayerControllerFloatImpl;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.utils.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

public class FloatPlayerHandler implements PlayerControllerFloatImpl.OnProxyTouchListener,
        View.OnLayoutChangeListener, IFloatPlayerHandler {
    /**
     * The player's page container before it floated; exitFloatPlayer re-adds the player here with
     * originalLayoutParams, so showFloatPlayer must have filled both first.
     */
    private ViewGroup originalParent;
    private ViewGroup.LayoutParams originalLayoutParams;
    /**
     * Controller type that was active before the switch to the float controller (type 2);
     * exitFloatPlayer puts it back.
     */
    private int savedControllerType;

    private WindowManager windowManager;
    /**
     * Raw screen coordinates of the previous touch; each ACTION_MOVE applies only the delta since
     * then, so the window follows the finger instead of jumping to it.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Created once and reused by addView, drag and stretch, so x/y survive between float sessions
     * while width and height are reset to WRAP_CONTENT in addFloatView.
     */
    private WindowManager.LayoutParams windowParams;
    private WeakReference<BaseVideoPlayerView> playerRef;
    private WeakReference<Activity> activityRef;

    private ViewGroup floatWrapper;
    private ViewGroup playerContainer;
    /**
     * Pixels per dp, taken from dp2px(1); it is multiplied into dp sizes such as the 300x200
     * initial player and the 100 minimum stretch width, e.g. with a value of 3 the player starts
     * at 900x600 px.
     */
    private int scale = 1;

    private FloatPlayerHandler() {
        scale = CommonUtils.dp2px(1);
        windowParams = new WindowManager.LayoutParams();
    }

    private static FloatPlayerHandler instance;

    /**
     * Lazily creates the shared instance under the class lock; closeFloatPlayer clears it, so the
     * next call builds a fresh handler with new windowParams.
     */
    public static FloatPlayerHandler getInstance() {
        //synchronized ensure no mutil-thread problem
        synchronized (FloatPlayerHandler.class) {
            if (instance == null) {
                synchronized (FloatPlayerHandler.class) {
                    if (instance == null) instance = new FloatPlayerHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void showFloatPlayer(IFloatPlayerInterface floatPlayerInterface) {
        // The interface object must be a BaseVideoPlayerView whose context is an Activity;
        // otherwise the casts here throw ClassCastException.
        BaseVideoPlayerView playerView = (BaseVideoPlayerView) floatPlayerInterface;
        playerRef = new WeakReference<>(playerView);
        activityRef = new WeakReference<>((Activity) playerView.getContext());
        windowManager = (WindowManager) activityRef.get().getSystemService(Context.WINDOW_SERVICE);
        if (playerRef == null) return;
        // Without overlay permission the player stays in its page, although the references and
        // windowManager above have already been replaced.
        if (!FloatPermissionAdapter.checkFloatPermission((Activity) playerRef.get().getContext()))
            return;

        LayoutInflater inflater = LayoutInflater.from(activityRef.get());
        floatWrapper = (ViewGroup) inflater.inflate(R.layout.float_video_wrapper, null);
        playerContainer = floatWrapper.findViewById(R.id.layout_player);
        // Parent and layout params are read before removeView, because after removal getParent()
        // returns null.
        originalParent = (ViewGroup) playerRef.get().getParent();
        originalLayoutParams = playerRef.get().getLayoutParams();
        originalParent.removeView(playerRef.get());

        //300*200, scaled
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(300 * scale, 200 * scale);
        playerContainer.addView(playerRef.get(), containerParams);

        //touch controller (2: float controller)
        savedControllerType = playerRef.get().getController().getControllerType();
        playerRef.get().setupController(2);
        // Only the float controller reports drags and stretches back, so the listener is attached
        // only when the new controller is of that class.
        if (playerRef.get().getController() instanceof PlayerControllerFloatImpl) {
            ((PlayerControllerFloatImpl) playerRef.get().getController()).setOnProxyTouchListener(this);
        }

        addFloatView(floatWrapper);
        // A landscape page is forced back to portrait once the player has left it.
        int orientation = activityRef.get().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Subscribers on the default EventBus are told that float playback started.
        EventBus.getDefault().post(new FloatPlayEvent());
    }

    /**
     * The player's page is gone: a float window still showing is closed and its player released.
     */
    public void onHostDestroy() {
        // Does nothing unless a float window is up and its player is still reachable.
        if (floatWrapper == null || playerRef == null || playerRef.get() == null) return;
        windowManager.removeView(floatWrapper);
        floatWrapper = null;
        // Unlike exitFloatPlayer, this destroys the player instead of returning it to its page.
        playerRef.get().destroy();
    }

    @Override
    public synchronized boolean exitFloatPlayer() {
        // A player that is already collected counts as exited, so the method returns true.
        if (playerRef == null || playerRef.get() == null) return true;

        try {
            // The ratio listener is removed before any check, so it is dropped even when the
            // method then returns false.
            playerRef.get().getCorePlayer().getPlayer().removeOnLayoutChangeListener(this);
            if (windowManager == null || floatWrapper == null || playerRef == null)
                return false;
            //如果播放器显示在悬浮窗上才处理
            if (playerRef.get().getController().getControllerType() != 2)
                return false;
            // The player leaves the float container before the wrapper leaves the window;
            // ViewGroup.addView rejects a child that still has a parent, so without this the
            // re-add to originalParent would fail.
            if (playerRef.get().getParent() != null)
                ((ViewGroup) playerRef.get().getParent()).removeView(playerRef.get());
            windowManager.removeView(floatWrapper);
            floatWrapper = null;
            // Restore order: saved controller first, then the original parent and params, then
            // playback resumes.
            playerRef.get().setupController(savedControllerType);
            originalParent.addView(playerRef.get(), originalLayoutParams);
            playerRef.get().resume();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void closeFloatPlayer() {
        // Returns the player to its page, finishes the activity and drops the singleton, so the
        // next getInstance starts from a clean state.
        if (activityRef == null || activityRef.get() == null) return;
        exitFloatPlayer();
        activityRef.get().finish();
        instance = null;
    }

    @Nullable
    @Override
    public View getFloatContentView() {
        if (playerRef == null || playerRef.get() == null) return null;
        return playerRef.get().getContentView();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Called on each layout of the core player view, which addFloatView registers.
        adjustHeightToVideoRatio();
    }

    /**
     * Height equals width times video height/width; e.g. a 1280x720 video at width 900 gives a
     * ratio of 0.5625 and a height of 506 after truncation. Nothing changes while either video
     * dimension is 0, which also avoids dividing by zero.
     */
    private void adjustHeightToVideoRatio() {
        if (playerRef != null && playerRef.get() != null) {
            if (playerRef == null || playerRef.get().getCorePlayer() == null) return;
            int videoHeight = playerRef.get().getCorePlayer().getVideoHeight();
            int videoWidth = playerRef.get().getCorePlayer().getVideoWidth();
            if (videoHeight == 0 || videoWidth == 0) return;

            float rat = (float) videoHeight / videoWidth;
            ViewGroup.LayoutParams params = playerRef.get().getLayoutParams();
            params.height = (int) (params.width * rat);
            playerRef.get().setLayoutParams(params);
        }
    }

    // 拖动CONTAINER
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (floatWrapper == null) return false;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                int dx = x - lastTouchX;
                int dy = y - lastTouchY;
                lastTouchX = x;
                lastTouchY = y;
                windowParams.x += dx;
                windowParams.y += dy;
                windowManager.updateViewLayout(floatWrapper, windowParams);
                break;
        }
        return false;
    }

    /**
     * The window type depends on API level: TYPE_APPLICATION_OVERLAY from O, TYPE_PHONE on N_MR1
     * (above N but below O), TYPE_TOAST from KitKat through N, and TYPE_PHONE below KitKat.
     */
    private void addFloatView(View floatWrapper) {
        if (playerRef == null || playerRef.get() == null) return;
        if (activityRef == null || activityRef.get() == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Touches outside the wrapper pass to the windows behind it, the overlay never takes key
        // focus, and it is laid out in screen coordinates.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.RGB_888;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;//悬浮窗大小,根据自己的需要进行调整
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;//悬浮窗大小,根据自己的需要进行调整
        // The layout listener is registered after addView so every layout of the floating player
        // re-fits its height to the video ratio; resume restarts playback in the new window.
        windowManager.addView(floatWrapper, windowParams);
        playerRef.get().getCorePlayer().getPlayer().addOnLayoutChangeListener(this);
        playerRef.get().resume();
    }

    @Override
    public void bringAppToFront() {
        if (activityRef == null || activityRef.get() == null)
            return;
        // When the checker reports REORDER_TASKS as lacking, an ActivityEmpty is started in a new
        // task from the app context. Otherwise each running task whose base activity name contains
        // this package name is moved to the front along with home.
        PermissionsChecker checker = new PermissionsChecker(activityRef.get());
        if (checker.lacksPermission(Manifest.permission.REORDER_TASKS)) {
            Intent intent = new Intent(GlobalApp.appContext, ActivityEmpty.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentUtils.startActivity(GlobalApp.appContext, intent);
        } else {
            ActivityManager activtyManager = (ActivityManager) GlobalApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activtyManager.getRunningTasks(Integer.MAX_VALUE);
            for (int i = 0; i < runningTaskInfos.size(); i++) {
                if (runningTaskInfos.get(i).baseActivity.toShortString().contains(GlobalApp.getContext().getPackageName())) {
                    activtyManager.moveTaskToFront(runningTaskInfos.get(i).id, ActivityManager.MOVE_TASK_WITH_HOME);
                }
            }
        }

    }


    /**
     * 拉伸FloatWrapper, 保持长宽比
     */
    @Override
    public void onStretch(float dx, float dy) {
        // Resizes from a drag delta while keeping the player's current height/width ratio. For
        // example, a 900x600 player (ratio 0.667) with dx=60 and dy=20 becomes 960x640. A width
        // under 100 dp or wider than the screen is rejected and nothing changes.
        if (activityRef.get() == null)
            return;
        float scaleRateH = (float) playerRef.get().getHeight() / playerRef.get().getWidth();
        // A zero ratio would make every computed height zero, so the stretch is skipped.
        if (scaleRateH == 0)
            return;

        int width;
        int height;
        // Compares signed values, not magnitudes; e.g. dx=-10 and dy=-30 take the width branch and
        // shrink the width by 10.
        if (dx > dy) {
            width = (int) (playerRef.get().getWidth() + dx);
            height = (int) (width * scaleRateH);
            if (width < 100 * scale || width > ScreenUtils.getScreenWidth())
                return;
        } else {
            height = (int) (playerRef.get().getHeight() + dy);
            width = (int) (height / scaleRateH);
            if (width < 100 * scale || width > ScreenUtils.getScreenWidth())
                return;
        }
        // The window and the player get the same size so the wrapper fits the player exactly.
        windowParams.width = width;
        windowParams.height = height;
        windowManager.updateViewLayout(floatWrapper, windowParams);
        //player dynamic stretch
        ViewGroup.LayoutParams containerParams = playerRef.get().getLayoutParams();
        containerParams.width = width;
        containerParams.height = height;
        playerRef.get().setLayoutParams(containerParams);
    }
}
