package com.syrafen.delivery.data

/**
 * Base URLs of the app's server, the geocoder and the map tiles. By default all three point at this
 * machine, where the stand-ins in stubs/ answer (see README); set them before the first request to
 * point the app elsewhere.
 */
object ServerSettings {
    var serverUrl   = "http://127.0.0.1:8765"
    var geocoderUrl = "http://127.0.0.1:8765"
    var tilesUrl    = "http://127.0.0.1:8765/tiles"
}
