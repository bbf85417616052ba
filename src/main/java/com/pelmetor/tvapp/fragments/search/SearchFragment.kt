/*
 * Runs a search screen driven by an on-screen keyboard. Letter and digit keys, plus space,
 * backspace and clear, edit the search field, and every edit goes through updateCursorAndSearch.
 * Once the text reaches two characters, that method starts a background search and copies the
 * results into searchResults, which backs a four-column results grid. Choosing a result logs
 * several analytics events under the current session ID and opens a movie or show landing screen.
 * onResume creates a new session ID and logs its start, and onPause logs its end; a focus listener
 * moves focus from the keyboard into the results.
 */
package com.pelmetor.tvapp.fragments.search

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.PelmeTorActivity
import com.pelmetor.tvapp.PelmeTorFragment
import com.pelmetor.tvapp.activities.MainActivity
import com.pelmetor.tvapp.activities.MovieLandingActivity
import com.pelmetor.tvapp.activities.ShowLandingActivity
import com.pelmetor.tvapp.fragments.category.CategoryFragment.Decoration
import com.pelmetor.tvapp.helpers.CommonHelper
import com.pelmetor.tvapp.helpers.GlidePreloadHelper
import com.pelmetor.tvapp.helpers.getSerializer
import com.pelmetor.tvapp.models.WorkV2
import com.pelmetor.tvapp.network.NetworkHelper
import com.pelmetor.tvapp.network.NetworkHelperF
import com.pelmetor.tvapp.network.UserInteractedSearchAction
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implementing View.OnClickListener lets one onClick serve all 36 letter and digit keys, because
 * each of them is a Button whose label is the text to type.
 */
class SearchFragment : PelmeTorFragment(), View.OnClickListener {
    // View Vars
    lateinit var etSearch: EditText
    /**
     * Set to four columns in setViews, and shows whatever searchResults holds after each
     * notifyDataSetChanged.
     */
    lateinit var rvWorks: VerticalGridView

    /**
     * Only used by the focus listener, which compares it with the grandparent of the previously
     * focused view to tell whether focus came from a key.
     */
    private lateinit var llKeyboard: LinearLayout

    /**
     * Each letter and digit key is registered with this fragment as its click listener and types
     * its own label.
     */
    private lateinit var keyboard_a: Button
    private lateinit var keyboard_b: Button
    private lateinit var keyboard_c: Button
    private lateinit var keyboard_d: Button
    private lateinit var keyboard_e: Button
    private lateinit var keyboard_f: Button
    private lateinit var keyboard_g: Button
    private lateinit var keyboard_h: Button
    private lateinit var keyboard_i: Button
    private lateinit var keyboard_j: Button
    private lateinit var keyboard_k: Button
    private lateinit var keyboard_l: Button
    private lateinit var keyboard_m: Button
    private lateinit var keyboard_n: Button
    private lateinit var keyboard_o: Button
    private lateinit var keyboard_p: Button
    private lateinit var keyboard_q: Button
    private lateinit var keyboard_r: Button
    private lateinit var keyboard_s: Button
    private lateinit var keyboard_t: Button
    private lateinit var keyboard_u: Button
    private lateinit var keyboard_v: Button
    private lateinit var keyboard_w: Button
    private lateinit var keyboard_x: Button
    private lateinit var keyboard_y: Button
    private lateinit var keyboard_z: Button

    private lateinit var keyboard_1: Button
    private lateinit var keyboard_2: Button
    private lateinit var keyboard_3: Button
    private lateinit var keyboard_4: Button
    private lateinit var keyboard_5: Button
    private lateinit var keyboard_6: Button
    private lateinit var keyboard_7: Button
    private lateinit var keyboard_8: Button
    private lateinit var keyboard_9: Button
    private lateinit var keyboard_0: Button

    /**
     * These three are ImageButtons, so they get their own click lambdas; onClick's cast to Button
     * does not cover them.
     */
    private lateinit var keyboard_delete: ImageButton
    private lateinit var keyboard_space: ImageButton
    private lateinit var keyboard_backspace: ImageButton

    // Other Vars
    val searchResults:MutableList<WorkV2> = mutableListOf()

    /**
     * Null until onResume assigns a fresh UUID; the result-click handler and onPause read it with
     * !!, so they depend on onResume having run first.
     */
    var searchSessionID:String? = null

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")

        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_search, null)

        // getViews must come before setViews and setFocus, because those read the lateinit views
        // it assigns; reading one earlier throws UninitializedPropertyAccessException.
        getViews(view)
        setViews()
        setFocus()

        return view
    }

    @SuppressLint("CutPasteId")
    override fun getViews(view: View) {
        super.getViews(view)

        llKeyboard = view.findViewById(R.id.llKeyboard)

        keyboard_a = view.findViewById(R.id.keyboard_a)
        keyboard_b = view.findViewById(R.id.keyboard_b)
        keyboard_c = view.findViewById(R.id.keyboard_c)
        keyboard_d = view.findViewById(R.id.keyboard_d)
        keyboard_e = view.findViewById(R.id.keyboard_e)
        keyboard_f = view.findViewById(R.id.keyboard_f)
        keyboard_g = view.findViewById(R.id.keyboard_g)
        keyboard_h = view.findViewById(R.id.keyboard_h)
        keyboard_i = view.findViewById(R.id.keyboard_i)
        keyboard_j = view.findViewById(R.id.keyboard_j)
        keyboard_k = view.findViewById(R.id.keyboard_k)
        keyboard_l = view.findViewById(R.id.keyboard_l)
        keyboard_m = view.findViewById(R.id.keyboard_m)
        keyboard_n = view.findViewById(R.id.keyboard_n)
        keyboard_o = view.findViewById(R.id.keyboard_o)
        keyboard_p = view.findViewById(R.id.keyboard_p)
        keyboard_q = view.findViewById(R.id.keyboard_q)
        keyboard_r = view.findViewById(R.id.keyboard_r)
        keyboard_s = view.findViewById(R.id.keyboard_s)
        keyboard_t = view.findViewById(R.id.keyboard_t)
        keyboard_u = view.findViewById(R.id.keyboard_u)
        keyboard_v = view.findViewById(R.id.keyboard_v)
        keyboard_w = view.findViewById(R.id.keyboard_w)
        keyboard_x = view.findViewById(R.id.keyboard_x)
        keyboard_y = view.findViewById(R.id.keyboard_y)
        keyboard_z = view.findViewById(R.id.keyboard_z)

        keyboard_1 = view.findViewById(R.id.keyboard_1)
        keyboard_2 = view.findViewById(R.id.keyboard_2)
        keyboard_3 = view.findViewById(R.id.keyboard_3)
        keyboard_4 = view.findViewById(R.id.keyboard_4)
        keyboard_5 = view.findViewById(R.id.keyboard_5)
        keyboard_6 = view.findViewById(R.id.keyboard_6)
        keyboard_7 = view.findViewById(R.id.keyboard_7)
        keyboard_8 = view.findViewById(R.id.keyboard_8)
        keyboard_9 = view.findViewById(R.id.keyboard_9)
        keyboard_0 = view.findViewById(R.id.keyboard_0)

        keyboard_delete = view.findViewById(R.id.keyboard_delete)
        keyboard_space = view.findViewById(R.id.keyboard_space)
        keyboard_backspace = view.findViewById(R.id.keyboard_backspace)

        etSearch = view.findViewById(R.id.etSearch)
        rvWorks = view.findViewById(R.id.rvWorks)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setViews() {
        super.setViews()

        // With text shorter than two characters this only sets up the cursor, and no search
        // starts.
        updateCursorAndSearch()

        keyboard_a.setOnClickListener(this)
        keyboard_b.setOnClickListener(this)
        keyboard_c.setOnClickListener(this)
        keyboard_d.setOnClickListener(this)
        keyboard_e.setOnClickListener(this)
        keyboard_f.setOnClickListener(this)
        keyboard_g.setOnClickListener(this)
        keyboard_h.setOnClickListener(this)
        keyboard_i.setOnClickListener(this)
        keyboard_j.setOnClickListener(this)
        keyboard_k.setOnClickListener(this)
        keyboard_l.setOnClickListener(this)
        keyboard_m.setOnClickListener(this)
        keyboard_n.setOnClickListener(this)
        keyboard_o.setOnClickListener(this)
        keyboard_p.setOnClickListener(this)
        keyboard_q.setOnClickListener(this)
        keyboard_r.setOnClickListener(this)
        keyboard_s.setOnClickListener(this)
        keyboard_t.setOnClickListener(this)
        keyboard_u.setOnClickListener(this)
        keyboard_v.setOnClickListener(this)
        keyboard_w.setOnClickListener(this)
        keyboard_x.setOnClickListener(this)
        keyboard_y.setOnClickListener(this)
        keyboard_z.setOnClickListener(this)

        keyboard_1.setOnClickListener(this)
        keyboard_2.setOnClickListener(this)
        keyboard_3.setOnClickListener(this)
        keyboard_4.setOnClickListener(this)
        keyboard_5.setOnClickListener(this)
        keyboard_6.setOnClickListener(this)
        keyboard_7.setOnClickListener(this)
        keyboard_8.setOnClickListener(this)
        keyboard_9.setOnClickListener(this)
        keyboard_0.setOnClickListener(this)

        keyboard_space.setOnClickListener {
            // The space counts toward the two-character threshold, so typing "a" then space
            // searches for "a ".
            etSearch.append(" ")
            updateCursorAndSearch()
        }

        keyboard_backspace.setOnClickListener {
            // dropLast(1) on an empty string returns an empty string, so backspace on an empty
            // field leaves it empty.
            val result = etSearch.text.toString().dropLast(1)
            etSearch.setText(result)
            updateCursorAndSearch()
        }

        keyboard_delete.setOnClickListener {
            etSearch.setText("")
            updateCursorAndSearch()
        }

        // FLAG_ACTIVITY_CLEAR_TOP makes an existing MainActivity in the task come forward and
        // finishes the activities above it, instead of stacking a new copy.
        bBrowse.setOnClickListener {
            val browse = Intent(requireContext(), MainActivity::class.java)
            browse.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            browse.putExtra("activity", CommonHelper.getActivityIdent(requireActivity()))
            requireActivity().startActivity(browse)
        }

        // then rv
        val searchAdapter = SearchAdapter(
            requireContext(),
            bSearch,
            searchResults
        ) { w ->
            // Log the selected search result
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                // indexOf gives the result's position in the list, or -1 if the list has changed
                // since and no longer holds it.
                NetworkHelperF.eventUserInteractedSearch(
                    UserInteractedSearchAction.SELECTED_WORK,
                    searchSessionID!!,
                    etSearch.text.toString(),
                    searchResults.size,
                    searchResults.indexOf(w)
                )
            }

            // Log eventSelectWork
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                // If w were null, w?.id.toString() would send the string "null" as the ID.
                NetworkHelperF.eventSelectWork(
                    "Search",
                    null,
                    w?.id.toString()
                )
            }

            // Launch landing page respective of new type
            if (w?.type == "movie") {
                // Only the types "movie" and "show" open a landing screen; any other type opens
                // nothing, though the analytics events are still sent.
                val landingPage = Intent(
                    requireContext(),
                    MovieLandingActivity::class.java
                )
                // The chosen work travels to the landing activity as JSON under the "work" extra,
                // with the current activity's identifier under "activity".
                landingPage.putExtra("work", requireContext().getSerializer().toJson(w))
                landingPage.putExtra("activity", CommonHelper.getActivityIdent(requireActivity()))
                startActivity(landingPage)
            }
            else if (w?.type == "show") {
                val landingPage = Intent(
                    requireContext(),
                    ShowLandingActivity::class.java
                )
                landingPage.putExtra("work", requireContext().getSerializer().toJson(w))
                landingPage.putExtra("activity", CommonHelper.getActivityIdent(requireActivity()))
                startActivity(landingPage)
            }

            // Log eventPageViewed
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                // The page name is the type with its first letter capitalised, so "movie" becomes
                // "Movie".
                val type = w!!.type.replaceFirstChar { it.titlecase() }

                NetworkHelperF.eventPageViewed(
                    type,
                    w.id.toString()
                )
            }
        }

        // This preload runs once per setViews call, with searchResults as it is at that moment,
        // not after each search.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            GlidePreloadHelper.preloadSearchPosters(
                requireContext(),
                searchResults
            )
        }

        // With four columns, position 5 is the second cell of the second row.
        rvWorks.setNumColumns(4)
        rvWorks.adapter = searchAdapter

        // The count check stops a second Decoration from being added if setViews runs again on the
        // same grid.
        if (rvWorks.itemDecorationCount == 0)
            rvWorks.addItemDecoration(Decoration())

        // Keep the focused result in view and move focus from the keyboard into the results
        rvWorks.viewTreeObserver.addOnGlobalFocusChangeListener { oldFocus, newFocus ->
            if (newFocus == null)
                // Focus leaving the window gives a null newFocus, which is ignored.
                return@addOnGlobalFocusChangeListener

            // A key inside a row of llKeyboard has the row as parent and llKeyboard as
            // grandparent; a key nested any other way is not treated as coming from the keyboard.
            val oldParent = oldFocus?.parent?.parent
            val newParent = newFocus.parent

            val fromKeyboard = oldParent == llKeyboard

            // Everything below runs only when the newly focused view is a direct child of the
            // grid, that is, a result cell.
            if (newParent != rvWorks)
                return@addOnGlobalFocusChangeListener

            val gridLayoutManager = rvWorks.layoutManager as RecyclerView.LayoutManager
            if (gridLayoutManager.focusedChild != null) {
                val v = gridLayoutManager.focusedChild
                // With 10 results, focusing position 9 (the last) points its down-focus at itself,
                // so pressing down stays on that cell.
                val position = gridLayoutManager.getPosition(v!!)
                val state = RecyclerView.State()
                gridLayoutManager.smoothScrollToPosition(rvWorks, state, position)
                if (position == searchResults.count() - 1)
                    v.nextFocusDownId = v.id
            }

            // Arriving from the keyboard logs the query wrapped in bars, such as "|abc|". Focus
            // then goes to the cell at position 0 whichever cell took it, or to the grid itself if
            // that cell has no view holder laid out yet.
            if (fromKeyboard && searchResults.size > 0) {
                NetworkHelperF.eventUserSearch("|${etSearch.text}|")

                val focusChild = (rvWorks.findViewHolderForLayoutPosition(0) as? SearchAdapter.WorkViewHolder)?.itemView
                if (focusChild != null)
                    focusChild.requestFocus()
                else
                    rvWorks.requestFocus()
            }
        }

        // Pressing up from these six keys goes to bSearch.
        keyboard_a.nextFocusUpId = bSearch.id
        keyboard_b.nextFocusUpId = bSearch.id
        keyboard_c.nextFocusUpId = bSearch.id
        keyboard_d.nextFocusUpId = bSearch.id
        keyboard_e.nextFocusUpId = bSearch.id
        keyboard_f.nextFocusUpId = bSearch.id

        // Pressing right from these keys and from the search field moves into the results grid.
        keyboard_f.nextFocusRightId = rvWorks.id
        keyboard_l.nextFocusRightId = rvWorks.id
        keyboard_r.nextFocusRightId = rvWorks.id
        keyboard_x.nextFocusRightId = rvWorks.id
        keyboard_4.nextFocusRightId = rvWorks.id
        keyboard_0.nextFocusRightId = rvWorks.id
        keyboard_backspace.nextFocusRightId = rvWorks.id

        etSearch.nextFocusRightId = rvWorks.id
    }

    override fun onStart() {
        super.onStart()

        // The coroutine is tied to the view's lifecycle, so if the view is destroyed within the
        // second, hideMenu is not called.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(1000)
            hideMenu()
        }
    }

    override fun onResume() {
        super.onResume()

        // Regen search session ID
        searchSessionID = UUID.randomUUID().toString()

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            NetworkHelperF.eventUserInteractedSearch(
                UserInteractedSearchAction.STARTED_SESSION,
                searchSessionID!!
            )
        }
    }

    override fun onPause() {
        super.onPause()

        // This is logged with the current ID, which the next onResume replaces.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            NetworkHelperF.eventUserInteractedSearch(
                UserInteractedSearchAction.ENDED_SESSION,
                searchSessionID!!
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        Log.d(TAG, "onDestroy")
    }

    override fun setDefaultFocus() {
        super.setDefaultFocus()

        // menuLoad is used up once: when it is set, it is cleared along with firstGet and focus
        // goes to bSearch; otherwise focus starts on keyboard_a.
        if((activity as PelmeTorActivity).menuLoad) {
            (activity as PelmeTorActivity).menuLoad = false
            firstGet = false
            bSearch.requestFocus()
        }
        else
            keyboard_a.requestFocus()
    }

    companion object {
        private const val TAG = "SearchFragment"
    }

    override fun onClick(v: View?) {
        // The cast holds only for the Buttons registered with this listener in setViews.
        etSearch.append((v as Button).text)
        updateCursorAndSearch()
    }

    /**
     * Called after every edit, from any key, as well as once at setup.
     */
    fun updateCursorAndSearch() {
        etSearch.setTextIsSelectable(true)
        etSearch.isCursorVisible = true
        etSearch.isPressed = true
        // Moves the cursor after the last character, so for "abc" the selection index is 3.
        etSearch.setSelection(etSearch.text.toString().length)
        etSearch.inputType = InputType.TYPE_CLASS_TEXT

        // "a" starts no search but "ab" does. Going back below two characters leaves the last
        // results on screen, because nothing is cleared in that case.
        if (etSearch.text.toString().length >= 2) {
            // The list is emptied at once on the calling thread, and the grid is told about it in
            // a separate main-thread coroutine.
            searchResults.clear()
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                rvWorks.adapter?.notifyDataSetChanged()
            }
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                // The query is captured once and used for the event, the search call and the later
                // staleness check.
                val query = etSearch.text.toString()
                NetworkHelperF.eventUserSearch(query)

                val results = NetworkHelper.searchWorksV2(query)

                // Results replace the list on the main thread, together with the grid's notify,
                // and only for the text still in the field: an earlier search that ends later is
                // dropped.
                withContext(Dispatchers.Main) {
                    if (query == etSearch.text.toString()) {
                        searchResults.clear()
                        searchResults.addAll(results)
                        rvWorks.adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
