/*
 * Draws a progress ring: a filled inner circle, a full track ring around it, then a gradient arc
 * from the top whose sweep is proportional to progress over the maximum. setProgress only moves
 * forward, animating from the current value to the target over 200 ms; each frame updates an
 * optional TextView, recomputes the sweep angle and invalidates. Geometry comes from onLayout,
 * using the measured size and the radius and width attributes. Colours are changed through setters
 * and read at the next draw.
 */
package com.galsaza.view.custom_view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.m.R
import config.ThemeColors

class CircleRingProgressView : View {
    //中间小圆
    var mViewCenterX = 0
    var mViewCenterY = 0
    var mRectF: RectF? = null

    //Constant色带渐变
    private val ColorSize = 2
    /**
     * Two gradient stops, set to ThemeColors.switchOnColor by the three-argument constructor; the
     * four-argument constructor leaves them at 0.
     */
    var progressColorArr = IntArray(ColorSize)
    var mProgress = 0
    val mMaxAngle = 360
    var mMinRadio = 0f
    var mRingWidth = 0f
    var mMinCircleColor = 0
    var mRingNormalColor = 0
    /**
     * Holds the sweep angle in degrees that drawColorRing draws, recomputed from mProgress on each
     * animation frame.
     */
    var mSelectRing = 0
    var mMaxValue = 0
    var mCirclePaint: Paint? = null
    var mRingPaint: Paint? = null
    val progress: Int
        get() = mProgress
    val colorSize: Int
        get() = ColorSize

    /**
     * Both short constructors chain into the three-argument one, which reads the styled
     * attributes.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    /**
     * Only the paints are created here; no attributes are read, so radius, ring width, colours and
     * max value stay 0.
     */
    constructor(
        context: Context?,
        attributeSet: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int,
    ) : super(context, attributeSet, defStyleAttr, defStyleRes) {
        mCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mRingPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.CircleProgressView)
        // getDimension returns pixels, defaulting to a 300 px inner radius and a 40 px ring width
        // when the attribute is absent.
        mMinRadio = array.getDimension(R.styleable.CircleProgressView_CircleProgressViewInnerRadius, 300f)
        mRingWidth = array.getDimension(R.styleable.CircleProgressView_CircleProgressViewRingWidth, 40f)
        mMinCircleColor = array.getColor(R.styleable.CircleProgressView_CircleProgressViewInnerRaudisFillColor, 0)
        mRingNormalColor = array.getColor(R.styleable.CircleProgressView_CircleProgressViewRingNormalColor, Color.GRAY)
        mSelectRing = array.getInt(R.styleable.CircleProgressView_CircleProgressViewRingSelectColor, 0)
        mMaxValue = array.getInt(R.styleable.CircleProgressView_CircleProgressViewMaxValue, 100)
        array.recycle()
        mCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mCirclePaint!!.isAntiAlias = true
        mRingPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mRingPaint!!.isAntiAlias = true
        // Keeps onDraw from being skipped.
        setWillNotDraw(false)
        for (i in 0 until ColorSize) {
            progressColorArr[i] = ThemeColors.switchOnColor
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val width = measuredWidth
        val height = measuredHeight
        mViewCenterX = width / 2
        mViewCenterY = height / 2
        // Arcs are drawn on a circle of radius mMinRadio + mRingWidth/2, so the stroke centred
        // there runs outward from the inner circle's edge. For example, centre 400, radius 300 and
        // width 40 give a rectangle from 80 to 720.
        mRectF = RectF(
            (mViewCenterX - mMinRadio - mRingWidth / 2),
            (mViewCenterY - mMinRadio - mRingWidth / 2),
            (mViewCenterX + mMinRadio + mRingWidth / 2),
            (mViewCenterY + mMinRadio + mRingWidth / 2)
        )
    }

    //设置进度
    fun setProgress(progress: Int, textView: TextView?) {
        // A value at or below the current progress is ignored, so this call only moves forward.
        if (progress <= mProgress) {
            return
        }
        // Clamps to the maximum, e.g. max 100 and input 150 animate to 100.
        val progress2 = if (progress > mMaxValue) mMaxValue else progress
        startAnimator(mProgress, progress2, 200, textView)
    }

    //渐变进度
    private fun startAnimator(start: Int, end: Int, animTime: Long, tv_progress: TextView?) {
        val valueAnimator = ValueAnimator.ofInt(start, end)
        valueAnimator.duration = animTime
        valueAnimator.addUpdateListener { animation ->
            mProgress = animation.animatedValue.toString().toInt()
            tv_progress?.text = "" + mProgress
            // For example, progress 25 of max 100 gives 360 × 0.25 = 90 degrees.
            mSelectRing = (mMaxAngle * (mProgress.toFloat() / mMaxValue)).toInt()
            invalidate()
        }
        valueAnimator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mCirclePaint!!.color = mMinCircleColor
        // The inner circle is drawn first, then the track, then the progress arc on top, so the
        // coloured arc covers the track.
        canvas.drawCircle(mViewCenterX.toFloat(), mViewCenterY.toFloat(), mMinRadio, mCirclePaint!!)
        drawNormalRing(canvas)
        drawColorRing(canvas)
    }

    //渐变色
    private fun drawColorRing(canvas: Canvas) {
        val paint = Paint(mRingPaint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = mRingWidth
        paint.strokeCap = Paint.Cap.ROUND
        // The gradient runs from the view's bottom-right corner to its centre, and CLAMP repeats
        // the end colours beyond that line.
        paint.shader = LinearGradient(
            measuredWidth.toFloat(), measuredHeight.toFloat(), mViewCenterX.toFloat(), mViewCenterY.toFloat(),
            progressColorArr, null, Shader.TileMode.CLAMP
        )
        canvas.rotate(0f, mViewCenterX.toFloat(), mViewCenterY.toFloat())
        // Starting at -90 degrees puts the arc's start at the top, sweeping clockwise; round caps
        // extend slightly past both ends.
        canvas.drawArc(mRectF!!, -90f, mSelectRing.toFloat(), false, paint)
        paint.shader = null
    }

    //常规色
    private fun drawNormalRing(canvas: Canvas) {
        val paint = Paint(mRingPaint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = mRingWidth
        paint.color = mRingNormalColor
        // A start of 360 equals 0 degrees, and a sweep of 360 draws the whole track circle.
        canvas.drawArc(mRectF!!, mMaxAngle.toFloat(), mMaxAngle.toFloat(), false, paint)
    }

    fun setRingProgressColor(array: IntArray) {
        val len = array.size
        // LinearGradient needs at least two colours, so one or two inputs are spread across both
        // stops; of more, the first two are used. An empty array leaves the colours unchanged.
        if (len <= 0) return
        when (len) {
            2 -> {
                for (i in 0 until ColorSize) {
                    progressColorArr[i] = array[0]
                    if (i == ColorSize - 1) {
                        progressColorArr[i] = array[1]
                    }
                }
            }
            1 -> {
                for (i in 0 until ColorSize) {
                    progressColorArr[i] = array[0]
                }
            }
            else -> for (i in 0 until ColorSize) progressColorArr[i] = array[i]
        }
    }

    //未完成进度的颜色
    fun setRingNormalProgressColor(color: Int) {
        // Takes effect at the next draw, since nothing is invalidated here.
        mRingNormalColor = color
    }


    //完成进度的颜色
    fun setRingProgressColor(color: Int) {
        // The same colour in both stops makes the progress arc a solid colour.
        for (i in 0 until ColorSize) {
            progressColorArr[i] = color
        }
    }
}
