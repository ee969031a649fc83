package com.syrafen.delivery.data

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.net.URLEncoder

val gson = Gson()
val http = OkHttpClient()

private val JSON = "application/json; charset=utf-8".toMediaType()

/**
 * Sends [json] (a GET when null) to [path] on the app's server, with the session token when there
 * is one; the reply's status code and text. Throws when the server can't be reached.
 */
internal fun request(path: String, json: String? = null, token: String? = null): Pair<Int, String> {
    val builder = Request.Builder().url(ServerSettings.serverUrl + path)
    if (!token.isNullOrEmpty()) builder.header("Authorization", "Bearer $token")
    if (json != null) builder.post(json.toRequestBody(JSON))
    return http.newCall(builder.build()).execute().use { it.code to (it.body?.string() ?: "") }
}

/** A refused request carries the server's message; an unreachable server gives no message. */
private suspend fun auth(path: String, email: String, password: String): AuthResult = withContext(Dispatchers.IO) {
    try {
        val (code, text) = request(path, gson.toJson(mapOf("email" to email, "password" to password)))
        if (code == 200) AuthResult(gson.fromJson(text, AuthUser::class.java), null)
        else AuthResult(null, gson.fromJson(text, JsonObject::class.java)?.get("error")?.asString)
    } catch (_: Exception) { AuthResult(null, null) }
}

suspend fun authSignIn(email: String, password: String): AuthResult = auth("/auth/signin", email, password)

suspend fun authSignUp(email: String, password: String): AuthResult = auth("/auth/signup", email, password)

/**
 * Saves the name and user id on this device first, so the session is restored on the next launch
 * even when the server can't be reached, then stores the customer on the server.
 */
suspend fun saveCustomerProfile(ctx: Context, id: String, name: String, phone: String, lat: Double?, lng: Double?, token: String) {
    savePref(ctx, "name", name)
    savePref(ctx, "uid", id)
    withContext(Dispatchers.IO) {
        try {
            request("/customers", gson.toJson(mapOf("id" to id, "name" to name, "phone" to phone, "lat" to lat, "lng" to lng)), token)
        } catch (_: Exception) {}
    }
}

private suspend fun <T> fetchList(path: String, type: Class<Array<T>>, token: String? = null): List<T> = withContext(Dispatchers.IO) {
    try {
        val (code, text) = request(path, token = token)
        if (code == 200) gson.fromJson(text, type).toList() else emptyList()
    } catch (_: Exception) { emptyList() }
}

private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

suspend fun fetchStores(): List<Store> = fetchList("/stores", Array<Store>::class.java)

suspend fun fetchProducts(storeId: String): List<StoreProduct> =
    fetchList("/stores/${enc(storeId)}/products", Array<StoreProduct>::class.java)

/** The customer's orders, newest first. */
suspend fun fetchMyOrders(custName: String, token: String?): List<DeliveryOrder> =
    fetchList("/orders?customer_name=${enc(custName)}", Array<DeliveryOrder>::class.java, token)

/** Stores an order on the server; its id, or null when the server refused it or can't be reached. */
private suspend fun placeOrder(fields: Map<String, Any?>, token: String?): String? = withContext(Dispatchers.IO) {
    try {
        val (code, text) = request("/orders", gson.toJson(fields), token)
        if (code == 200) gson.fromJson(text, JsonObject::class.java).get("id")?.asString else null
    } catch (_: Exception) { null }
}

suspend fun submitOrder(
    name: String, phone: String, address: String, lat: Double?, lng: Double?,
    items: List<CartItem>, storeId: String?, total: Double, token: String?,
): String? = placeOrder(mapOf(
    "order_type" to "store", "customer_name" to name, "customer_phone" to phone, "customer_address" to address,
    "lat" to lat, "lng" to lng, "store_id" to storeId, "total_price" to total,
    "items" to items.map { mapOf("product_id" to it.product.id, "name" to it.product.name, "price" to it.product.price, "qty" to it.qty) },
), token)

suspend fun submitPersonalDelivery(
    custName: String, fromAddress: String, toAddress: String, notes: String, lat: Double?, lng: Double?, token: String?,
): Boolean = placeOrder(mapOf(
    "order_type" to "personal", "customer_name" to custName, "from_address" to fromAddress,
    "customer_address" to toAddress, "notes" to notes, "lat" to lat, "lng" to lng,
), token) != null

suspend fun submitMarketOrder(custName: String, itemsText: String, lat: Double?, lng: Double?, token: String?): Boolean =
    placeOrder(mapOf("order_type" to "market", "customer_name" to custName, "items" to itemsText, "lat" to lat, "lng" to lng), token) != null
