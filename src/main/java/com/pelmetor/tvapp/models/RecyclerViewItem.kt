/*
 * Base for tree-shaped list rows, carrying depth, expansion state, position and child rows;
 * subclasses supply the depth through the constructor.
 */
package com.pelmetor.tvapp.models

abstract class RecyclerViewItem protected constructor(level: Int) {
    var isExpanded = false
    var position = 0
    var level = 0
    var children: List<RecyclerViewItem> = emptyList()

    fun hasChildren(): Boolean = children.isNotEmpty()

    init {
        this.level = level
    }
}
