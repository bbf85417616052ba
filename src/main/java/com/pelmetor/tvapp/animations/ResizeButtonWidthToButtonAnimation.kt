/*
 * Animates a button's width and left padding toward those of another button, with both buttons
 * sampled once at construction.
 */
package com.pelmetor.tvapp.animations

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.Button

class ResizeButtonWidthToButtonAnimation(
        private val mView: Button,
        mTargetView: Button
) : Animation() {
    /**
     * Both buttons are read once here; later changes to mTargetView are not followed.
     */
    private val mStartWidth: Int = mView.width
    private val mStartPadLeft: Int = mView.paddingLeft
    /**
     * The target is read at construction, so a target that is not yet laid out gives a width of 0.
     */
    private val mWidth: Int = mTargetView.width
    private val mPad: Int = mTargetView.paddingLeft

    /**
     * True tells the animation framework that the view's bounds change as it runs.
     */
    override fun willChangeBounds(): Boolean {
        return true
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // Start 80, mTargetView width 240, at 0.25 the width is 120.
        mView.layoutParams.width = mStartWidth + ((mWidth - mStartWidth) * interpolatedTime).toInt()
        // Start padding 16, target 32, at 0.25 gives 20; the top, right and bottom padding keep
        // their current values.
        mView.setPadding(
                mStartPadLeft + ((mPad - mStartPadLeft) * interpolatedTime).toInt(),
                mView.paddingTop,
                mView.paddingRight,
                mView.paddingBottom
        )
        // Needed so that the new width is applied on every frame.
        mView.requestLayout()
    }
}
