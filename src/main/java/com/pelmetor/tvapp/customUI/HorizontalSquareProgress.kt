/*
 * Draws three small squares in a fixed 74 by 74 px view and moves a highlight across them as a
 * loading indicator. Attaching to a window starts an animation that repeats without end, and its
 * only effect is to invalidate the view on every frame. Each repeat moves the highlighted index
 * forward and wraps it to 0 after the last square. Each draw shades the squares by how they relate
 * to that index.
 */
package com.pelmetor.tvapp.customUI

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation

import androidx.core.graphics.toColorInt

/**
 * Animação de progresso customizada.
 */
class HorizontalSquareProgress : View {
    // Each view animates its own highlight.
    private var mDotPosition: Int = 0

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context) : super(context) {
        init()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val mPaint = Paint()
        mPaint.color = "#fd583f".toColorInt()
        createDot(canvas, mPaint)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
    }

    private fun createDot(canvas: Canvas, paint: Paint) {
        // Alpha is 255 for the highlighted square, 127 for the one after it and 25 for the rest:
        // with the highlight at 2, square 2 is full, square 0 half and square 1 faint.
        for (i in 0 until mSquareAmount) {
            paint.color = color
            if (i == mDotPosition) {
                paint.alpha = 255
            } else if (nextPosition(i)) {
                paint.alpha = 127
            } else {
                paint.alpha = 25
            }
            // Left edges fall at 12.5, 28.38 and 44.26 px; each square is 10 px wide, with its top
            // at 32.38 px.
            val left = (i * 15.88 + 12.5).toFloat()
            val top = 32.38f
            canvas.drawRect(left, top, left + mSquareWidth, top + mSquareWidth, paint)
        }
    }

    private fun nextPosition(position: Int): Boolean {
        // The index wraps from the last square to 0, so with 3 squares, 2 is followed by 0.
        var mNextPosition: Int = mDotPosition + 1
        if (mNextPosition == mSquareAmount) {
            mNextPosition = 0
        }
        return position == mNextPosition
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // This fixed pixel size replaces whatever the measure specs asked for.
        setMeasuredDimension(74, 74)
    }

    private fun startAnimation() {
        val bounceAnimation = BounceAnimation(this)
        bounceAnimation.duration = ANIMATION_DURATION
        // Each 400 ms cycle counts as one repeat, so the highlight steps every 400 ms until the
        // view's animation is cleared.
        bounceAnimation.repeatCount = Animation.INFINITE
        bounceAnimation.interpolator = LinearInterpolator()
        bounceAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {
                mDotPosition++
                if (mDotPosition == mSquareAmount) {
                    mDotPosition = 0
                }
                Log.d("INFOMETHOD", "----On Animation Repeat----")
            }
        })
        startAnimation(bounceAnimation)
    }

    private class BounceAnimation(val view: View) : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            super.applyTransformation(interpolatedTime, t)
            // The transformation is left unchanged, so the view never moves; the call only forces
            // a redraw on every frame.
            view.invalidate()
        }
    }

    private fun init() {}

    companion object {
        private const val mSquareAmount : Int = 3
        private const val mSquareWidth : Int = 10
        private val color = "#BBDDE6".toColorInt()
        private const val ANIMATION_DURATION: Long = 400
    }
}
