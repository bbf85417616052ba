package com.pelmetor.tvapp.customUI.shadows

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.Button

/**
 * Menu button whose text is drawn with a drop shadow, so it stays readable over artwork. The top
 * menu and the filters page's Cancel/Save use it; PelmeTorActivity keeps a saved focus on one of
 * these across pauses.
 */
class ShadowButtonMenu : Button {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        setShadowLayer(4f, 0f, 2f, Color.BLACK)
    }
}
