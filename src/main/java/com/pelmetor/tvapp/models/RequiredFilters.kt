/*
 * Carries required filter data between JSON and code through Gson, with snake_case keys mapped
 * onto camelCase fields.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

data class RequiredFilters(
    var id: String = "",
    @SerializedName("id_map") var idMap: HashMap<String, Boolean> = hashMapOf(),
    @SerializedName("passcode_set") var passcodeSet: Boolean = false,
    @SerializedName("user_id") var userId: String = ""
)
