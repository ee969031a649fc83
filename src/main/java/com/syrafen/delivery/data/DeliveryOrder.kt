/*
 * Holds one delivery order with snake_case fields and derives two read-only views from it: a total
 * that prefers total_price over total, and a text form of the loosely typed items field.
 */
package com.syrafen.delivery.data

/**
 * Every parameter has a default, so an order can be built with no arguments: status starts as
 * "pending", payment_method as "cash" and estimated_time as 30.
 */
data class DeliveryOrder(
    val id: String = "",
    val customer_name: String = "",
    val customer_phone: String = "",
    val customer_address: String = "",
    val lat: Double? = null,
    val lng: Double? = null,
    val store_id: String? = null,
    val store_name: String? = null,
    val driver_id: String? = null,
    val driver_name: String? = null,
    val driver_phone: String? = null,
    val driver_lat: Double? = null,
    val driver_lng: Double? = null,
    val items: Any? = null,
    val total_price: Double? = null,
    val total: Double = 0.0,
    val delivery_fee: Double? = null,
    val status: String = "pending",
    val store_status: String? = "pending",
    val order_type: String? = null,
    val order_source: String? = null,
    val payment_method: String? = "cash",
    val payment_destination: String? = null,
    val is_closed: Boolean? = false,
    val cash_collected: Boolean? = false,
    val notes: String? = null,
    val rejection_reason: String? = null,
    val customer_id: String? = null,
    val created_at: String = "",
    val delivered_at: String? = null,
    val estimated_time: Int? = 30,
) {
    /**
     * A non-null total_price wins even when it is zero: total_price null with total 12.5 gives
     * 12.5, while total_price 0.0 gives 0.0.
     */
    val displayTotal: Double get() = total_price ?: total

    // items arrives either as a raw string or as a parsed list; lists are serialized back to JSON
    val itemsText: String get() = when (val raw = items) {
        is String -> raw
        is List<*> -> gson.toJson(items)
        // A missing items value yields the empty JSON array text, and types other than String or
        // List fall through to toString().
        null -> "[]"
        else -> raw.toString()
    }
}
