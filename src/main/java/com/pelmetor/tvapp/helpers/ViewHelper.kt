package com.pelmetor.tvapp.helpers

import android.view.View
import android.view.ViewGroup

class ViewHelper {
    companion object {
        // Turns off child and padding clipping on the view and, unless single, on its parent.
        fun disableClipOnParents(v: View?, single: Boolean = true) {
            if (v == null) {
                return
            }
            if (v is ViewGroup) {
                v.clipChildren = false
                v.clipToPadding = false
            }
            // The recursive call uses the default single = true, so only the direct parent
            // changes, never higher ancestors.
            if (v.parent is View && !single) {
                disableClipOnParents(v.parent as View)
            }
        }
    }
}
