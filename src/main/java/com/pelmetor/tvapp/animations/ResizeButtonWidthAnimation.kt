/*
 * Animates a button's layout width and left padding linearly from their values at construction
 * toward the given targets, relaying out every frame.
 */
package com.pelmetor.tvapp.animations

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.Button

class ResizeButtonWidthAnimation(
        private val mView: Button,
        private val mWidth: Int,
        private val mPad: Int
) : Animation() {
    /**
     * Captured once, so the animation should be built after the button has been measured.
     */
    private val mStartWidth: Int = mView.width
    private val mStartPadLeft: Int = mView.paddingLeft

    override fun willChangeBounds(): Boolean {
        return true
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // Start width 100, target 200, at 0.5 gives 150; toInt truncates the fraction.
        mView.layoutParams.width = mStartWidth + ((mWidth - mStartWidth) * interpolatedTime).toInt()
        mView.setPadding(
                mStartPadLeft + ((mPad - mStartPadLeft) * interpolatedTime).toInt(),
                mView.paddingTop,
                mView.paddingRight,
                mView.paddingBottom
        )
        // Changing layoutParams alone does not trigger a new layout pass.
        mView.requestLayout()
    }
}
