/*
 * Renders the scrolling danmu layer on a transparent TextureView with its own render thread.
 * addDanmu assigns a random row, wraps the model in a DanmuItemView and adds it to danmuItems. The
 * thread started when the surface becomes available locks the canvas every frameInterval ms,
 * clears it, advances and draws every item, and drops those that have scrolled off the left edge.
 * danmuItems is shared between callers and the thread, so adding, clearing and drawing all lock on
 * it, and the running flag ends the loop.
 */
package com.galvivo.danmu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import com.galvivo.danmu.contract.IDanmuItemView;
import com.galvivo.danmu.contract.IDanmuPresenter;
import com.galvivo.danmu.contract.IDanmuView;
import com.galvivo.danmu.model.DanmuItemModel;
import com.galvivo.danmu.presenter.DanmuPresenter;
import com.galvivo.danmu.utils.DanmuUtils;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class DanmuView extends TextureView implements IDanmuView, Runnable,
        TextureView.SurfaceTextureListener{
    private DanmuPresenter presenter;
    private volatile boolean running = false;
    /**
     * Shared with the render thread; every change to it and every draw pass locks on this list.
     */
    private volatile List<IDanmuItemView> danmuItems = new ArrayList<>();
    private Paint  paint= new Paint();
    private TextPaint textPaint;
    private boolean paused = false;
    /**
     * Frame delay in ms. DanmuItemView.advance also scales its step by it, so changing it alters
     * the frame rate while pixels per second stay about the same.
     */
    public static int frameInterval = 16;//帧间隔 1秒60帧
    private Thread thread;
    /**
     * Holds the canvas from lockCanvas to unlockCanvasAndPost within one loop pass; dispatchDraw
     * clears through this field.
     */
    private Canvas lockedCanvas;

    public DanmuView(Context context) {
        super(context);
        initView();
    }

    public DanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DanmuView(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }



    private void initView(){
        presenter = new DanmuPresenter(this);
        textPaint = new TextPaint();
        paint = new Paint();
        textPaint.setAntiAlias(true);
        paint.setAntiAlias(true);
        setSurfaceTextureListener(this);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Not opaque, so whatever lies under the view shows through the cleared areas.
        setOpaque(false);
    }



    private void removeExpired(){
        Iterator<IDanmuItemView> itemViewIterator = danmuItems.iterator();
        while (itemViewIterator.hasNext()) {
            IDanmuItemView itemView = itemViewIterator.next();
            // x = width - startX + offsetX, so this holds once x < -itemWidth, i.e. once the
            // text's right end has passed the left edge. For example, with width 1080, an item 200
            // wide and offset 0, the item is removed when startX exceeds 1280.
            if(itemView.getModel().startX - itemView.getModel().offsetX > (getMeasuredWidth() + itemView.measureWidth())){
                itemViewIterator.remove();
            }
        }
    }

    private int getDanmuline(){
        // Row height in px for the configured size; e.g. 16 dp at 3 px per dp is 48.
        float maxTextSize = CommonUtils.dp2px(GlobalApp.getContext(), DanmuConfig.textSize);//最大尺寸
        int maxDanmuNum;
        int danmuView_h = getHeight();
        // Before layout the height is 0, so a row in 1..10 is picked at random.
        if (danmuView_h == 0) {
            maxDanmuNum = new Random().nextInt(10);//弹幕最大条数默认10
        } else {
            float scale = DanmuConfig.lineDensity / 10f;//弹幕行数
            scale = scale > 0 ? scale : 0.2f;
            // For example, height 600 and row height 48 give 12 rows; lineDensity 5 scales that to
            // 6, and the result is a random row 1..6 after the +1 below. A lineDensity of 0 or
            // less uses scale 0.2.
            maxDanmuNum =(int) ((int) (danmuView_h / maxTextSize) * scale) ;
            // A product of 0 falls back to 10 rows, keeping the nextInt bound positive.
            maxDanmuNum = maxDanmuNum > 0 ? maxDanmuNum : 10;//允许同屏最多弹幕数
            maxDanmuNum = new Random().nextInt(maxDanmuNum);
        }
        // The +1 makes rows 1-based, so drawText never places a baseline at y 0.
        return maxDanmuNum + 1;
    }
    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void addDanmu(DanmuItemModel danmuItem) {
        synchronized (danmuItems){
            // The row is set before the item is wrapped and added, since avoidCollision groups
            // items by it.
            danmuItem.speed = getDanmuline();
            DanmuItemView itemView = DanmuItemView.create(this,danmuItem);
            danmuItems.add(itemView);
            DanmuUtils.avoidCollision(danmuItems,itemView,getWidth());
        }
        invalidate();
    }

    @Override
    public void clear() {
        synchronized (danmuItems){
            danmuItems.clear();
            postInvalidate();
        }
    }

    @Override
    public void destroy() {
        running = false;
    }

    public IDanmuPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void start() {
        // If a loop is already running, it is told to stop, and a fresh thread starts two frames
        // later (32 ms at 16). This lets the old thread see the false flag first; the flag is set
        // back to true just before the new start.
        if (running) {
            this.running = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    DanmuView.this.running = true;
                    thread = new Thread(DanmuView.this);
                    thread.start();
                }
            }, frameInterval * 2);
        } else {
            running = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    @Override
    public void stop() {
        // Items are cleared at once. The loop keeps running for two more frame intervals; then the
        // flag drops and the interrupt wakes the thread from its sleep so it can leave the loop.
        clear();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                DanmuView.this.running = false;
                if(thread != null && !thread.isInterrupted()){
                    thread.interrupt();
                }
            }
        }, frameInterval * 2);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Each new surface starts a new render thread.
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        running = false;
        thread.interrupt();
        // Returning false leaves releasing the SurfaceTexture to the app, per TextureView's
        // contract.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void pause() {
        this.paused = true;
    }

    @Override
    public void resume() {
        this.paused = false;
    }

    @Override
    public void run() {
        while (running) {
            // Holds the view's monitor for the whole frame, including the sleep.
            synchronized (this){
                try {
                    lockedCanvas = lockCanvas();
                    if (lockedCanvas != null) {
                        dispatchDraw(lockedCanvas);
                    }
                    // The thread sleeps while the canvas is still locked, so each frame is posted
                    // after the delay and one frame takes frameInterval ms plus drawing time.
                    Thread.sleep(frameInterval);
                    // DanmuConfig.alpha counts in tenths, so 7 gives 0.7; the view's alpha is
                    // reset only when it differs.
                    if (this.getAlpha() != DanmuConfig.alpha / 10f) {
                        setAlpha(DanmuConfig.alpha / 10f);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }finally {
                    try{
                        // Posting in finally releases the lock even when drawing fails, so the
                        // next lockCanvas can succeed.
                        if (lockedCanvas != null) {
                            unlockCanvasAndPost(lockedCanvas);
                        }
                    }catch (Throwable e){
                        e.printStackTrace();
                    }

                }
            }

        }
    }
    @Override
    public void dispatchDraw(Canvas canvas) {
        if(canvas == null){
            canvas.restore();
            return;
        }
        try {
            canvas.save();
            // CLEAR wipes the previous frame to full transparency, since the surface is not
            // opaque.
            lockedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if(danmuItems != null && danmuItems.size() > 0 ){
                // Under the lock that addDanmu and clear take, so the list does not change mid-pass.
                synchronized (danmuItems) {
                    Iterator<IDanmuItemView> iterator = danmuItems.iterator();
                    while (iterator.hasNext()) {
                        IDanmuItemView itemView = iterator.next();
                        // While paused, items are still drawn in place but do not move.
                        if(!paused){
                            itemView.advance(getMeasuredWidth());
                        }
                        itemView.draw(paint,textPaint,canvas);
                    }
                    // Removal happens after the pass and under the same lock, so nothing is
                    // removed while the iterator above is in use.
                    removeExpired();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }finally {
            canvas.restore();
        }

    }
}
