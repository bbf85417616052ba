/*
 * Holds catalog filter state for a service: every catalog, the selected catalog ids, and catalogs
 * grouped under titled sections.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

data class ServiceFilters(
    @SerializedName("all_catalogs") var allCatalogs: List<Catalog> = listOf(),
    @SerializedName("selected_catalogs") var selectedCatalogs: MutableList<Int> = mutableListOf(),
    @SerializedName("sorted_catalogs") var sortedCatalogs: List<SortedCatalog> = listOf(),
) {

    /**
     * Unlike the outer class, this has no defaults, so all three values must be given.
     */
    data class SortedCatalog(
        var slug: String,
        var title: String,
        var catalogs: List<Catalog>
    )

    /**
     * Returns the ids in allCatalogs order and keeps duplicates. Returns an empty list when
     * allCatalogs is empty.
     */
    fun allCatalogsById(): List<Int> {
        return allCatalogs.map { it.id }
    }
}
