/*
 * Shows WorkV2 items as poster rows and passes a clicked row's item to the listener.
 * onCreateViewHolder inflates a WorkViewHolder, onBindViewHolder hands it the item at that
 * position and sets where the up arrow moves focus, and bind fills the poster, the rent-or-buy
 * badge and the click handler.
 */
package com.pelmetor.tvapp.fragments.search

import android.content.Context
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

class SearchAdapter(
    val context: Context,
    private val upView: View,
    val values: List<WorkV2>,
    val listener: (WorkV2) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return WorkViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < values.size) {
            val v = values[position]
            (holder as WorkViewHolder).bind(v, listener)
        } else {
            (holder as WorkViewHolder).bind(null, listener)
        }

        // Reference which view above the row should get focus when up arrow is pressed
        if (position < 4) {
            // Positions 0 to 3 point up to upView, so pressing up from any of them moves focus
            // there; any later position, such as 5, gets NO_ID and the normal focus search picks
            // the target.
            holder.itemView.nextFocusUpId = upView.id
        } else {
            // A recycled holder drops the up target it had in the first rows.
            holder.itemView.nextFocusUpId = View.NO_ID
        }
    }

    override fun getItemCount(): Int {
        return values.size
    }

    class WorkViewHolder(
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.row_browse_works_inner, parent, false)
    ) {

        var ivWorkCover: ImageView = itemView.findViewById(R.id.ivWorkCover)
        var rlRentBuy: RelativeLayout = itemView.findViewById(R.id.rlRentBuy)

        fun bind(item: WorkV2?, listener: (WorkV2) -> Unit) {

            // The badge is hidden on every bind, so a recycled holder that showed it for a
            // rent-or-buy item does not keep it for the next item.
            rlRentBuy.visibility = View.GONE

            if (item != null) {

                if (item.isRentBuyOnly)
                    rlRentBuy.visibility = View.VISIBLE

                itemView.isFocusable = true
                itemView.visibility = View.VISIBLE

                // The "-25" variant of posterUrl, built by GlidePreloadHelper, is shown as a
                // thumbnail while the full poster loads, and the transparent placeholder leaves
                // the cover blank until then.
                Glide.with(itemView)
                    .load(item.posterUrl)
                    .thumbnail(
                        Glide
                            .with(itemView)
                            .load(GlidePreloadHelper.changeUrlPathBeforeExtension(item.posterUrl, "-25"))
                    )
                    .placeholder(ColorDrawable(Color.TRANSPARENT))
                    .centerCrop().into(ivWorkCover)


                // Setting the listener again on each bind ties the click to the item bound now,
                // not to the item the recycled view showed before.
                itemView.setOnClickListener { listener(item) }
            }
        }
    }
}
