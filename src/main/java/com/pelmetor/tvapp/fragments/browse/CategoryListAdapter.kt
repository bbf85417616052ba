/*
 * Shows one row per category in a RecyclerView. Binding a row gives it a new WorkListAdapter for
 * that category's works and then scrolls that inner list to a stored position. Work clicks and the
 * see-all action go to the caller's lambdas. updateValues replaces the whole list and redraws
 * every row.
 */
package com.pelmetor.tvapp.fragments.browse

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.models.CategoryV2

class CategoryListAdapter(val context: Context, private val lastFirstPositions: List<Int>,
                          private val lastColumn: Int, val view: View, var values: List<CategoryV2>,
                          val listener: (work: CategoryV2.CategoryWork?) -> Unit, private val seeAllListener: (category: CategoryV2) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder{
        // Holders are marked non-recyclable, so one category's row view is never reused for
        // another category.
        return CategoryViewHolder(context,parent).also { it.setIsRecyclable(false) }
    }

    override fun getItemCount(): Int {
        return values.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(values[position]){
            (holder as CategoryViewHolder).bind(this, view, listener, seeAllListener )
            // Restores the inner scroll position. For example, a stored first position of 4 with
            // lastColumn 2 scrolls to item 6. lastFirstPositions needs an entry for every
            // position, or this lookup throws.
            holder.rvWorks.layoutManager?.scrollToPosition(lastFirstPositions[position] + lastColumn)
        }
    }

    fun updateValues(values: List<CategoryV2>) {
        this.values = values
        notifyDataSetChanged()
    }

    class CategoryViewHolder(val context: Context, parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_browse_works, parent,false)) {
        private val tvCatTitle: TextView = itemView.findViewById(R.id.tvCatTitle)
        var rvWorks: RecyclerView = itemView.findViewById(R.id.rvWorks)

        fun bind(item: CategoryV2, view: View, listener: (work: CategoryV2.CategoryWork?) -> Unit, seeAllListener: (category: CategoryV2) -> Unit){
            tvCatTitle.text = item.name
            // Tags each work with its category's slug before the inner adapter gets the works.
            item.works.forEach{work ->
                work.catSlug = item.slug
            }
            rvWorks.adapter = WorkListAdapter(context, item.works, item.extraItems, view, listener, { seeAllListener(item) })
        }

    }

}
