/*
 * Shows offers grouped by key in one flat RecyclerView list, where each group is a non-focusable
 * header row followed by one button row per offer. getItem and getItemViewType map a flat position
 * back to its group by walking the map in insertion order, and both must stay in step with
 * getItemCount. Tapping an offer button records it as current, rebinds every row so the check mark
 * moves, then passes the offer to the listener.
 */
package com.pelmetor.tvapp.fragments.offers

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.data.repository.ApplicationContainer
import com.pelmetor.tvapp.models.Offering

class OffersAdapter(
    val context: Context,
    private val items: LinkedHashMap<String, List<Offering>>,
    private val applicationContainer: ApplicationContainer,
    var current: Offering,
    val listener: (Offering) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type 0 builds a header row; 1, and any other value, builds an offer row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> HeaderViewHolder(context, parent)
            1 -> ItemViewHolder(context, parent, applicationContainer)
            else -> ItemViewHolder(context, parent, applicationContainer)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (getItemViewType(position)) {
            // The header title is the type of the group's first offer, not the map key.
            0 -> (holder as HeaderViewHolder).bind(item.type)
            1 -> (holder as ItemViewHolder).bind(item, current) {
                // Setting current before the full rebind is what moves the check mark to the
                // tapped offer on every visible row.
                current = item
                notifyDataSetChanged()
                listener(item)

            }
        }
    }

    // Each key contributes a header row followed by its offers
    private fun getItem(position: Int): Offering {
        // headers counts the groups already passed and blocks counts their offers, so headers +
        // blocks is the position of the current group's header. With {A: [a1, a2], B: [b1]},
        // position 3 skips A (start 1, and 3 is not below 3), then lands on B's header and returns
        // b1; position 4 gives start 4 and returns b1 as an offer row.
        var headers = 0
        var blocks = 0
        val keys = items.keys
        for (type in keys) {
            val offers = items[type]!!
            // A header row still returns an offer, its group's first one, so each group's list
            // needs at least one offer.
            if (headers + blocks == position) {
                return offers[0]
            }
            headers++
            val start = headers + blocks
            if (position < offers.size + start) {
                return offers[position - start]
            }
            blocks += offers.size
        }
        return items[keys.first()]!!.first()
    }

    override fun getItemCount(): Int {

        // One header per key plus every offer: {A: [a1, a2], B: [b1]} gives 2 + 3 = 5 rows.
        var count = items.keys.size
        for (key in items.keys) {
            count += items[key]!!.size
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        var headers = 0
        var blocks = 0
        val keys = items.keys
        for (type in keys) {
            val offers = items[type]!!

            // This is the same walk as getItem: a header position gives 0, and positions inside
            // the group's offers give 1.
            if (headers + blocks == position) {
                return 0
            }
            headers++
            if (position < headers + blocks + offers.size) {
                return 1
            }
            blocks += offers.size
        }
        return super.getItemViewType(position)
    }

    class HeaderViewHolder(val context: Context, parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.row_offer_header, parent, false)
    ) {

        private var tvType: TextView

        init {
            tvType = itemView.findViewById(R.id.tvOfferType)
            // Headers take no focus or clicks, so focus skips header rows.
            itemView.isFocusable = false
            itemView.isClickable = false
            itemView.isFocusableInTouchMode = false
        }

        fun bind(type: String) {
            tvType.text = type

        }
    }

    class ItemViewHolder(
        val context: Context,
        parent: ViewGroup,
        private val applicationContainer: ApplicationContainer
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.row_offer_item, parent, false)
    ) {

        var bOffer: Button

        init {
            bOffer = itemView.findViewById(R.id.bOffer)
            // Focus and clicks go to the button rather than to the row container.
            itemView.isFocusable = false
            itemView.isClickable = false
            itemView.isFocusableInTouchMode = false
            bOffer.isFocusable = true
            bOffer.isClickable = true
            bOffer.isFocusableInTouchMode = true
        }

        fun bind(offer: Offering, currentOffer: Offering, listener: (Offering) -> Unit) {

            val catalog = applicationContainer.getCatalog(offer.catalogId)
            bOffer.text = catalog?.name
            // Free offers show only the catalog name; priced ones append " For " and the readable
            // price.
            if (offer.price > 0)
                bOffer.text = catalog?.name + " For " + offer.readablePrice()

            // Offers are matched by offerId, so the check mark follows the current offer even when
            // it is a different object.
            if (currentOffer.offerId == offer.offerId) {
                val checkMark = ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.ic_check_offer,
                    context.theme
                )
                bOffer.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    checkMark,
                    null
                )
            } else {
                bOffer.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null
                )
            }
            bOffer.setOnClickListener {
                listener(offer)
            }

        }
    }
}
