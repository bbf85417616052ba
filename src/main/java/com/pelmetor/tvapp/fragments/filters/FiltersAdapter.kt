/*
 * Turns a tree of RecyclerViewItem objects into one flat RecyclerView list of top-level category
 * rows, nested category rows and tag rows, walking the tree depth-first so a parent's position
 * comes just before its descendants. Each bind works out a row's selection state from the filters
 * map: a tag counts as selected when its refId maps to 1, and a category is rated from its
 * children. The view holders report clicks through the given listeners. They also call back with a
 * button index, so the adapter can remember which row and button were pressed and give focus back
 * to them on the next bind. clearSelected then wipes that record after 50 ms.
 */
package com.pelmetor.tvapp.fragments.filters

import android.content.Context
import android.graphics.PorterDuff
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.models.RecyclerViewItem
import com.pelmetor.tvapp.models.Tag
import com.pelmetor.tvapp.models.TagCategory

/**
 * The listeners get the clicked item, its adapter position and the new state to request, which is
 * true unless the row was fully selected. When showAll is set, tag rows and category counts are
 * hidden.
 */
@OptIn(ExperimentalStdlibApi::class)
class FiltersAdapter(
    val context: Context,
    private val items: List<RecyclerViewItem>,
    val filters: MutableMap<String, Int>,
    private val showAll: Boolean,
    private val tagListener: (Tag, Int, Boolean) -> Unit,
    private val tagCategoryListener: (TagCategory, Int, Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Index of the button to refocus: 0 is the title, 1 is the filter button and -1 means none. It
     * starts at 0 together with selectedRowId 0, so the first bind of row 0 requests focus on that
     * row's title.
     */
    private var selectedButton = 0
    /**
     * Adapter position of the row whose button was pressed last. At -1 it matches no position, so
     * no bind requests focus.
     */
    private var selectedRowId = 0

    companion object {
        const val HEADER = 0
        const val SUBHEADER = 1
        const val FILTER = 2
    }

    enum class SelectionStatus {
        NONE,
        MIXED,
        ALL
    }

    /**
     * The outer when has only an else branch, so the result always depends on the item's class. A
     * category with no parentId is a header and any other category is a subheader. Other item
     * classes fall back to the base adapter's value.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        val viewType = super.getItemViewType(position)

        return when (viewType) {
            else -> {
                when (item) {
                    is Tag -> {
                        FILTER
                    }
                    is TagCategory -> {
                        if (item.parentId == null) HEADER
                        else SUBHEADER
                    }
                    else -> viewType
                }
            }
        }
    }

    /**
     * Any view type other than HEADER or SUBHEADER gets a FilterViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HEADER -> {
                TopCategoryViewHolder(context, parent)
            }
            SUBHEADER -> {
                SubCategoryViewHolder(context, parent)
            }
            else -> {
                FilterViewHolder(context, parent)
            }
        }
    }

    /**
     * Each holder gets a callback that takes the pressed button index. On 0, a title press that
     * toggled expansion, the whole list is redrawn because child rows change visibility. The new
     * rebind happens on a later layout pass, so the row and button recorded afterwards are still
     * in place for it. clearSelected then clears them 50 ms later.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        when (getItemViewType(position)) {
            HEADER -> {
                (holder as TopCategoryViewHolder).bind(
                    item as TagCategory,
                    position,
                    isSelected(item),
                    (selectedRowId == position),
                    selectedButton,
                    tagCategoryListener
                ) {
                    if (it == 0) {
                        this.notifyDataSetChanged()
                    }
                    selectedButton = it
                    selectedRowId = position
                    clearSelected()
                }
            }
            SUBHEADER -> {
                (holder as SubCategoryViewHolder).bind(
                    item as TagCategory,
                    position,
                    isSelected(item),
                    (selectedRowId == position),
                    selectedButton,
                    showAll,
                    tagCategoryListener
                ) {
                    if (it == 0) {
                        this.notifyDataSetChanged()
                    }
                    selectedButton = it
                    selectedRowId = position
                    clearSelected()
                }
            }
            FILTER -> {
                (holder as FilterViewHolder).bind(
                    item as Tag,
                    position,
                    isSelected(item),
                    (selectedRowId == position),
                    selectedButton,
                    showAll,
                    tagListener
                ) {
                    if (it == 0) {
                        this.notifyDataSetChanged()
                    }
                    selectedButton = it
                    selectedRowId = position
                    clearSelected()
                }
            }
        }
    }

    /**
     * Delaying the reset lets the rebind that was just requested restore focus first. Binds after
     * the reset leave focus alone, because -1 matches no position and neither button branch.
     */
    private fun clearSelected() {
        // after 50ms, turn off focused states
        Handler(Looper.getMainLooper()).postDelayed({
            selectedRowId = -1
            selectedButton = -1
        }, 50)
    }

    /**
     * The !! throws if childIndex is at or past getItemCount. Every lookup walks the tree again
     * from the root.
     */
    private fun getItem(childIndex: Int) =
        getChildItem(childIndex, items)!!

    /**
     * Pre-order search. i is the flat index of the current item, and after it the item's whole
     * subtree takes up size positions. Example: for [A(a1, a2), B], the positions are A 0, a1 1,
     * a2 2, B 3. Looking up 2 gives i = 1 after A, and 2 - 1 = 1 is less than size 2, so the
     * search recurses into A's children with index 1 and returns a2. Looking up 3 skips the
     * subtree (i = 3) and returns B.
     */
    private fun getChildItem(childIndex: Int, itemList: List<RecyclerViewItem>): RecyclerViewItem? {
        var i = 0
        for (item: RecyclerViewItem in itemList) {
            if (childIndex == i) {
                return item
            }
            i += 1
            val size = getChildCount(item.children)
            // True when the index falls inside this item's descendants. Otherwise the whole
            // subtree is skipped.
            if (childIndex-i < size) {
                return getChildItem(childIndex - i, item.children)
            } else {
                i += size
            }
        }
        return null
    }

    override fun getItemCount() = getChildCount(items)

    /**
     * Counts every node at every depth, hidden or not. Collapsed children still take adapter
     * positions and are only drawn at zero size.
     */
    private fun getChildCount(list: List<RecyclerViewItem>): Int {
        var i = 0
        for (item in list) {
            i += 1
            i += getChildCount(item.children)
        }
        return i
    }

    /**
     * Recursive. A tag is ALL only when its map value is exactly 1, and an absent key or any other
     * value gives NONE. A category is ALL when every child is ALL and NONE when every child is
     * NONE. Otherwise it is MIXED, so a MIXED child always makes its parent MIXED. Example:
     * children ALL, NONE gives MIXED. A category with no children comes out ALL, because the ALL
     * test is checked first.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private fun isSelected(item: RecyclerViewItem): SelectionStatus {
        var result = SelectionStatus.ALL
        when (item) {
            is Tag -> {
                if (filters.getOrDefault(item.refId, 0) == 1) {
                    result = SelectionStatus.ALL
                } else {
                    result = SelectionStatus.NONE
                }
            }
            is TagCategory -> {
                val selections = item.children.map { isSelected(it) }
                val selected = selections.count {
                    it == SelectionStatus.ALL
                }
                val unselected = selections.count {
                    it == SelectionStatus.NONE
                }
                result = when {
                    selected ==
                            selections.size ->
                        SelectionStatus.ALL
                    unselected ==
                            selections.size ->
                        SelectionStatus.NONE
                    else ->
                        SelectionStatus.MIXED
                }
            }
        }
        return result
    }

    /**
     * Row for a nested category, with an expand arrow, a title button, a tag count, a bulk filter
     * button, a mixed label and an indent spacer.
     */
    class SubCategoryViewHolder(val context: Context, parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.row_filter_subheader, parent, false)
    ) {
        private val ivArrow: ImageView = itemView.findViewById(R.id.ivArrow)
        private val tvTitle: Button = itemView.findViewById(R.id.tvTitle)
        private val tvNumber: TextView = itemView.findViewById(R.id.tvNumber)
        private val ibFilterAll: ImageButton = itemView.findViewById(R.id.ibFilterAll)
        private val tvMixed: TextView = itemView.findViewById(R.id.tvMixed)
        private val space: Space = itemView.findViewById(R.id.space)

        fun bind(
            item: TagCategory,
            position: Int,
            isSelected: SelectionStatus,
            selectedRow: Boolean,
            selectedButton: Int,
            showAll: Boolean,
            listener: (TagCategory, Int, Boolean) -> Unit,
            expandListener: (Int) -> Unit
        ) {
            // A category with a count of 0 is always hidden. Otherwise the row takes the model's
            // own visibility.
            val tagCount = TagCategory.getTagCount(item.children)
            if (tagCount > 0) {
                itemView.visibility = item.visibility
                // With showAll, tag rows are hidden, so a category whose only child is a tag has
                // nothing to expand. Its arrow is removed and its title disabled.
                if (showAll && item.children.size == 1 && item.children[0] is Tag) {
                    ivArrow.visibility = View.GONE
                    tvTitle.isEnabled = false
                } else {
                    ivArrow.visibility = View.VISIBLE
                    tvTitle.isEnabled = true
                }
            } else {
                itemView.visibility = View.GONE
            }
            val spaceParams = space.layoutParams as LinearLayout.LayoutParams
            // Indent is 20 dp per level below 1. Example: level 3 at density 2.0 gives (3 - 1) *
            // 20 * 2.0 = 80 px, and level 1 gets no indent.
            spaceParams.width = ((item.level-1)*20*context.resources.displayMetrics.density).toInt()
            // Hidden rows keep their adapter position, so a 0 by 0 size stops them from taking up
            // room. Visible rows get full width and wrap height back, since holders are reused.
            if (itemView.visibility == View.GONE) {
                itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
            } else {
                itemView.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            tvTitle.text = item.displayTitle
            // Reset first because the holder may be reused. It is shown again only for MIXED.
            tvMixed.visibility = View.GONE
            if (item.isExpanded) {
                ivArrow.setImageResource(R.drawable.ic_arrow_down)
            } else {
                ivArrow.setImageResource(R.drawable.ic_arrow)
            }
            ivArrow.setColorFilter(ContextCompat.getColor(context, R.color.highlight_blue), PorterDuff.Mode.SRC_IN)

            // Example: a tagCount of 5 shows "(5)". With showAll the count is blanked.
            if (showAll) {
                tvNumber.text = ""
            } else {
                tvNumber.text = "($tagCount)"
            }

            // A fully selected category is drawn in dark gray with the remove or mute icon. Any
            // other state is drawn in white with the see or hear icon. A defaultType of
            // "audiovisual" picks the first icon of each pair and any other type the second.
            if (isSelected == SelectionStatus.ALL) {
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.dark_gray))
                tvNumber.setTextColor(ContextCompat.getColor(context, R.color.dark_gray))
                if (item.defaultType == "audiovisual") {
                    ibFilterAll.setImageResource(R.drawable.tag_remove_fhd)
                } else {
                    ibFilterAll.setImageResource(R.drawable.tag_mute_fhd)
                }
            } else {
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.white))
                tvNumber.setTextColor(ContextCompat.getColor(context, R.color.white))
                if (item.defaultType == "audiovisual") {
                    ibFilterAll.setImageResource(R.drawable.tag_see_fhd)
                } else {
                    ibFilterAll.setImageResource(R.drawable.tag_hear_fhd)
                }

                if (isSelected == SelectionStatus.MIXED) {
                    tvMixed.visibility = View.VISIBLE
                }
            }

            // The expanded flag is flipped before showChildren or hideChildren is called.
            // expandListener(0) then redraws the list and records the title for refocus.
            tvTitle.setOnClickListener {
                item.isExpanded = !item.isExpanded
                if (item.isExpanded) {
                    item.showChildren()
                } else {
                    item.hideChildren()
                }
                expandListener(0)
                tvTitle.requestFocus()
            }
            // A NONE or MIXED category asks for true and an ALL category asks for false. Index 1
            // records this button for refocus, but this callback does not redraw the list.
            ibFilterAll.setOnClickListener {
                listener(item, position, isSelected != SelectionStatus.ALL)
                expandListener(1)
            }

            // Runs on every bind while this row is still the recorded one, until clearSelected
            // resets it.
            if (selectedRow) {
                when {
                    selectedButton == 0 -> {
                        tvTitle.requestFocus()
                    }
                    selectedButton == 1 -> {
                        ibFilterAll.requestFocus()
                    }
                }
            }
        }
    }

    /**
     * Top-level category row. It has no arrow, count or indent and no title click handler. Its
     * visibility depends only on the tag count and ignores the model's visibility.
     */
    class TopCategoryViewHolder(val context: Context, parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.row_filter_header, parent, false)
    ) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val ibFilterAll: ImageButton = itemView.findViewById(R.id.ibFilterAll)
        private val tvMixed: TextView = itemView.findViewById(R.id.tvMixed)

        fun bind(
            item: TagCategory,
            position: Int,
            isSelected: SelectionStatus,
            selectedRow: Boolean,
            selectedButton: Int,
            listener: (TagCategory, Int, Boolean) -> Unit,
            expandListener: (Int) -> Unit
        ) {
            val tagCount = TagCategory.getTagCount(item.children)
            if (tagCount > 0) {
                itemView.visibility = View.VISIBLE
            } else {
                itemView.visibility = View.GONE
            }
            if (itemView.visibility == View.GONE) {
                itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
            } else {
                itemView.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            tvTitle.text = item.displayTitle
            // Reset for reused holders, and shown again below only for MIXED.
            tvMixed.visibility = View.GONE

            if (isSelected == SelectionStatus.ALL) {
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.dark_gray))

                if (item.defaultType == "audiovisual") {
                    ibFilterAll.setImageResource(R.drawable.tag_remove_fhd)
                } else {
                    ibFilterAll.setImageResource(R.drawable.tag_mute_fhd)
                }
            } else {
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.white))
                if (item.defaultType == "audiovisual") {
                    ibFilterAll.setImageResource(R.drawable.tag_see_fhd)
                } else {
                    ibFilterAll.setImageResource(R.drawable.tag_hear_fhd)
                }

                if (isSelected == SelectionStatus.MIXED) {
                    tvMixed.visibility = View.VISIBLE
                }
            }

            // Same request rule as the subheader: true unless every tag under this category is
            // selected.
            ibFilterAll.setOnClickListener {
                listener(item, position, isSelected != SelectionStatus.ALL)
                expandListener(1)
            }

            // Index 0 can match here only through the starting state or a subheader's title press
            // recorded at the same position.
            if (selectedRow) {
                when {
                    selectedButton == 0 -> {
                        tvTitle.requestFocus()
                    }
                    selectedButton == 1 -> {
                        ibFilterAll.requestFocus()
                    }
                }
            }
        }
    }

    /**
     * Row for one tag. It has only a description, a toggle button and an indent spacer, so only
     * button index 1 is ever refocused.
     */
    class FilterViewHolder(val context: Context, parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.row_filter_item, parent, false)
    ) {
        private val ibFilterAll: ImageButton = itemView.findViewById(R.id.ibFilterAll)
        private val tvDescription: TextView = itemView.findViewById(R.id.tvDescription)
        private val space: Space = itemView.findViewById(R.id.space)

        fun bind(
            item: Tag,
            position: Int,
            isSelected: SelectionStatus,
            selectedRow: Boolean,
            selectedButton: Int,
            showAll: Boolean,
            listener: (Tag, Int, Boolean) -> Unit,
            expandListener: (Int) -> Unit
        ) {
            // With showAll every tag row is hidden, whatever the model's visibility.
            if (showAll) {
                itemView.visibility = View.GONE
            } else {
                itemView.visibility = item.visibility
            }
            if (itemView.visibility == View.GONE) {
                itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
            } else {
                itemView.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            val spaceParams = space.layoutParams as LinearLayout.LayoutParams
            spaceParams.width = ((item.level-1)*20*context.resources.displayMetrics.density).toInt()
            tvDescription.text = item.description

            // For a tag, isSelected is only ever ALL or NONE, so this splits unselected rows
            // (white, see or hear icon) from selected ones (dark gray, remove or mute icon), using
            // the tag's own type.
            if (isSelected == SelectionStatus.NONE) {
                tvDescription.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                )
                if (item.type == "audiovisual") {
                    ibFilterAll.setImageResource(R.drawable.tag_see_fhd)
                } else {
                    ibFilterAll.setImageResource(R.drawable.tag_hear_fhd)
                }
            } else {
                tvDescription.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.dark_gray
                    )
                )
                if (item.type == "audiovisual") {
                    ibFilterAll.setImageResource(R.drawable.tag_remove_fhd)
                } else {
                    ibFilterAll.setImageResource(R.drawable.tag_mute_fhd)
                }
            }
            // Because a tag is only ALL or NONE, the flag is the opposite of its current state, so
            // each press toggles it.
            ibFilterAll.setOnClickListener {
                listener(item, position, isSelected != SelectionStatus.ALL)
                expandListener(1)
            }
            if (selectedRow) {
                if (selectedButton == 1) {
                    ibFilterAll.requestFocus()
                }
            }
        }
    }
}
