/*
 * Lists catalogs as buttons that show whether each one is selected, and passes the catalog id of a
 * pressed button to the listener. onBindViewHolder works out the selected state from the selected
 * ids and passes it with the catalog to ItemViewHolder.bind, which sets the button's text,
 * activated state and end icon. The adapter never changes selected, so a press changes nothing
 * here and a row's look changes only when it is bound again.
 */
package com.pelmetor.tvapp.fragments.serviceFilters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.databinding.RowServiceFilterBinding
import com.pelmetor.tvapp.models.Catalog

class ServiceFiltersAdapter(
    val context: Context,
    private val catalogs: List<Catalog>,
    private val selected: List<Int>,
    val listener: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val binding = DataBindingUtil.inflate<RowServiceFilterBinding>(
            LayoutInflater.from(parent.context), R.layout.row_service_filter,
            parent, false
        )
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).bind(
            context,
            getItem(position), getSelected(position)
        ) { i -> listener(i) }
    }

    private fun getItem(position: Int): Catalog {
        return catalogs[position]
    }

    override fun getItemCount(): Int {
        return catalogs.size
    }

    private fun getSelected(position: Int): Boolean {
        val item = getItem(position)
        // An id of -1 in selected marks every row as selected: with selected = [-1] each catalog
        // returns true whatever its id, while with [3] only the catalog whose id is 3 does.
        return selected.contains(item.id) || selected.contains(-1)
    }

    class ItemViewHolder(val binding: RowServiceFilterBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Focus and clicks go to the bService button instead of the row, so key focus lands on the
         * view whose click listener bind sets.
         */
        init {
            itemView.isFocusable = false
            itemView.isClickable = false
            itemView.isFocusableInTouchMode = false

            binding.bService.isFocusable = true
            binding.bService.isClickable = true
            binding.bService.isFocusableInTouchMode = true
        }

        fun bind(context: Context, service: Catalog, isSelected: Boolean, listener: (Int) -> Unit) {

            binding.bService.text = service.name

            var drawable: Drawable? = ResourcesCompat.getDrawable(
                context.resources, R.drawable.circle_outline, context.theme
            )

            // isActivated and the icon are set on both branches, so a recycled button never keeps
            // the checked state of a row it showed before.
            if (isSelected) {
                binding.bService.isActivated = true
                drawable = ResourcesCompat.getDrawable(
                    context.resources, R.drawable.circle_check, context.theme
                )
            } else
                binding.bService.isActivated = false

            // The icon goes in the relative end slot, after the text, which is on the right in
            // left-to-right layouts.
            binding.bService.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, drawable, null
            )

            binding.bService.setOnClickListener {
                listener(service.id)
            }
        }
    }
}
