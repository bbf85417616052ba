/*
 * Shows WorkV2 posters as focusable RecyclerView items for a D-pad remote. Each bind passes one
 * work to WorkViewHolder, which draws the poster with Glide and adds a rent/buy badge. The adapter
 * then attaches a click that hands that work to listener and sets the up, left and right focus
 * targets from the position.
 */
package com.pelmetor.tvapp.fragments.watchlist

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

class WatchlistAdapter(
    val context: Context, val values: List<WorkV2>,
    private val rowCount: Int, private val upView: View, val view: View,
    val listener: ((WorkV2?) -> Unit)
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return WorkViewHolder(parent)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < values.size) {
            val v = values[position]
            (holder as WorkViewHolder).bind(v)
            // The lambda captures v, so listener receives the work bound at this position.
            holder.itemView.setOnClickListener { listener(v) }
        } else {
            (holder as WorkViewHolder).bind(
                null, position == 0)

            if (position == 0) {
                holder.itemView.setOnClickListener{
                    listener(null)
                }
            } else
                holder.itemView.setOnClickListener(null)
        }




        // Positions below rowCount send D-pad up to upView: with rowCount 5, positions 0 to 4 do,
        // and position 5 uses the default focus search.
        if (position < rowCount) {
            holder.itemView.nextFocusUpId = upView.id
        } else
            holder.itemView.nextFocusUpId = View.NO_ID

        if (position == 0)
            // Pointing left focus at the item itself keeps D-pad left on position 0 from leaving
            // the list.
            holder.itemView.nextFocusLeftId = holder.itemView.id
        else
            holder.itemView.nextFocusLeftId = View.NO_ID

        if (position == values.size - 1 || (values.isEmpty() && position == 0))
            // The last item likewise points right focus at itself, so D-pad right stops at the end
            // of the list.
            holder.itemView.nextFocusRightId = holder.itemView.id
        else
            holder.itemView.nextFocusRightId = View.NO_ID
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        return values.size
    }

    class WorkViewHolder(
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.row_browse_works_inner, parent, false)
    ) {

        var ivWorkCover = itemView.findViewById<ImageView>(R.id.ivWorkCover)
        var rlRentBuy = itemView.findViewById<RelativeLayout>(R.id.rlRentBuy)
        fun bind(item: WorkV2?, blankFocus: Boolean? = null) {
            // Hidden first so that the badge shows only when the work bound now is rent/buy-only.
            rlRentBuy.visibility = View.GONE
            if (item != null) {
                if (item.isRentBuyOnly)
                    rlRentBuy.visibility = View.VISIBLE
                // Loads the poster and, until it arrives, shows a thumbnail and a transparent
                // placeholder; the thumbnail comes from the URL that changeUrlPathBeforeExtension
                // makes with "-25".
                Glide.with(itemView)
                    .load(item.posterUrl)
                    .thumbnail(
                        Glide.with(itemView).load(
                            GlidePreloadHelper.changeUrlPathBeforeExtension(
                                item.posterUrl,
                                "-25"
                            )
                        )
                    )
                    .placeholder(ColorDrawable(Color.TRANSPARENT))
                    .centerCrop()
                    .into(ivWorkCover)
                itemView.isFocusable = true
            } else {
                // With no work, the image is cleared and the view is focusable only when
                // blankFocus is exactly true, so the default null leaves it unfocusable.
                itemView.isFocusable = blankFocus == true
                ivWorkCover.setImageResource(0)
            }
            // Keeps this holder out of RecyclerView's recycle pool, so its view is not reused for
            // another position.
            this.setIsRecyclable(false)
        }
    }
}
