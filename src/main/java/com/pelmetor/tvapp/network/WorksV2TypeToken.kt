/*
 * Captures the generic List<WorkV2> type so Gson can deserialize works lists.
 */
package com.pelmetor.tvapp.network

import com.google.gson.reflect.TypeToken
import com.pelmetor.tvapp.models.WorkV2

class WorksV2TypeToken : TypeToken<List<WorkV2>>()
