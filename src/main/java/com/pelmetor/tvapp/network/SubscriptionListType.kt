/*
 * Gson type token for List<Subscription>, so the element type survives erasure.
 */
package com.pelmetor.tvapp.network

import com.google.gson.reflect.TypeToken
import com.pelmetor.tvapp.models.Subscription

class SubscriptionListType : TypeToken<List<Subscription>>()
