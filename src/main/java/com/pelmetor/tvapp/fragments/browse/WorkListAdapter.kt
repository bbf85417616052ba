package com.pelmetor.tvapp.fragments.browse

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.helpers.GlidePreloadHelper
import com.pelmetor.tvapp.models.CategoryV2

// Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder.
// Provide a suitable constructor (depends on the kind of dataset)

class WorkListAdapter(val context: Context, val values: List<CategoryV2.CategoryWork>, val extraItems: Boolean, val view: View, val listener: (CategoryV2.CategoryWork?) -> Unit, val seeAllListener: () -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val viewInner = WorkViewHolder(parent)
        // Holders are marked non-recyclable here and again at the end of every bind.
        viewInner.setIsRecyclable(false)
        return viewInner
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The extra slot sits at index values.size. With an empty list and extraItems, index 0 is
        // both that slot and position 0, and it shows and acts as see-all.
        val seeAll = position == values.size&&extraItems
        if (position<values.size) {
            val item = values[position]
            (holder as WorkViewHolder).bind(context,item)
            holder.itemView.setOnClickListener {
                listener(item)
            }
        }else {
            (holder as WorkViewHolder).bind(context, null, position == 0,seeAll)
            if (seeAll) {
                holder.itemView.setOnClickListener {
                    seeAllListener()
                }
            } else if (position == 0) {
                holder.itemView.setOnClickListener {
                    listener(null)
                }
            } else {
                holder.itemView.setOnClickListener(null)
            }
        }
        if (position == 0) {
            // Pointing left focus at itself stops D-pad left from leaving the row at the first
            // tile. View.NO_ID restores the default focus search.
            holder.itemView.nextFocusLeftId = holder.itemView.id
        }
        else {
            holder.itemView.nextFocusLeftId = View.NO_ID
        }
        // Right focus keeps the default while another tile follows, and the last tile points to
        // itself. With 5 works and extraItems, positions 0–4 pass (4+1<=5) and the see-all tile at
        // 5 is held. Without extraItems, the work at 4 fails (4+2<=5).
        if (position+(if (extraItems) 1 else 2) <= values.size && (values.isNotEmpty() || position != 0)) {
            holder.itemView.nextFocusRightId = View.NO_ID
        }
        else {
            holder.itemView.nextFocusRightId = holder.itemView.id
        }
    }

    // needs to override the getItemCount() method
    override fun getItemCount(): Int {
        // One trailing slot is added for the see-all tile when extraItems is set.
        return values.size + if (extraItems) 1 else 0
    }

    class WorkViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_browse_works_inner, parent, false)
        ) {
            var ivWorkCover: ImageView = itemView.findViewById(R.id.ivWorkCover)
            private var tvSeeAll: TextView = itemView.findViewById(R.id.tvSeeAll)
            private var rlRentBuy: RelativeLayout = itemView.findViewById(R.id.rlRentBuy)
            var context: Context? = null

        // Pass the object to the viewholder, and this method displays its values
        fun bind(context: Context, item: CategoryV2.CategoryWork?, blankFocus: Boolean? = null, seeAll: Boolean = false) {
            this.context = context
            // Visibility and elevation are reset on every bind because the same holder can be
            // bound again with different data.
            rlRentBuy.visibility = View.GONE
            tvSeeAll.visibility = View.GONE
            ivWorkCover.elevation = pxToDp(12)
            itemView.isFocusable = true
            if (seeAll) {
                ivWorkCover.setImageResource(0)
                tvSeeAll.visibility = View.VISIBLE
            }
            else if (item != null) {
                if (item.purchaseOnly) {
                    rlRentBuy.visibility = View.VISIBLE
                }
                // A second URL, the poster path with "-25" passed to GlidePreloadHelper, loads as
                // a thumbnail until the full poster arrives. The transparent placeholder keeps the
                // slot empty meanwhile.
                Glide.with(itemView)
                    .load(item.poster)
                    .thumbnail(Glide.with(context)
                        .load(GlidePreloadHelper.changeUrlPathBeforeExtension(item.poster, "-25")))
                    .placeholder(ColorDrawable(Color.TRANSPARENT))
                    .centerCrop()
                    .into(ivWorkCover)
            }
            else {
                itemView.isFocusable = blankFocus == true
                ivWorkCover.setImageResource(0)
                ivWorkCover.elevation = 0f
            }
            if (blankFocus == true) {
                // This cast requires the cover to sit three levels inside a RelativeLayout. Any
                // other nesting throws ClassCastException.
                val rlMain = ivWorkCover.parent.parent.parent as RelativeLayout
                rlMain.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            }
            else {
                val rlMain = ivWorkCover.parent.parent.parent as RelativeLayout
                rlMain.setBackgroundResource(R.drawable.selected_video)
            }
            this.setIsRecyclable(false)
        }

        /**
         * Divides by screen density, so 12 at density 2.0 gives 6f. The context must be set first,
         * which bind does before calling this; a null context throws.
         */
        private fun pxToDp(px: Int): Float {
            return px/context?.resources?.displayMetrics!!.density
        }
    }
}
