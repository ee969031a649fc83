package com.syrafen.delivery.data

/** A store or restaurant as the server lists it; store_type (or category) tells its kind. */
data class Store(
    val id: String = "",
    val name: String? = null,
    val store_type: String? = null,
    val category: String? = null,
)

/** One product of a store; a null price counts as 0 in the cart. */
data class StoreProduct(
    val id: String = "",
    val name: String? = null,
    val price: Double? = null,
    val store_id: String? = null,
)
