/*
 * Draws a vertical wheel picker over a list of ItemPicker entries and lets the user drag it. The
 * item at mCurrentSelected is drawn at the center, with neighbours above and below whose size
 * shrinks along a parabola of their distance from center. Dragging changes the pixel offset
 * mMoveLen. Each time the offset passes half an item spacing, the list itself is rotated by one
 * element, so the selected index stays put while the contents shift. On release a Timer task posts
 * to updateHandler every 10 ms to ease the offset back to zero, then reports the centered item to
 * the OnSelectListener.
 */
package com.galsaza.view.alarm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galsaza.view.alarm.bean.ItemPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import config.ThemeColors;

@SuppressLint({"HandlerLeak", "ClickableViewAccessibility"})
public class PickerScrollView extends View {
    // Pixels the offset moves toward zero on each 10 ms animation tick after release.
    public static final float SPEED = 45;
    // Item spacing is this factor times mMinTextSize; with the defaults, 2.2 × 10.001 ≈ 22.0 px
    // between neighbouring text centers.
    public static final float MARGIN_ALPHA = 2.2f;
    public static final String TAG = "PickerView";
    //字体大小
    private float mMaxTextSize = 38.888f;
    private float mMinTextSize = 10.001f;
    //透明度
    public int id = getId();
    private float mMaxTextAlpha = 255;
    private float mMinTextAlpha = 120;
    private int mColorText = 0xFFFFFFFF;
    // Vertical offset of the whole wheel from its resting position; doMove keeps it within about
    // half a spacing, roughly ±11 px with the defaults.
    private float mMoveLen = 0;
    // Set by the first measure pass; drawing is skipped until the width and height are known.
    private boolean isInit = false;
    private Paint mPaint;
    private float mLastDownY;
    private int mViewHeight;
    private int mViewWidth;

    private List<ItemPicker> mDataList;                            // 显示的数据
    // Because scrolling rotates the list instead of moving this index, it normally stays at the
    // middle index chosen by setData or setSelected.
    private int mCurrentSelected;                            // 选中的位置
    private OnSelectListener mSelectListener;                //选择的监听器

    private Timer timer;
    private UpdateTask mTask;

    public PickerScrollView(Context context) {
        super(context);
        init();
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        timer = new Timer();
        mDataList = new ArrayList<ItemPicker>();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mColorText = ThemeColors.blackColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewHeight = getMeasuredHeight();
        mViewWidth = getMeasuredWidth();

        isInit = true;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInit) {
            drawData(canvas);
        }
    }

    /**
     * @param canvas 画布
     * @description 画数据
     */
    private void drawData(Canvas canvas) {
        // 先绘制选中的text再往上往下绘制其余的text
        float scale = parabola(mViewHeight / 2.0f, mMoveLen);
        // Scale 1 at zero offset gives the full 38.888 size and 255 alpha; scale 0 gives the
        // minimum size and an alpha of 120.
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        float alpha = (mMaxTextAlpha - mMinTextAlpha) * scale + mMinTextAlpha;
        mPaint.setTextSize(size);
        mPaint.setAlpha((int) alpha);
        // text居中绘制，注意baseline的计算才能达到居中，y值是text中心坐标
        float x = (float) (mViewWidth / 2.0);
        float y = (float) (mViewHeight / 2.0 + mMoveLen);
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        // Font top is negative and bottom positive, so subtracting their midpoint from y places
        // the glyphs' vertical center on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        // 绘制选中的text
        if (mCurrentSelected > -1 && mCurrentSelected < mDataList.size()) {
            canvas.drawText(mDataList.get(mCurrentSelected).getShowContent(), x, baseline, mPaint);
        }

        // 绘制上方data
        for (int i = 1; (mCurrentSelected - i) >= 0; i++) {
            drawOtherText(canvas, i, -1);
        }

        // 绘制下方data
        for (int i = 1; (mCurrentSelected + i) < mDataList.size(); i++) {
            drawOtherText(canvas, i, 1);
        }
    }

    private void drawOtherText(Canvas canvas, int position, int type) {
        // Distance of this neighbour from the center. Example: the first neighbour with zero
        // offset sits 22.0 px away; in a 200 px view the scale is 1 − 0.22² ≈ 0.95, giving a size
        // of about 37.5.
        float d = MARGIN_ALPHA * mMinTextSize * position + type * mMoveLen;
        float scale = parabola(mViewHeight / 2.0f, d);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(size);
        // Neighbours always use the minimum alpha; only their size follows the parabola.
        mPaint.setAlpha((int) mMinTextAlpha);
        float y = (float) (mViewHeight / 2.0 + type * d);
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        // Only the lower index bound is checked here; the caller's loops already keep the index
        // below the list size.
        if (mCurrentSelected + type * position >= 0) {
            canvas.drawText(mDataList.get(mCurrentSelected + type * position).getShowContent(),
                    (float) (mViewWidth / 2.0), baseline, mPaint);
        }
    }

    /**
     * @param zero  控件高度的一半
     * @param waterLevel 高度变化
     * @return 返回系数
     * @description 利用抛物线获取 画笔的大小和透明度
     */
    private float parabola(float zero, float waterLevel) {
        // Returns 1 − (waterLevel/zero)², clamped at 0, so text shrinks to the minimum size at
        // half the view height from center and beyond.
        float f = (float) (1 - Math.pow(waterLevel / zero, 2));
        if (f < 0) {
            return 0;
        } else {
            return f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                doDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                doMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                doUp(event);
                break;
        }
        // Consuming every event, including the first down, makes the later move and up events
        // arrive here.
        return true;
    }

    /**
     * 按下的处理
     */
    private void doDown(MotionEvent event) {
        // A touch stops any running snap animation so the finger takes over the current offset.
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        mLastDownY = event.getY();
    }

    /**
     * 移动时的处理
     */
    private void doMove(MotionEvent event) {
        mMoveLen += (event.getY() - mLastDownY);

        // Past half a spacing, the list rotates and the offset drops by one spacing, keeping the
        // drawn text continuous. Example: offset 12 with spacing 22.0 becomes −10 after the tail
        // item moves to the head.
        if (mMoveLen > MARGIN_ALPHA * mMinTextSize / 2) {
            // 往下滑超过离开距离
            moveTailToHead();
            mMoveLen = mMoveLen - MARGIN_ALPHA * mMinTextSize;
        } else if (mMoveLen < -MARGIN_ALPHA * mMinTextSize / 2) {
            // 往上滑超过离开距离
            moveHeadToTail();
            mMoveLen = mMoveLen + MARGIN_ALPHA * mMinTextSize;
        }

        // Resetting the reference point makes each move add only the change since the previous
        // event.
        mLastDownY = event.getY();
        invalidate();
    }

    /**
     * 抬起手后的处理
     */
    private void doUp(MotionEvent event) {
        // 抬起手后mCurrentSelected的位置由当前位置move到中间选中位置
        if (Math.abs(mMoveLen) < 0.0001) {
            mMoveLen = 0;
            return;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (timer == null) {
            timer = new Timer();
        }
        mTask = new UpdateTask(updateHandler);
        // The timer thread only posts messages; updateHandler changes mMoveLen and redraws on the
        // thread that owns the Handler.
        timer.schedule(mTask, 0, 10);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer is cancelled and dropped here; doUp creates a new one if the view is used
        // again.
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With the defaults the offset is within ±11 px, under the 45 px step, so the first
            // tick usually snaps to zero. A larger offset such as 60 steps to 15 and then to 0.
            if (Math.abs(mMoveLen) < SPEED) {
                mMoveLen = 0;
                // Messages already queued can still arrive after the task is cancelled; the null
                // check makes performSelect run once per snap.
                if (mTask != null) {
                    mTask.cancel();
                    mTask = null;
                    performSelect();
                }
            } else {
                // 这里mMoveLen / Math.abs(mMoveLen)是为了保有mMoveLen的正负号，以实现上下滚动
                mMoveLen = mMoveLen - mMoveLen / Math.abs(mMoveLen) * SPEED;
            }
            invalidate();
        }
    };

    /**
     * 把最后一个元素移到第一个元素
     */
    private void moveTailToHead() {
        // Rotating the list, rather than moving the index, keeps the picker endless in both
        // directions.
        if (mDataList != null && mDataList.size() > 0) {
            ItemPicker tail = mDataList.get(mDataList.size() - 1);
            mDataList.remove(mDataList.size() - 1);
            mDataList.add(0, tail);
        }
    }

    /**
     * 把第一个元素移到最后一个元素
     */
    private void moveHeadToTail() {
        if (mDataList == null || mDataList.isEmpty()) {
            return;
        }
        ItemPicker head = mDataList.get(0);
        mDataList.remove(0);
        mDataList.add(head);
    }

    /**
     * 选中回调
     */
    private void performSelect() {
        // Reports the centered element and its index in the rotated list, not its position in the
        // data originally passed in.
        if (mSelectListener != null && mCurrentSelected < mDataList.size()) {
            if (mCurrentSelected >= 0)
            mSelectListener.onItemSelected(mDataList.get(mCurrentSelected), mCurrentSelected);
        }
    }

    /**
     * @param data
     * @description 暴露给外部设置数据源
     */
    public void setData(List<ItemPicker> data) {
        // The caller's list is kept by reference, and later scrolling reorders it in place.
        mDataList = data;
        // Example: five items put index 2 at the center.
        mCurrentSelected = data.size() / 2;
        invalidate();
    }

    /**
     * 滚动显示和选中监听接口
     */
    public interface OnSelectListener {
        void onItemSelected(ItemPicker item, int selectItemPostion);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * 设置选中的位置，调用此方法请在setData方法之后
     *
     * @param selected
     */
    public void setSelected(int selected) {
        // Call after setData; an out-of-range index is ignored without notifying the listener.
        if (selected >= mDataList.size() || selected < 0)
            return;

        mCurrentSelected = selected;
        if (mSelectListener != null) {
            // The listener gets the requested index before the rotation below moves that item to
            // the middle.
            mSelectListener.onItemSelected(mDataList.get(selected), mCurrentSelected);
        }
        // Example: five items and selected 4 give distance −2, so two head-to-tail rotations turn
        // [a,b,c,d,e] into [c,d,e,a,b] and index 2 now holds e.
        int distance = mDataList.size() / 2 - mCurrentSelected;

        if (distance < 0) {
            for (int i = 0; i < -distance; i++) {
                moveHeadToTail();
                mCurrentSelected--;
            }
        } else if (distance > 0) {
            for (int i = 0; i < distance; i++) {
                moveTailToHead();
                mCurrentSelected++;
            }
        }
        invalidate();
    }

    // Returns the center index in the rotated list, not the item's original position.
    public int getDefaultSelect() {
        return mCurrentSelected;
    }

    /**
     * 选中某一个
     *
     * @param selectStr
     */
    public void setSelected(String selectStr) {
        // Selects the first item whose shown text matches exactly; if none matches, nothing
        // changes and no callback fires.
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getShowContent().equals(selectStr)) {
                setSelected(i);
                break;
            }
        }
    }

    public void setTextColor(int color) {
        mColorText = color;
        mPaint.setColor(mColorText);
        invalidate();
    }

    /**
     * 较大的文字大小
     *
     * @param mMaxTextSize
     */
    public void setmMaxTextSize(float mMaxTextSize) {
        // No redraw is requested; the new size applies on the next draw.
        this.mMaxTextSize = mMaxTextSize;
    }

    /**
     * 较小的文字大小
     *
     * @param mMinTextSize
     */
    public void setmMinTextSize(float mMinTextSize) {
        // Also changes the item spacing and the distance that triggers a rotation while dragging.
        this.mMinTextSize = mMinTextSize;
    }

    /**
     * 实现平滑滚动效果
     */
    class UpdateTask extends TimerTask {
        /**
         * Handler that receives one message per tick, so the offset is updated outside the Timer
         * thread.
         */
        Handler handler;

        public UpdateTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
