package com.pelmetor.tvapp.fragments.show.diffUtil

import androidx.recyclerview.widget.DiffUtil
import com.pelmetor.tvapp.models.ShowV2

/**
 * Diffs two season lists for ShowSeasonAdapter: rows are the same season when their ids match,
 * and unchanged when the seasons are equal.
 */
class SeasonCallback(
    private val oldList: List<ShowV2.Season>,
    private val newList: List<ShowV2.Season>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].id == newList[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
