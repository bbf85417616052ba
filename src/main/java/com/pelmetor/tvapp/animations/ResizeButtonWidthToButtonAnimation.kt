package com.pelmetor.tvapp.animations

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.Button

class ResizeButtonWidthToButtonAnimation(
        private val mView: Button,
        mView2: Button
) : Animation() {
    /**
     * Both buttons are read once here; later changes to mView2 are not followed.
     */
    private val mStartWidth: Int = mView.width
    private val mStartPadLeft: Int = mView.paddingLeft
    private val mWidth: Int = mView2.width
    private val mPad: Int = mView2.paddingLeft

    override fun willChangeBounds(): Boolean {
        return true
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // Start 80, mView2 width 240, at 0.25 the width is 120.
        mView.layoutParams.width = mStartWidth + ((mWidth - mStartWidth) * interpolatedTime).toInt()
        mView.setPadding(
                mStartPadLeft + ((mPad - mStartPadLeft) * interpolatedTime).toInt(),
                mView.paddingTop,
                mView.paddingRight,
                mView.paddingBottom
        )
        mView.requestLayout()
    }
}
