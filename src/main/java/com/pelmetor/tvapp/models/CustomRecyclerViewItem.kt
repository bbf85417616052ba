/*
 * Tree item for a recycler list that tracks its own visibility, defaulting to visible, and can
 * collapse or reveal the items below it.
 */
package com.pelmetor.tvapp.models

import android.view.View

open class CustomRecyclerViewItem(level: Int = 0) : RecyclerViewItem(level) {

    open val visibility: Int
        get() {
            return if (_visibility != null) {
                _visibility!!
            } else {
                View.VISIBLE
            }
        }

    open var _visibility: Int? = null

    init {
        children = listOf()
    }

    /**
     * Recurses through all descendants, so each level ends up gone and collapsed; every child must
     * be a CustomRecyclerViewItem or the cast throws.
     */
    fun hideChildren() {
        for (child in children) {
            val childView = child as CustomRecyclerViewItem
            childView._visibility = View.GONE
            childView.isExpanded = false
            childView.hideChildren()
        }
    }

    /**
     * Does not recurse, so grandchildren hidden earlier stay gone until their own parent is
     * expanded.
     */
    fun showChildren() {
        for (child in children) {
            val childView = child as CustomRecyclerViewItem
            childView._visibility = View.VISIBLE
            childView.isExpanded = false
        }
    }


}
