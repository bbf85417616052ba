/*
 * Shows one category's works in a six-column grid and opens a movie or show landing screen when
 * one is picked. onCreateView binds the views, and onStart reads the category_slug argument. If
 * the shared works list is still empty, onStart starts getCategory on the IO dispatcher.
 * getCategory shows the loading panel on the main thread, fetches the works, installs the adapter
 * and spacing, sets the first focus, and then preloads posters. Because works is kept on the
 * fragment instance, a later onStart with a filled list skips the fetch.
 */
package com.pelmetor.tvapp.fragments.category

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.PelmeTorFragment
import com.pelmetor.tvapp.activities.MovieLandingActivity
import com.pelmetor.tvapp.activities.ShowLandingActivity
import com.pelmetor.tvapp.helpers.CommonHelper
import com.pelmetor.tvapp.helpers.GlidePreloadHelper
import com.pelmetor.tvapp.helpers.getSerializer
import com.pelmetor.tvapp.models.Category
import com.pelmetor.tvapp.models.WorkV2
import com.pelmetor.tvapp.network.NetworkHelper
import com.pelmetor.tvapp.network.NetworkHelperF

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoryFragment: PelmeTorFragment() {
    private lateinit var categorySlug: String
    private lateinit var tvTitle: TextView
    lateinit var rvCategory: VerticalGridView
    lateinit var llContent: LinearLayout
    lateinit var llLoading: LinearLayout

    val works = mutableListOf<WorkV2>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_category, null)

        getViews(view)
        setViews()
        setFocus()

        return view
    }

    override fun onStart() {
        super.onStart()

        // The fragment must be given a category_slug argument; if it is absent, the !! throws when
        // the fragment starts.
        categorySlug = arguments?.getString("category_slug")!!

        // The list is empty only before the first successful load, so returning to this fragment
        // reuses the existing grid instead of fetching again.
        if(works.isEmpty()) {
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                getCategory(categorySlug)
            }
        }

        tvTitle.text = arguments?.getString("category_name")
    }

    override fun getViews(view: View) {
        super.getViews(view)

        tvTitle = view.findViewById(R.id.tvCategoryTitle)
        rvCategory = view.findViewById(R.id.rvCategory)
        llContent = view.findViewById(R.id.llContent)
        llLoading = view.findViewById(R.id.llLoading)
    }

    private suspend fun getCategory(slug: String) {
        withContext(Dispatchers.Main) {
            llLoading.visibility = View.VISIBLE
            llContent.visibility = View.GONE
        }

        // The list is cleared and refilled on the IO thread. The adapter then gets a copied array,
        // so later changes to works do not reach the adapter.
        works.clear()

        works.addAll(NetworkHelper.getWorksForCategoryV2(slug))

        rvCategory.setHasFixedSize(true)

        withContext(Dispatchers.Main) {
            rvCategory.setNumColumns(6)
            rvCategory.adapter = CategoryAdapter(works.toTypedArray(), requireView()) { work ->
                openWork(work)
            }

            // This check lets getCategory run again on the same grid without stacking decorations.
            // Without it, each run would add another 22 px to every item's top offset.
            if (rvCategory.itemDecorationCount == 0) {
                rvCategory.addItemDecoration(Decoration())
            }

            // firstGet comes from the base fragment. Clearing it here means only the first load
            // moves focus into the grid.
            if (firstGet) {
                setDefaultFocus()
                firstGet = false
            }
            llLoading.visibility = View.GONE
            llContent.visibility = View.VISIBLE
        }

        // Preloading starts only after the grid is shown. It runs in the view's lifecycle scope,
        // so it is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            GlidePreloadHelper.preloadPosters(requireContext(), works)
        }
    }

    override fun setDefaultFocus() {
        super.setDefaultFocus()

        rvCategory.requestFocus()

        // Focus the first item once the grid has had time to lay it out
        Handler(Looper.getMainLooper()).postDelayed({
            // This is null if position 0 has not been laid out within the 50 ms delay or the list
            // is empty, and then nothing is focused.
            val firstVH = rvCategory.findViewHolderForLayoutPosition(0) as CategoryAdapter.ViewHolder?
            firstVH?.itemView?.requestFocus()
        }, 50)
    }

    class Decoration: RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Each item, including those in the first row, gets 22 px of space above it. No other
            // side is changed.
            outRect.top = TOP_H
        }
    }

    /**
     * The grid's click handler passes only the work, so the analytics category name is null on
     * that path.
     */
    private fun openWork(work: WorkV2, category: Category? = null) {
        viewLifecycleOwner.lifecycleScope.launch {
            NetworkHelperF.eventSelectWork("Browse", category?.name, work.id.toString())
        }

        // A type other than "movie" or "show" opens no screen, but the select and page-view events
        // are still sent.
        if(work.type == "movie") {
            val i = Intent(requireContext(), MovieLandingActivity::class.java)
            i.putExtra("work", requireContext().getSerializer().toJson(work))
            i.putExtra("category_slug", categorySlug)
            i.putExtra("activity", CommonHelper.getActivityIdent(requireActivity()))
            startActivity(i)
        } else if(work.type == "show") {
            val i = Intent(requireContext(), ShowLandingActivity::class.java)
            i.putExtra("work", requireContext().getSerializer().toJson(work))
            i.putExtra("category_slug", categorySlug)
            i.putExtra("activity", CommonHelper.getActivityIdent(requireActivity()))
            startActivity(i)
        }

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // The type is sent with its first letter capitalised, for example "movie" becomes
            // "Movie".
            NetworkHelperF.eventPageViewed(work.type.replaceFirstChar {
                it.titlecase()
            }, "${work.id}")
        }
    }

    companion object {
        private const val TOP_H = 22
    }
}
