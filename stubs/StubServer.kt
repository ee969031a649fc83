// Stand-in for the app's delivery server, its geocoder (Nominatim's /search and /reverse) and its map
// tile server, none of which can be had here: one small HTTP server on this machine that the app
// reaches through ServerSettings (see README). Accounts, customers and orders are kept in memory;
// stores, products and places come from stubs/data/. Tiles are one plain solid PNG, a renderer's
// stand-in. Start it alone with: mvn -Pstart test-compile exec:exec -Dstart.main=stubs.StubServerKt
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class StubServer(port: Int = 8765, dataDir: File = File("stubs/data")) {
    private class Account(val id: String, val email: String, val password: String)

    private val gson = Gson()
    private val accounts = ConcurrentHashMap<String, Account>()      // by email
    private val sessions = ConcurrentHashMap<String, String>()       // token -> user id
    private val customers = ConcurrentHashMap<String, JsonObject>()  // by user id
    private val orders = CopyOnWriteArrayList<JsonObject>()          // oldest first
    private val stores = JsonParser.parseString(File(dataDir, "stores.json").readText()).asJsonArray
    private val places = JsonParser.parseString(File(dataDir, "places.json").readText()).asJsonArray
    private val tile = File(dataDir, "tile.png").readBytes()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    fun start(): StubServer {
        server.createContext("/") { ex ->
            try { route(ex) } catch (e: Exception) { reply(ex, 500, mapOf("error" to e.toString())) }
        }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun route(ex: HttpExchange) {
        val path = ex.requestURI.path.trimEnd('/')
        val query = (ex.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val body = if (ex.requestMethod == "GET") JsonObject()
            else JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8).ifBlank { "{}" }).asJsonObject
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            ?: body.get("customer_token")?.asString
        val uid = token?.let { sessions[it] }
        val parts = path.split("/").drop(1)
        when {
            path == "/auth/signup" -> signUp(ex, body)
            path == "/auth/signin" -> signIn(ex, body)
            path == "/customers" -> {
                body.addProperty("id", uid ?: body.get("id")?.asString)
                customers[body.get("id").asString] = body
                reply(ex, 200, mapOf("ok" to true))
            }
            path == "/stores" -> reply(ex, 200, stores.map { s -> s.asJsonObject.deepCopy().also { it.remove("products") } })
            parts.size == 3 && parts[0] == "stores" && parts[2] == "products" -> {
                val store = storeById(parts[1])
                if (store == null) reply(ex, 404, mapOf("error" to "المتجر غير موجود"))
                else reply(ex, 200, store.getAsJsonArray("products").map { p ->
                    p.asJsonObject.deepCopy().also { it.addProperty("store_id", parts[1]) }
                })
            }
            path == "/orders" && ex.requestMethod == "POST" -> placeOrder(ex, body, uid)
            path == "/orders" -> reply(ex, 200, orders.reversed().filter { o ->
                if (uid != null) o.get("customer_id")?.asString == uid
                else o.get("customer_name")?.asString == query["customer_name"]
            })
            parts.size == 2 && parts[0] == "orders" -> updateOrder(ex, parts[1], body)
            path == "/market-requests" -> {
                if ((body.get("items") as? JsonArray)?.size() ?: 0 == 0) return reply(ex, 400, mapOf("success" to false, "message" to "الطلب فارغ"))
                body.addProperty("order_type", "market")
                val order = store(body, uid)
                reply(ex, 200, mapOf("success" to true, "message" to "تم إرسال طلبك", "id" to order.get("id").asString))
            }
            path == "/search" -> search(ex, query)
            path == "/reverse" -> reverse(ex, query)
            // Every tile path gets the same bytes from tile.png, whatever the zoom and
            // coordinates, unlike a real tile server, which serves a different image for each
            // tile.
            parts.size == 4 && parts[0] == "tiles" -> {
                ex.responseHeaders.add("Content-Type", "image/png")
                ex.sendResponseHeaders(200, tile.size.toLong())
                ex.responseBody.use { it.write(tile) }
            }
            else -> reply(ex, 404, mapOf("error" to "not found: $path"))
        }
    }

    private fun signUp(ex: HttpExchange, body: JsonObject) {
        val email = body.get("email").asString
        if (accounts.containsKey(email)) return reply(ex, 409, mapOf("error" to "رقم الموبايل مسجل مسبقاً"))
        val account = Account(UUID.randomUUID().toString(), email, body.get("password").asString)
        accounts[email] = account
        reply(ex, 200, session(account))
    }

    private fun signIn(ex: HttpExchange, body: JsonObject) {
        val account = accounts[body.get("email").asString]
            ?: return reply(ex, 404, mapOf("error" to "لا يوجد حساب بهذا الرقم"))
        if (account.password != body.get("password").asString) return reply(ex, 401, mapOf("error" to "كلمة المرور غير صحيحة"))
        reply(ex, 200, session(account))
    }

    private fun session(account: Account): Map<String, String> {
        val token = UUID.randomUUID().toString()
        sessions[token] = account.id
        return mapOf("id" to account.id, "email" to account.email, "access_token" to token)
    }

    /** Any kind of order; DeliveryScreen's shape (to_address) is read as the delivery address. */
    private fun placeOrder(ex: HttpExchange, body: JsonObject, uid: String?) {
        if (!body.has("customer_address") && body.has("to_address")) body.add("customer_address", body.get("to_address"))
        val address = body.get("customer_address")?.asString ?: ""
        if (body.get("customer_name")?.asString.isNullOrBlank()) return reply(ex, 400, mapOf("ok" to false, "error" to "اسم العميل مطلوب"))
        if (body.get("order_type")?.asString != "market" && address.isBlank()) return reply(ex, 400, mapOf("ok" to false, "error" to "عنوان التوصيل مطلوب"))
        reply(ex, 200, mapOf("ok" to true, "id" to store(body, uid).get("id").asString))
    }

    private fun store(order: JsonObject, uid: String?): JsonObject {
        order.remove("customer_token")
        order.addProperty("id", UUID.randomUUID().toString())
        order.addProperty("status", "pending")
        order.addProperty("created_at", Instant.now().toString())
        if (uid != null) order.addProperty("customer_id", uid)
        val storeId = order.get("store_id")?.asString
        storeById(storeId)?.let { order.addProperty("store_name", it.get("name").asString) }
        orders.add(order)
        return order
    }

    private fun storeById(id: String?) = stores.map { it.asJsonObject }.firstOrNull { it.get("id").asString == id }

    /** Stands in for the store and driver apps: sets an order's status, driver and so on. */
    private fun updateOrder(ex: HttpExchange, id: String, body: JsonObject) {
        val order = orders.firstOrNull { it.get("id").asString == id } ?: return reply(ex, 404, mapOf("error" to "الطلب غير موجود"))
        body.entrySet().forEach { (k, v) -> order.add(k, v) }
        reply(ex, 200, order)
    }

    private fun place(p: JsonObject) = mapOf(
        "display_name" to p.get("name").asString, "lat" to p.get("lat").asString, "lon" to p.get("lon").asString,
    )

    private fun search(ex: HttpExchange, query: Map<String, String>) {
        val q = query["q"].orEmpty().trim()
        val limit = query["limit"]?.toIntOrNull() ?: 10
        // The query is matched only as a case-insensitive substring of each place name, while
        // Nominatim's search geocodes full addresses.
        reply(ex, 200, places.map { it.asJsonObject }.filter { q.isNotEmpty() && it.get("name").asString.contains(q, ignoreCase = true) }
            .take(limit).map { place(it) })
    }

    private fun reverse(ex: HttpExchange, query: Map<String, String>) {
        val lat = query["lat"]?.toDoubleOrNull()
        val lon = query["lon"]?.toDoubleOrNull()
        if (lat == null || lon == null) return reply(ex, 400, mapOf("error" to "lat and lon are required"))
        // Always answers with the nearest place by squared difference in degrees, however far away
        // it is; Nominatim answers with an error where nothing is near.
        val nearest = places.map { it.asJsonObject }.minBy {
            val dLat = it.get("lat").asDouble - lat
            val dLon = it.get("lon").asDouble - lon
            dLat * dLat + dLon * dLon
        }
        reply(ex, 200, place(nearest))
    }

    private fun reply(ex: HttpExchange, code: Int, value: Any) {
        val bytes = gson.toJson(value).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}

fun main(args: Array<String>) {
    val server = StubServer(args.firstOrNull()?.toInt() ?: 8765).start()
    println("Stand-in server on ${server.url} (Ctrl+C stops it)")
    Thread.currentThread().join()
}
