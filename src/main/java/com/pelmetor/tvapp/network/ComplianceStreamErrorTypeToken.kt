/*
 * Subclass token that keeps the full StreamError<ComplianceError> type for Gson deserialization.
 */
package com.pelmetor.tvapp.network

import com.google.gson.reflect.TypeToken
import com.pelmetor.tvapp.models.errors.ComplianceError
import com.pelmetor.tvapp.models.errors.StreamError

class ComplianceStreamErrorTypeToken : TypeToken<StreamError<ComplianceError>>()
