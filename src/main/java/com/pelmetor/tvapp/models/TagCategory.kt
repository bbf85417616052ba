/*
 * Builds a category tree from a flat Gson-loaded list, linked by parentId. getSubcategories
 * recursively gathers each parent's children, sets their levels, places subcategories after the
 * tags and drops branches with no tags. It then sorts siblings by ordering. sortIntoSubCategories
 * starts this at the roots, calls showChildren on each root and resets its level to 0. getTagCount
 * drives both the pruning and the default visibility.
 */
package com.pelmetor.tvapp.models

import android.view.View
import com.google.gson.annotations.SerializedName

/** A tag category or subcategory; its children are its tags and subcategories. */
class TagCategory
    (
        @SerializedName("default_type")
        var defaultType: String = "",

        @SerializedName("display_title")
        var displayTitle: String = "",

        var id: Int = 0,

        var ordering: Int = 0,

        @SerializedName("parent_id")
        var parentId: Int? = null,

        @Transient private val _level: Int = 0
) : CustomRecyclerViewItem(_level) {

    init {
        // Only a category built with a null parentId starts expanded and showing its children.
        isExpanded = parentId == null

        if (isExpanded) {
            showChildren()
        } else {
            hideChildren()
        }
    }

    override val visibility: Int get() {
        // With no explicit visibility set, subcategories and categories with no tags anywhere
        // below them are hidden.
        return if (_visibility == null) {
            if (getTagCount(children) == 0 || parentId != null) View.GONE else View.VISIBLE
        } else super.visibility
    }

    companion object {
        fun sortIntoSubCategories(categories: List<RecyclerViewItem>, getAll: Boolean = false): MutableList<RecyclerViewItem> {
            val finalList = mutableListOf<RecyclerViewItem>()
            finalList.addAll(getSubcategories(categories, null, 1, getAll))
            @Suppress("UNCHECKED_CAST")
            for (item in finalList as List<CustomRecyclerViewItem>)    {
                item.showChildren()
                item.level = 0
            }
            return finalList
        }

        private fun getSubcategories(categories: List<RecyclerViewItem>, parentId: Int?, level: Int, getAll: Boolean): MutableList<CustomRecyclerViewItem> {
            var tc: TagCategory
            val newList = mutableListOf<CustomRecyclerViewItem>()

            for (item in categories) {
                // Every input item must be a TagCategory, otherwise this cast throws.
                tc = item as TagCategory
                if (tc.parentId == parentId) {
                    item.level = level
                    // Gson fills parentId after the init block ran, so the roots are marked here.
                    item.isExpanded = parentId == null
                    // The recursion ends only if the parentId links contain no cycle.
                    val subcategories = ArrayList(getSubcategories(categories, tc.id, level + 1, getAll))
                    val tags = item.children.toMutableList()
                    for (tag in tags) {
                        tag.level = level + 1
                    }

                    // Own tags come first, then subcategories, so tags are listed before nested
                    // categories.
                    tags.addAll(subcategories)
                    item.children = tags

                    // Keep an empty category when all categories are requested by giving it a placeholder tag
                    if (getAll && getTagCount(tags) == 0) {
                        val newTag = Tag()
                        newTag.refId = tc.id.toString()
                        tags.add(newTag)
                    }

                    // Categories left with zero tags, nested ones included, are dropped from the
                    // tree.
                    if (getTagCount(tags) > 0 ) {
                        newList.add(item)
                    }
                }
            }

            if (newList.size > 1) {
                // sortBy is stable, so siblings with equal ordering keep their input order.
                newList.sortBy { (it as TagCategory).ordering }
            }

            return newList
        }

        fun getTagCount(list: List<RecyclerViewItem>): Int {
            var tagCount = 0
            for (item in list) {
                if (item is Tag) {
                    tagCount++
                }

                // Counting recurses through children, so a category with two tags and a
                // subcategory holding one tag gives 3.
                tagCount += getTagCount(item.children)
            }
            return tagCount
        }
    }
}
