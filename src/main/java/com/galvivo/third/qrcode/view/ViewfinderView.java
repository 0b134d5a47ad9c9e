/*
 * Draws the QR scanner overlay around the framing rectangle that CameraManager supplies: a shaded
 * mask outside it, green corner brackets, and the candidate result points. In scanning mode each
 * onDraw schedules another redraw of only the frame area 10 ms later, so the view keeps animating.
 * Points arrive through addPossibleResultPoint and are drawn large on the next frame. On the frame
 * after that they are drawn small and faint, and then dropped. While resultBitmap is non-null, the
 * mask uses resultColor and the bitmap replaces the brackets and points; clearResultBitmap returns
 * the view to scanning mode.
 */
package com.galvivo.third.qrcode.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.galvivo.third.R;
import com.galvivo.third.qrcode.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {

    /**
     * 刷新界面的时间
     */
    private static final long ANIMATION_DELAY = 10L;
    /**
     * 手机的屏幕密度
     */
    private static float density;
    /**
     * 四个绿色边角对应的长度
     */
    private int cornerLength;
    /**
     * 画笔对象的引用
     */
    private Paint paint;
    /**
     * 中间滑动线的最顶端位置
     */
    private int scanLineY;
    /**
     * Set on the first onDraw that has a framing rectangle, so scanLineY is placed at frame.top
     * only once instead of on every frame.
     */
    boolean scanInitialized;

    /**
     * 将扫描的二维码拍下来，这里是个空实现
     */
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;

    private final int possibleResultColor;
    /**
     * Collects the points reported since the last draw; onDraw swaps in a fresh set each time it
     * consumes a non-empty one.
     */
    private Collection<ResultPoint> possibleResultPoints;
    /**
     * The set drawn on the previous frame, redrawn faintly once more; null when that frame had no
     * points.
     */
    private Collection<ResultPoint> lastPossibleResultPoints;

    /**
     * View内Android已经帮我调用了所有需要的方法， 掌管了执行顺序和执行时机，
     * 所以对于View我们只需要继承后复写相应的方法就可以实现我们需要的效果了。
     */
    @SuppressLint("Instantiatable")
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 将dp转换成像素
        int px = dpToPx(context, 1);
        density = context.getResources().getDisplayMetrics().density;
        // Corner arm length scales with screen density; for example, density 3.0 gives arms 60 px
        // long.
        cornerLength = (int) (20.0f * density);
        // 初始化画笔对象
        paint = new Paint();
        Resources resources = getResources();
        // 四周阴影区域的颜色
        maskColor = resources.getColor(R.color.qr_viewfinder_mask);
        // 中间扫描区域结果的颜色
        resultColor = resources.getColor(R.color.qr_result_view);
        possibleResultColor = resources.getColor(R.color.qr_possible_result_points);
        possibleResultPoints = new HashSet<ResultPoint>(5);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 1 dp at density
     * 2.75 gives 3.25, which truncates to 3.
     */
    public static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5F);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 中间的扫描框，你要修改扫描框的大小，去CameraManager里面修改
        if (CameraManager.get() == null) {
            return;
        }
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }
        if (!scanInitialized) {
            scanInitialized = true;
            // 初始化中间线滑动的最上边和最下边
            scanLineY = frame.top;
            int bottom = frame.bottom;
        }
        //  获取画布的宽和高
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // The same paint colour shades all four bands: the result colour once a bitmap is shown,
        // the mask colour while scanning.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // 画出扫描框外面的阴影部分，共四个部分，扫描框的上面到屏幕上面，扫描框的下面到屏幕下面
        // 扫描框的左边面到屏幕左边，扫描框的右边到屏幕右边
        canvas.drawRect(0.0F, 0.0F, width, frame.top, paint);
        // The side and bottom bands start at frame.bottom + 1 or frame.right + 1. This leaves the
        // frame's own edge row and column unshaded, and the bands do not overlap.
        canvas.drawRect(0.0F, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0.0F, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            //  绘制四个角
            paint.setColor(Color.GREEN);
            // Each corner is two rectangles anchored at the same frame corner: a horizontal arm
            // cornerLength long and 10 px thick, and a vertical arm 10 px wide and cornerLength
            // tall.
            canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + 10, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + 10, frame.top + cornerLength, paint);
            canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + 10, paint);
            canvas.drawRect(frame.right - 10, frame.top, frame.right, frame.top + cornerLength, paint);
            canvas.drawRect(frame.left, frame.bottom - 10, frame.left + cornerLength, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + 10, frame.bottom, paint);
            canvas.drawRect(frame.right - cornerLength, frame.bottom - 10, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - 10, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

            //  更新扫描线的位置
            scanLineY += 5;
            if (scanLineY >= frame.bottom) {
                scanLineY = frame.top;
            }

            // Points gathered since the last frame are drawn as 6 px circles and become the
            // previous generation, while a new set takes over collecting. If nothing arrived, the
            // previous generation is forgotten after this frame. Point coordinates are offsets
            // from the frame's top-left corner.
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossibleResultPoints;
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new HashSet<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(255);
                paint.setColor(possibleResultColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top
                            + point.getY(), 6.0f, paint);
                }
            }
            // Redraws the previous frame's points at half alpha (127) with a 3 px radius, so each
            // point lingers one frame before it disappears.
            if (currentLast != null) {
                paint.setAlpha(127);
                paint.setColor(possibleResultColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top
                            + point.getY(), 3.0f, paint);
                }
            }

            //  只刷新扫描框的内容，其他地方不刷新
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    /**
     * A full invalidate redraws the mask in maskColor. It also restarts the animation loop,
     * because the scanning branch of onDraw posts the next redraw again.
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * The point is drawn on the next onDraw and then moves into the faded previous-generation set.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }

}
