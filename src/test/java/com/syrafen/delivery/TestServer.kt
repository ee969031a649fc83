package com.syrafen.delivery

import com.syrafen.delivery.data.ServerSettings
import com.syrafen.delivery.data.http
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import stubs.StubServer

/** One stand-in server per class loader, on a free port; the app's settings point at it. */
object TestServer {
    val server: StubServer by lazy { StubServer(port = 0).start() }

    fun start() {
        ServerSettings.serverUrl = server.url
        ServerSettings.geocoderUrl = server.url
        ServerSettings.tilesUrl = "${server.url}/tiles"
    }

    /** Changes an order as the store or driver apps would, through the stand-in. */
    fun update(id: String, json: String) {
        val request = Request.Builder().url("${server.url}/orders/$id")
            .patch(json.toRequestBody("application/json".toMediaType())).build()
        http.newCall(request).execute().close()
    }

    /** Points the app at a port where nothing answers. */
    fun down() {
        ServerSettings.serverUrl = "http://127.0.0.1:9"
        ServerSettings.geocoderUrl = "http://127.0.0.1:9"
    }
}
