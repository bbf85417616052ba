/*
 * Shows a "select all" switch and three two-column grids, built from the first three groups of
 * serviceFilters.sortedCatalogs, and keeps serviceFilters.selectedCatalogs in step with them. The
 * three adapters and the switch all work on that one selectedCatalogs list, and the single value
 * -1 in it stands for "all catalogs". Each change is passed to NetworkHelper.setSelectedCatalogs,
 * sent as an event through NetworkHelperF, and copied onto the selected profile. onStart builds
 * the grids, attaches the switch listener, then runs checkAll; onDestroy runs the callback.
 */
package com.pelmetor.tvapp.fragments.serviceFilters

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.leanback.widget.VerticalGridView
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.databinding.FragmentServiceFiltersBinding
import com.pelmetor.tvapp.models.ServiceFilters
import com.pelmetor.tvapp.models.User
import com.pelmetor.tvapp.network.NetworkHelper
import com.pelmetor.tvapp.network.NetworkHelperF
import kotlin.math.max

class ServiceFiltersFragment() : Fragment() {

    lateinit var binding : FragmentServiceFiltersBinding

    private var serviceFilters : ServiceFilters? = null
    /**
     * Called from onDestroy, so whoever opened the screen learns when it goes away.
     */
    private var callback : (() -> Unit)? = null

    /**
     * The only way to set serviceFilters, which every method dereferences with !! once onStart
     * found it set.
     */
    constructor(serviceFilters: ServiceFilters, callback : (() -> Unit)) : this(){
        this.serviceFilters = serviceFilters
        this.callback = callback
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_service_filters, container, false)

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Restored by the system through the no-argument constructor, it has no filters to show:
        // it closes instead.
        if (serviceFilters == null) {
            parentFragmentManager.popBackStack()
            return
        }

        setupRecyclers()
        setupAllListener()
        checkAll()
    }

    private fun setupAllListener() {
        // Turning the switch on leaves [-1]; turning it off leaves an empty list, meaning no
        // catalog is selected.
        binding.sAll.setOnCheckedChangeListener { _, isChecked ->
            serviceFilters!!.selectedCatalogs.clear()
            if (isChecked) serviceFilters!!.selectedCatalogs.add(-1)
            NetworkHelper.setSelectedCatalogs(User.shared!!.selectedProfile!!, serviceFilters!!.selectedCatalogs)
            // As for a single catalog, the profile keeps a copy of the new selection.
            User.shared!!.selectedProfile?.selectedCatalogs = serviceFilters!!.selectedCatalogs.toList()
            NetworkHelperF.sendEvent("user_updated_service_filters", mutableMapOf("selectedCatalogs" to serviceFilters!!.selectedCatalogs))
            // Each adapter reads the shared list, so all three grids are redrawn to show the new
            // state.
            binding.rvServices.adapter?.notifyDataSetChanged()
            binding.rvAmazon.adapter?.notifyDataSetChanged()
            binding.rvRentBuy.adapter?.notifyDataSetChanged()
        }
    }

    private fun setupRecyclers() {
        if (serviceFilters!!.sortedCatalogs.isNotEmpty()) {

            // This collapses a full explicit selection to [-1] before the adapters receive the
            // list.
            checkAll()

            binding.rvServices.setNumColumns(2)

            // Indexes 0 to 2 below require sortedCatalogs to hold at least three groups whenever
            // it is non-empty.
            var items = serviceFilters!!.sortedCatalogs[0].catalogs.size
            setVGVHeight(items, binding.rvServices)
            // The adapter exists already when onStart runs again, and the grid is then only
            // redrawn. The rvServices height is recomputed each time, but the other two heights
            // are set only when their adapters are created.
            if (binding.rvServices.adapter == null) {
                binding.rvServices.setAdapter(ServiceFiltersAdapter(requireContext(), serviceFilters!!.sortedCatalogs[0].catalogs, serviceFilters!!.selectedCatalogs) {
                    updateSelected(it, binding.rvServices)
                })
            } else {
                binding.rvServices.adapter?.notifyDataSetChanged()
            }

            if (binding.rvRentBuy.adapter == null) {
                binding.rvRentBuy.setNumColumns(2)
                items = serviceFilters!!.sortedCatalogs[1].catalogs.size
                setVGVHeight(items, binding.rvRentBuy)
                binding.rvRentBuy.setAdapter(ServiceFiltersAdapter(requireContext(), serviceFilters!!.sortedCatalogs[1].catalogs, serviceFilters!!.selectedCatalogs) {
                    updateSelected(it, binding.rvRentBuy)
                })
            } else {
                binding.rvRentBuy.adapter?.notifyDataSetChanged()
            }

            if (binding.rvAmazon.adapter == null) {
                binding.rvAmazon.setNumColumns(2)
                items = serviceFilters!!.sortedCatalogs[2].catalogs.size
                setVGVHeight(items, binding.rvAmazon)
                binding.rvAmazon.setAdapter(ServiceFiltersAdapter(requireContext(), serviceFilters!!.sortedCatalogs[2].catalogs, serviceFilters!!.selectedCatalogs) {
                    updateSelected(it, binding.rvAmazon)
                })
            } else {
                binding.rvAmazon.adapter?.notifyDataSetChanged()
            }

            // The 100 ms delay gives the grid time to lay out its first item. If that item is
            // still not bound, focus goes to the grid itself.
            Handler(Looper.getMainLooper()).postDelayed(
                    {
                        val holder = binding.rvServices.findViewHolderForAdapterPosition(0)
                        if (holder != null) {
                            (holder as ServiceFiltersAdapter.ItemViewHolder)
                            holder.binding.bService.requestFocus()
                        } else {
                            binding.rvServices.requestFocus()
                        }
                    },
                    100
            )
        }
    }

    /**
     * When the selection is "all", tapping a catalog expands the selection to every id and drops
     * the tapped one. For example, with ids 3, 5 and 8, tapping 5 leaves [3, 8]. Otherwise the tap
     * toggles that id. checkAll may then collapse a complete set back to [-1].
     */
    private fun updateSelected(catalogId: Int, vgv : VerticalGridView) {
        if (serviceFilters!!.selectedCatalogs.toList() == listOf(-1)) {
            // an 'all' catalogs
            serviceFilters!!.selectedCatalogs.clear()
            serviceFilters!!.selectedCatalogs.addAll(serviceFilters!!.allCatalogsById())
            serviceFilters!!.selectedCatalogs.remove(catalogId)
        } else if (serviceFilters!!.selectedCatalogs.contains(catalogId)) {
            serviceFilters!!.selectedCatalogs.remove(catalogId)
        } else {
            serviceFilters!!.selectedCatalogs.add(catalogId)
        }

        checkAll()

        NetworkHelperF.sendEvent("user_updated_service_filters", mutableMapOf("selectedCatalogs" to serviceFilters!!.selectedCatalogs))
        NetworkHelper.setSelectedCatalogs(User.shared!!.selectedProfile!!, serviceFilters!!.selectedCatalogs)
        // toList detaches the profile's value from the list this screen keeps mutating.
        User.shared!!.selectedProfile?.selectedCatalogs = serviceFilters!!.selectedCatalogs.toList()

        // Only the grid that was tapped is redrawn here.
        vgv.adapter?.notifyDataSetChanged()
    }

    /**
     * Converts dp to pixels with the screen density, rounding half up. With density 2 and 5 items,
     * a card is 86 px and the padding is 20 px. That gives 3 rows of cards and 2 paddings, so the
     * height is 86*3 + 20*2 = 298 px. With 0 items the height is 0.
     */
    private fun setVGVHeight(items : Int, vgv : VerticalGridView) {
        val scale = requireContext().resources.displayMetrics.density
        val cardHeightDp = 43f
        val vertPaddingDp = 10f
        val verticalMainSpace = ((vertPaddingDp * scale) + 0.5f).toInt()
        val cardHeight = ((cardHeightDp * scale) + 0.5f).toInt()
        val rowsMain = Math.ceil((items / 2f).toDouble()).toInt()
        val rowsNonMain = Math.ceil((max(items - 2, 0) / 2f).toDouble()).toInt()
        vgv.layoutParams.height = (cardHeight * rowsMain) + (verticalMainSpace * rowsNonMain)
    }

    private fun checkAll() {
        var all = true
        // If allCatalogs is empty, all stays true, so the selection becomes [-1].
        for (catalog in serviceFilters!!.allCatalogs) {
            if (!serviceFilters!!.selectedCatalogs.contains(catalog.id)) all = false
        }
        if (serviceFilters!!.selectedCatalogs.toList() == listOf(-1)) all = true
        else if (all) {
            // all the catalogs, but they were all selected explicitly
            serviceFilters!!.selectedCatalogs.clear()
            serviceFilters!!.selectedCatalogs.add(-1)
        }

        // The listener is detached so that setting isChecked does not clear the selection and
        // resend it. It is attached again afterwards.
        binding.sAll.setOnCheckedChangeListener(null)
        binding.sAll.isChecked = all
        setupAllListener()
    }

    private fun goBack() {
        // The method does nothing once the fragment is detached from its activity.
        if (!isAdded || context == null) {
            return
        }
        val activity = this.activity ?: return

        // The fragment is removed with the slide animations, and then the back stack is popped at
        // once.
        activity.supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).remove(this).commitAllowingStateLoss()
        activity.supportFragmentManager.popBackStackImmediate()
    }

    override fun onDestroy() {
        // The callback runs before the fragment finishes its own teardown.
        callback?.invoke()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "ServiceFiltersFragment"
    }
}
