package com.syrafen.delivery.ui.screens

import com.syrafen.delivery.data.gson
import com.syrafen.delivery.data.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Posts DeliveryScreen's JSON order [body] to the server and returns the reply's text; a stored
 * order's reply carries ok":true. Throws when the server can't be reached.
 */
fun postOrder(body: String): String = request("/orders", body).second

object ApiClient {
    /** The server's answer to a market request: whether it was stored, and its message. */
    data class MarketReply(val success: Boolean = false, val message: String? = null)

    /** Sends a market or pharmacy list to [store]; null when the server can't be reached. */
    suspend fun requestMarket(
        store: String, items: List<String>, lat: Double, lng: Double, notes: String?,
        custName: String, custToken: String,
    ): MarketReply? = withContext(Dispatchers.IO) {
        try {
            val body = mapOf("store_name" to store, "items" to items, "lat" to lat, "lng" to lng, "notes" to notes, "customer_name" to custName)
            gson.fromJson(request("/market-requests", gson.toJson(body), custToken).second, MarketReply::class.java)
        } catch (_: Exception) { null }
    }
}
