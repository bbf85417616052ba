/*
 * Extends the Material slider to draw small marker drawables at percentage positions along its
 * track. The positions and the drawable come from XML attributes at construction, or later from
 * setDots and setDotsDrawable, and a change triggers a redraw. Each draw first clamps the range
 * and value, lets the base slider paint, then paints every marker on top. No markers appear unless
 * both a position list and a drawable id are set.
 */
package com.pelmetor.tvapp.customUI

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.google.android.material.slider.Slider
import com.pelmetor.tvapp.R

/**
 * Slider customizado com suporte a desenhar indicadores.
 */
class DottedSlider : Slider {
    private var mDotDrawableId: Int? = null
    /**
     * Marker positions as percentages of the track width, where 0 is the track start and 100 is
     * its end.
     */
    private var mDotsPositions = emptyList<Double>()

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs)
    }

    private fun init(attributeSet: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.DottedSlider,
            0,
            0
        )

        // Index 1 of R.styleable.DottedSlider: dot positions array
        val dotsPositionsId = attributes.getResourceId(
            R.styleable.DottedSlider_dots_positions,
            0
        )
        // A resource id of 0 means the attribute is absent, so the empty default stays.
        if (dotsPositionsId != 0) {
            val dotsArray = resources.getIntArray(dotsPositionsId)
            mDotsPositions = dotsArray.toList().map { it.toDouble() }
        }

        // Index 0 of R.styleable.DottedSlider: dot drawable
        val dotsDrawableId = attributes.getResourceId(R.styleable.DottedSlider_dots_drawable, 0)
        if (dotsDrawableId != 0) {
            mDotDrawableId = dotsDrawableId
        }
        attributes.recycle()
    }

    fun setDots(dots: List<Double>) {
        // An equal list is ignored, which avoids a needless redraw.
        if (dots != mDotsPositions) {
            mDotsPositions = dots
            invalidate()
        }
    }

    fun setDotsDrawable(dotsResource: Int) {
        mDotDrawableId = dotsResource
        invalidate()
    }

    /**
     * Keeps the end above the start: with valueFrom 5, a requested valueTo of 3 becomes 5.1.
     */
    override fun setValueTo(valueTo: Float) {
        if (valueFrom >= valueTo) {
            super.setValueTo(this.valueFrom + 0.1f)
        } else {
            super.setValueTo(valueTo)
        }
    }

    override fun setValueFrom(valueFrom: Float) {
        // The end is raised before the start is set so the range never inverts: a start of 10
        // against an end of 8 moves the end to 10.1 first.
        if (valueFrom >= valueTo) {
            super.setValueTo(valueFrom + 0.1f)
        }
        super.setValueFrom(valueFrom)
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        canvas.drawColor(0, PorterDuff.Mode.CLEAR)

        if (valueFrom >= valueTo) {
            valueTo = valueFrom + 0.1f
        }

        // Clamps the value to the range 0 to valueTo before the base slider draws the thumb.
        if (value >= valueTo) {
            value = valueTo
        }
        if (value < 0) {
            value = 0f
        }

        super.onDraw(canvas)

        // With a trackWidth of 400 px, a marker at 25 lands 100 px past the start, which is one
        // pixel left of the side padding.
        val trackStart = trackSidePadding - 1
        val freeSpace = trackWidth.toFloat()
        val pixelsPerPercent = freeSpace / 100f

        if (mDotsPositions.isNotEmpty() && mDotDrawableId != null) {
            for (dotPosition: Double in mDotsPositions) {
                val dotX = (dotPosition * pixelsPerPercent).toInt() + trackStart
                // Each marker is 3 px wide and 16 px tall, centred vertically in the view.
                val right = dotX + 3
                val top = this.height / 2 - 8
                val bottom = this.height / 2 + 8

                // The drawable is looked up again for every marker on every draw.
                val drawable = ContextCompat.getDrawable(context, mDotDrawableId!!)

                drawable?.setBounds(dotX, top, right, bottom)
                drawable?.draw(canvas)
            }
        }
    }
}
