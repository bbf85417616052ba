/*
 * Gson reads the JSON object under data as string keys with integer values.
 */
package com.pelmetor.tvapp.models

data class LikesResponse(
    val data: Map<String, Int>
)
