package com.pelmetor.tvapp.fragments.categories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.models.CategoryItem

/**
 * Provide views to RecyclerView with data from dataSet.
 */
class CategoriesAdapter(private val dataSet: Array<CategoryItem>, private val upView: View, val openCategory: (CategoryItem) -> Unit) :
    RecyclerView.Adapter<CategoriesAdapter.ViewHolder>() {

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val button: Button

        init {
            // The button is looked up once per inflated row, not on every bind.
            button = view.findViewById(R.id.categoryListButton)
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Create a new view.
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.category_list_button, viewGroup, false)

        return ViewHolder(view)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.button.text = dataSet[position].name
        viewHolder.button.setOnClickListener {
            // This indexes dataSet with the position captured when the row was bound.
            openCategory(dataSet[position])
        }
        // Only the first three buttons send D-pad up to upView. Other rows clear a target left on a
        // recycled holder.
        if (position < 3){
            viewHolder.button.nextFocusUpId = upView.id
        } else {
            viewHolder.button.nextFocusUpId = View.NO_ID
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = dataSet.size

}
