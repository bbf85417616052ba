/*
 * Hosts a CategoryFragment for the category named by the intent extras and adjusts the results of
 * key dispatch. onCreate passes category_name and category_slug to the fragment, and
 * dispatchKeyEvent consults ignoreDelay, which reads the fragment's navigation buttons, so the
 * categoryFragment field must point at the attached fragment.
 */
package com.pelmetor.tvapp.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.PelmeTorActivity
import com.pelmetor.tvapp.fragments.category.CategoryFragment
import kotlin.UninitializedPropertyAccessException

class CategoryActivity : PelmeTorActivity() {
    /**
     * Set by a key event and cleared 70 ms later by a posted callback on the main looper.
     */
    private var recent: Boolean = false

    /**
     * Created with the activity so ignoreDelay can compare focus against its views. It is attached
     * only on first creation; a recreated activity takes the fragment the system restored.
     */
    private var categoryFragment = CategoryFragment()

   override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = intent.getStringExtra("category_name")
        val slug =intent.getStringExtra("category_slug")
        setContentView(R.layout.activity_category)
        if (savedInstanceState == null) {
            val bundle = Bundle()
            bundle.putString("category_name", name)
            bundle.putString("category_slug", slug)

            categoryFragment.arguments = bundle

            pelmeTorFragment = categoryFragment

            supportFragmentManager
                .beginTransaction()
                .replace(R.id.category_fragment, pelmeTorFragment as Fragment)
                .commitNow()
        } else {
            // Rebinds the field to the restored fragment so ignoreDelay compares focus against the
            // views that are actually on screen.
            categoryFragment = supportFragmentManager.findFragmentById(R.id.category_fragment) as CategoryFragment
            pelmeTorFragment = categoryFragment
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The event always goes to super first; only the returned value is chosen below: false
        // when a navigation button has focus, super's own result for the first event in a window,
        // and true for any event within 70 ms of it.
        var dispatch = super.dispatchKeyEvent(event)
        if(ignoreDelay()){
            dispatch = false
        }
        // prevent too frequent key events
        else if(!recent){
            recent = true
            Handler(Looper.getMainLooper()).postDelayed({ recent = false }, KEY_DISPATCH_DELAY)
        }else{
            dispatch = true
        }
        return dispatch
    }

    private fun ignoreDelay(): Boolean {
        try{
            return (currentFocus == categoryFragment.bBrowse ||
                    currentFocus == categoryFragment.bSearch ||
                    currentFocus == categoryFragment.bCategories ||
                    currentFocus == categoryFragment.bWatchlist ||
                    currentFocus == categoryFragment.bMore)
        }
        catch(_: UninitializedPropertyAccessException){
            //Views are not loaded yet; keep the delay.
        }
        return false
    }

    companion object{
        /**
         * Milliseconds, as postDelayed expects.
         */
        const val KEY_DISPATCH_DELAY = 70L
    }
}
