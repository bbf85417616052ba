/*
 * Gson type token for List<TagCategory>, so the element type survives erasure.
 */
package com.pelmetor.tvapp.network

import com.google.gson.reflect.TypeToken
import com.pelmetor.tvapp.models.TagCategory

class TagCategoryListType : TypeToken<List<TagCategory>>()
