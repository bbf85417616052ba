/*
 * Shows a show's seasons as a row of buttons, labelling each by season number and marking one as
 * activated. Assigning values diffs the old and new lists through SeasonCallback and sends only
 * the changed positions to the RecyclerView. setFocused moves the activated mark and rebinds just
 * the old and new rows. The first row's button sends upward focus to the optional upView.
 */
package com.pelmetor.tvapp.fragments.show

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.fragments.show.diffUtil.SeasonCallback
import com.pelmetor.tvapp.models.ShowV2

class ShowSeasonAdapter(val context: Context, private val upView: View? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var values: List<ShowV2.Season> = arrayListOf()
        set(value) {
            val newList = value.toMutableList()
            // The diff compares the current field with the copied list before field is replaced,
            // so both versions are available to the callback.
            val diff = DiffUtil.calculateDiff(SeasonCallback(field, newList))
            diff.dispatchUpdatesTo(this)
            field = newList
        }

    class ShowSeasonViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_season, parent, false)) {
        var bSeason: Button = itemView.findViewById<Button>(R.id.bSeason)


        fun bind(item: ShowV2.Season, selected: Boolean, first: Boolean, upView: View?) {
            bSeason.text = "Season ${item.number}"
            bSeason.isActivated = selected
            // The else branch resets focus because holders are recycled: a holder once bound at
            // position 0 may later be bound further along.
            if (first && upView != null)
                bSeason.nextFocusUpId = upView.id
            else
                bSeason.nextFocusUpId = View.NO_ID
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ShowSeasonViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = values[position]

        (holder as ShowSeasonViewHolder).bind(item, (position == selected), (position == 0), upView)
    }

    override fun getItemCount() = values.size

    private var _selected = 0
    fun setFocused(index: Int) {
        // Only a non-negative index different from the current one changes anything; for example,
        // with selected 0, setFocused(2) rebinds rows 0 and 2.
        if (index != selected && index >= 0) {
            val prev = selected
            _selected = index
            if (prev >= 0)
                notifyItemChanged(prev)
            notifyItemChanged(index)
        }
    }

    val selected: Int
        get() = _selected
}
