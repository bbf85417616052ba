/*
 * Shows a fixed array of works as poster tiles in a RecyclerView. Each holder inflates one tile
 * layout, and onBindViewHolder passes the work at that position, with the shared host view and
 * click callback, to bind. bind shows the rent/buy badge when needed, loads the poster through
 * Glide tied to the host view, and makes the tile clickable.
 */
package com.pelmetor.tvapp.fragments.category

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.helpers.GlidePreloadHelper
import com.pelmetor.tvapp.models.WorkV2

class CategoryAdapter(
    private val dataSet: Array<WorkV2>,
    private val view: View,
    private val openWork: (WorkV2) -> Unit
) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    class ViewHolder(
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.row_browse_works_inner, parent, false)
    ) {
        var ivWorkCover: ImageView = itemView.findViewById(R.id.ivWorkCover)
        var rlRentBuy: RelativeLayout = itemView.findViewById(R.id.rlRentBuy)

        fun bind(
            work: WorkV2,
            view: View,
            openWork: (WorkV2) -> Unit
        ) {
            // Holders are recycled, so the badge is hidden first; otherwise a badge left over from
            // an earlier rent/buy-only work would stay on a tile reused for another work.
            rlRentBuy.visibility = View.GONE
            if (work.isRentBuyOnly)
                rlRentBuy.visibility = View.VISIBLE

            // Small "-25" variant of the poster is shown while the full one loads
            Glide.with(view)
                .load(work.posterUrl)
                .thumbnail(
                    Glide.with(view).load(
                        GlidePreloadHelper.changeUrlPathBeforeExtension(work.posterUrl, "-25")
                    )
                )
                .placeholder(ColorDrawable(Color.TRANSPARENT))
                .centerCrop()
                .into(ivWorkCover)

            // The tile is made focusable so focus navigation can reach it, and the click listener
            // is set again on every bind so it opens the work bound now.
            itemView.isFocusable = true
            itemView.setOnClickListener {
                openWork(work)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(viewGroup)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(dataSet[position], view, openWork)
    }

    override fun getItemCount() = dataSet.size
}
