/*
 * Keeps the full StreamError<String> type so Gson can deserialize it.
 */
package com.pelmetor.tvapp.network

import com.google.gson.reflect.TypeToken
import com.pelmetor.tvapp.models.errors.StreamError

class StringStreamErrorTypeToken : TypeToken<StreamError<String>>()
