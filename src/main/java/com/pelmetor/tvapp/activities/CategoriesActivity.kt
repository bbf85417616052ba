/*
 * Hosts a CategoriesFragment and records it as the inherited pelmeTorFragment.
 */
package com.pelmetor.tvapp.activities

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.PelmeTorActivity
import com.pelmetor.tvapp.fragments.categories.CategoriesFragment

class CategoriesActivity : PelmeTorActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categories)
        // Only a first creation adds the fragment; after recreation the restored fragment is kept
        // and pelmeTorFragment is not reassigned here.
        if (savedInstanceState == null) {
            pelmeTorFragment = CategoriesFragment()

            supportFragmentManager
                .beginTransaction()
                .replace(R.id.categories_fragment, pelmeTorFragment as Fragment)
                .commitNow()
        }
    }
}
