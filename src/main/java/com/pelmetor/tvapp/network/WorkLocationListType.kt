/*
 * Gson type token for List<WorkLocation>, so the element type survives erasure.
 */
package com.pelmetor.tvapp.network

import com.google.gson.reflect.TypeToken
import com.pelmetor.tvapp.models.WorkLocation

class WorkLocationListType : TypeToken<List<WorkLocation>>()
