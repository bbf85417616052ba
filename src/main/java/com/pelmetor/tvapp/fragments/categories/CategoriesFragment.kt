/*
 * Shows a grid of categories fetched over the network and opens a category screen when one is
 * picked. onCreateView finds and sets up the views, and onStart launches the fetch on an IO
 * coroutine tied to the view lifecycle. getCategories switches to the main thread to swap the
 * loading and content layouts and attach the adapter. Focus goes either to the menu button
 * bCategories or to the first fully visible grid item, steered by the activity's menuLoad flag and
 * the shared firstGet flag.
 */
package com.pelmetor.tvapp.fragments.categories

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.PelmeTorActivity
import com.pelmetor.tvapp.PelmeTorFragment
import com.pelmetor.tvapp.activities.CategoryActivity
import com.pelmetor.tvapp.helpers.CommonHelper
import com.pelmetor.tvapp.models.CategoryItem
import com.pelmetor.tvapp.network.NetworkHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoriesFragment : PelmeTorFragment() {
    // UI
    lateinit var rvCategories : RecyclerView
    /**
     * Cleared and refilled on every onStart, so coming back to the fragment fetches again; the
     * adapter receives an array copy rather than this list.
     */
    private var categories: MutableList<CategoryItem> = mutableListOf()
    lateinit var llContent: LinearLayout
    lateinit var llLoading: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_categories, null)
        getViews(view)
        setViews()
        setFocus()
        return view
    }

    override fun onStart() {
        super.onStart()
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            getCategories()
        }
        setDefaultFocus()
    }

    override fun setDefaultFocus() {
        // menuLoad is used up once: when set, focus goes to the menu button and both flags are
        // cleared so a later fetch does not move focus again.
        if((activity as PelmeTorActivity).menuLoad) {
            (activity as PelmeTorActivity).menuLoad = false
            firstGet = false
            bCategories.requestFocus()
        } else {
            rvCategories.requestFocus()
            // The 50 ms delay lets the grid lay out first; if no holder exists yet, the safe calls
            // make this a no-op.
            Handler(Looper.getMainLooper()).postDelayed({
                val layoutManager = rvCategories.layoutManager as GridLayoutManager
                val pos = layoutManager.findFirstCompletelyVisibleItemPosition()
                (rvCategories.findViewHolderForLayoutPosition(pos) as CategoriesAdapter.ViewHolder?)?.itemView?.requestFocus()
            }, 50)
        }
    }

    override fun getViews(view: View) {
        super.getViews(view)
        rvCategories = view.findViewById(R.id.rvCategories2)
        llContent = view.findViewById(R.id.llContent)
        llLoading = view.findViewById(R.id.llLoading)
    }

    private suspend fun getCategories() {
        withContext(Dispatchers.Main) {
            llLoading.visibility = View.VISIBLE
            llContent.visibility = View.GONE
        }
        // Mutated on the IO thread; the UI only sees the array built in the main-thread block
        // below.
        categories.clear()
        categories.addAll(NetworkHelper.getCategories())
        withContext(Dispatchers.Main) {
            rvCategories.adapter = CategoriesAdapter(categories.toTypedArray(), bCategories) { openCategory(it) }
            rvCategories.nextFocusUpId = bCategories.id
            // onStart's own focus call may run before the adapter exists, so the first load
            // repeats it once data is bound.
            if(firstGet) {
                setDefaultFocus()
                firstGet = false
            }
            llLoading.visibility = View.GONE
            llContent.visibility = View.VISIBLE
        }
    }

    private fun openCategory(category: CategoryItem) {
        startActivity(Intent(activity, CategoryActivity::class.java).apply {
            // These extra keys must match what the receiving activity reads.
            this.putExtra("category_name", category.name)
            this.putExtra("category_slug", category.slug)
            this.putExtra("activity", CommonHelper.getActivityIdent(requireActivity()))
        })
    }
}
