/*
 * Gson type token for List<StreamingService>, so the element type survives erasure.
 */
package com.pelmetor.tvapp.network

import com.google.gson.reflect.TypeToken
import com.pelmetor.tvapp.models.StreamingService

class StreamingServiceListType : TypeToken<List<StreamingService>>()
