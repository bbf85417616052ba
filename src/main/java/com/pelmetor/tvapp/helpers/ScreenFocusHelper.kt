/*
 * Locks and restores focus inside a view subtree. disableFocus saves the focused descendant,
 * blocks descendant focus, clears focus and disables every focusable descendant it finds.
 * enableFocus reverses this, clears the collected list and can hand focus back to the saved view.
 * The helper instance holds the shared state, so disableFocus must run before enableFocus for the
 * saved focus and the collected views to exist.
 */
package com.pelmetor.tvapp.helpers

import android.view.View
import android.view.ViewGroup

class ScreenFocusHelper {
    /**
     * Filled by findFocusableViews and emptied only by enableFocus. enableFocus needs the entries
     * left by disableFocus, because views disabled there are no longer focusable and are not found
     * again.
     */
    val focusableViews = mutableListOf<View>()
    var previousFocus: View? = null

    companion object {
        /**
         * view must be a ViewGroup or null. A plain View fails the cast with ClassCastException.
         */
        fun enableFocus(view: View?, screenFocusHelper: ScreenFocusHelper, previous: Boolean = true): View? {
            (view as ViewGroup?)?.apply {
                descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            }

            view?.let {
                screenFocusHelper.setEnableView(it, true)

                screenFocusHelper.focusableViews.clear()

                if(previous){
                    screenFocusHelper.previousFocus?.requestFocus()
                }

                // Returns the saved view even when previous is false and focus was not requested.
                return screenFocusHelper.previousFocus
            } ?: return null
        }

        /**
         * Focus is saved before descendants are blocked and focus is cleared. Returns null if
         * nothing inside the view held focus.
         */
        fun disableFocus(view: View?, screenFocusHelper: ScreenFocusHelper): View? {
            // Store the previous focus view
            screenFocusHelper.previousFocus = view?.findFocus()

            (view as ViewGroup?)?.apply {
                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }

            view?.let {
                it.clearFocus()

                screenFocusHelper.setEnableView(it, false)
                return screenFocusHelper.previousFocus
            } ?: return null
        }

    }

    /**
     * With the list [A, B, C], disabling walks C, B, A. Enabling first reverses the list in place
     * to [C, B, A], so reversed() walks A, B, C.
     */
    fun setEnableView(viewGroup: android.view.ViewGroup, isEnabled: Boolean){
        findFocusableViews(viewGroup)

        if(isEnabled){
            focusableViews.reverse()
        }

        focusableViews.reversed().forEach {
            it.isEnabled = isEnabled
            it.isFocusable = isEnabled
            it.isFocusableInTouchMode = isEnabled
        }
    }

    /**
     * Depth-first and pre-order: a focusable parent is added before its children. The contains
     * check skips duplicates left from earlier calls.
     */
    private fun findFocusableViews(viewGroup: android.view.ViewGroup) {
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child.isFocusable && !focusableViews.contains(child)) {
                focusableViews.add(child)
            }
            if (child is android.view.ViewGroup) {
                findFocusableViews(child)
            }
        }
    }
}
