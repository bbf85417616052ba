/*
 * Shows hero banners as image cells, and a click on a cell passes that cell's banner to the
 * listener. Binding also sets the left and right focus targets, so D-pad focus stays in the list
 * at either end. Holders are marked non-recyclable each time they are bound.
 */
package com.pelmetor.tvapp.fragments.browse

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.models.HeroBanner

class HeroBannerAdapter(val context: Context, val values: List<HeroBanner>,
                        val listener: (heroBanner: HeroBanner?) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder{
        return WorkViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return values.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.setIsRecyclable(false)
        if(position < values.size) {
            val hero = values[position]
            (holder as WorkViewHolder).bind(hero, true)
            holder.itemView.setOnClickListener { listener(hero) }
        }else{
            (holder as WorkViewHolder).bind(null, position==0)
            if(position == 0) {
                holder.itemView.setOnClickListener { listener(null) }
            }else{
                holder.itemView.setOnClickListener(null)
            }
        }
        if(position == 0) {
            holder.itemView.nextFocusLeftId = holder.itemView.id //Deja enfocada la primera cover al moverse a la izquierda
        }else{
            // Resetting to NO_ID matters because a holder can be bound again at another position;
            // NO_ID leaves focus to the default search.
            holder.itemView.nextFocusLeftId = View.NO_ID
        }

        // The last item points right focus at itself, so focus can't move past the end. For
        // example, with 3 banners only position 2 does this.
        if(position == values.size - 1 || (values.isEmpty() && position == 0)){
            holder.itemView.nextFocusRightId = holder.itemView.id
        }else{
            holder.itemView.nextFocusRightId = View.NO_ID
        }
    }

    class WorkViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_hero_banner, parent,false)) {
        private val ivHeroCover: ImageView = itemView.findViewById(R.id.ivHeroCover)

        /**
         * When a banner is given, its image loads and the cell becomes focusable. When the banner
         * is null, the image is cleared and the cell is focusable only if blankFocus is exactly
         * true, so the null default leaves it unfocusable.
         */
        fun bind(item: HeroBanner?, blankFocus: Boolean? = null){
            if(item != null) {
                Glide.with(itemView).load(item.heroBanner1920480Url).placeholder(ColorDrawable(Color.TRANSPARENT)).into(ivHeroCover)
                itemView.isFocusable = true
            }else{
                itemView.isFocusable = blankFocus == true
                ivHeroCover.setImageResource(0)
            }
        }

    }

}
