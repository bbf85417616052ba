package com.pelmetor.tvapp.models

import android.view.View

open class CustomRecyclerViewItem(level: Int = 0) : RecyclerViewItem(level) {

    open var visibility: Int
        get() {
            return if (_visibility != null) {
                _visibility!!
            } else {
                View.VISIBLE
            }
        }
        private set(visibility) {
            _visibility = visibility
        }

    open var _visibility: Int? = null

    init {
        children = listOf()
    }

    /**
     * Collapses the whole subtree: every descendant becomes GONE and unexpanded. Each child must
     * be a CustomRecyclerViewItem, or the cast throws.
     */
    fun hideChildren() {
        for (child in children) {
            val childView = child as CustomRecyclerViewItem
            childView.visibility = View.GONE
            childView.expanded = false
            childView.hideChildren()
        }
    }

    /**
     * Reveals direct children only and leaves them collapsed, so grandchildren stay hidden.
     */
    fun showChildren() {
        for (child in children) {
            val childView = child as CustomRecyclerViewItem
            childView.visibility = View.VISIBLE
            childView.expanded = false
        }
    }


}
