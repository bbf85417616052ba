/*
 * Converts between activities and short string idents, so a screen can be named as text and later
 * reopened from that text. getActivityIdent and getIntentForActivityIdent use the same six idents,
 * so passing the first one's result to the second yields an Intent for the same activity class.
 * Passing "unknown" yields null.
 */
package com.pelmetor.tvapp.helpers

import android.app.Activity
import android.content.Intent
import com.pelmetor.tvapp.PelmeTorActivity
import com.pelmetor.tvapp.activities.CategoriesActivity
import com.pelmetor.tvapp.activities.CategoryActivity
import com.pelmetor.tvapp.activities.MainActivity
import com.pelmetor.tvapp.activities.MoreActivity
import com.pelmetor.tvapp.activities.SearchActivity
import com.pelmetor.tvapp.activities.WatchlistActivity

class CommonHelper {
    companion object {
        fun getActivityIdent(activity: Activity): String {
            // The checks use is, so a subclass of one of these activities gets its superclass's
            // ident.
            if (activity is MainActivity)
                return "main"
            else if (activity is SearchActivity)
                return "search"
            else if (activity is WatchlistActivity)
                return "watchlist"
            else if (activity is MoreActivity)
                return "more"
            else if (activity is CategoriesActivity)
                return "categories"
            else if (activity is CategoryActivity)
                return "category"
            else
                return "unknown"
        }

        fun getIntentForActivityIdent(
            activity: PelmeTorActivity,
            activityIdent: String?
        ): Intent? {
            var intent : Intent? = null
            // Matching is exact and case-sensitive, so null, "unknown" or any other string leaves
            // intent null.
            if (activityIdent == "search")
                intent = Intent(activity, SearchActivity::class.java)
            else if (activityIdent == "watchlist")
                intent = Intent(activity, WatchlistActivity::class.java)
            else if (activityIdent == "main")
                intent = Intent(activity, MainActivity::class.java)
            else if (activityIdent == "more")
                intent = Intent(activity, MoreActivity::class.java)
            else if (activityIdent == "category")
                intent = Intent(activity, CategoryActivity::class.java)
            else if (activityIdent == "categories")
                intent = Intent(activity, CategoriesActivity::class.java)

            // FLAG_ACTIVITY_CLEAR_TOP makes Android finish any activities above an existing
            // instance of the target in the task, rather than stacking another copy on top.
            intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }
}
