/*
 * Builds a delivery-order form in Compose. The customer types or fills by GPS a pickup address,
 * types or picks a drop-off point on a map, adds notes, and posts the order. DeliveryScreen keeps
 * all form state in remembered variables. When its map flag is set, it returns early and renders
 * MapLocationPicker instead, which hands coordinates and an address back through a callback. The
 * geocoder helpers call ServerSettings.geocoderUrl on the IO dispatcher and turn every failure
 * into an empty list or a "lat, lng" string, so callers see no exceptions from them.
 * getRealLocation reads only cached fixes from the platform LocationManager, and
 * isInsideServiceArea tests a point against MAX_DELIVERY_RADIUS_KM around the SHERBIN point.
 */
package com.syrafen.delivery.ui.screens

import android.content.Context
import android.location.Location
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.GpsFixed
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syrafen.delivery.data.gson
import com.syrafen.delivery.data.ServerSettings
import com.syrafen.delivery.data.http
import com.syrafen.delivery.ui.theme.Dark
import com.syrafen.delivery.ui.theme.Green
import com.syrafen.delivery.ui.theme.Orange
import com.syrafen.delivery.ui.theme.Red
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

// ══════════════════════════════════════════════════════════
// DELIVERY SCREEN (Full delivery order UI)
// ══════════════════════════════════════════════════════════
// ═════════════════════════════════════════
// COMPOSABLE: DeliveryScreen — شاشة إنشاء طلب التوصيل
// ═════════════════════════════════════════
// كل دلالها:
//  - حقول الاستلام (عنوان المرسل) والتسليم (عنوان المستلم) مع GPS
//  - خريطة OSM لتحديد موقع التسليم
//  - إرسال الطلب + صفحة نجاح
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeliveryScreen(context: Context, custName: String, custToken: String, getLocation: () -> Location?, onBack: () -> Unit) {
    // This scope belongs to the composition, so GPS and order coroutines launched from it are
    // cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // These values use remember, not rememberSaveable, so they survive recomposition but not the
    // recreation of the activity.
    var fromAddress   by remember { mutableStateOf("") }
    var toAddress     by remember { mutableStateOf("") }
    // toLat and toLng stay null until the map picker returns a point, and typing into the drop-off
    // field never sets them. The submit body carries to_lat and to_lng only when toLat is
    // non-null.
    var toLat         by remember { mutableStateOf<Double?>(null) }
    var toLng         by remember { mutableStateOf<Double?>(null) }
    var notes         by remember { mutableStateOf("") }
    // While true, the confirm button is disabled and shows a spinner instead of its label, so one
    // order cannot be posted twice at once.
    var loading       by remember { mutableStateOf(false) }
    // While true, the GPS box ignores clicks and shows a spinner during the location and
    // reverse-geocode lookup.
    var gpsLoading    by remember { mutableStateOf(false) }
    // When true, the whole form is replaced by the confirmation view inside the Scaffold.
    var success       by remember { mutableStateOf(false) }
    // Shown in red above the confirm button whenever non-empty; every submit clears it before
    // sending.
    var error         by remember { mutableStateOf("") }
    // Drives the early return below, which swaps the whole screen for the map picker.
    var showMapPicker by remember { mutableStateOf(false) }

    // عرض الخريطة لتحديد موقع التسليم
    if (showMapPicker) {
        // The previous map selection is passed as the initial point, or fixed fallback coordinates
        // when there is none. Selecting a point writes toLat, toLng and toAddress together and
        // closes the picker; dismissing closes it and leaves all three unchanged.
        MapLocationPicker(
            context        = context,
            initialLat     = toLat ?: 30.8281,
            initialLng     = toLng ?: 31.3432,
            onLocationSelected = { lat, lng, addr ->
                toLat = lat; toLng = lng; toAddress = addr
                showMapPicker = false
            },
            onDismiss = { showMapPicker = false }
        )
        // The early return skips the Scaffold for this pass only. The remembered form state is
        // kept, so closing the picker brings back the form with its earlier text.
        return
    }

    // The Scaffold content shows either the success view or the form, chosen by success on each
    // recomposition.
    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletons.DeliveryScreen.pickupLocationTitle,
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Default.ChevronRight, null) }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
            )
        },
        containerColor = Color(0xFFF9F6F0)
    ) { padding ->
        if (success) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Column(Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("✅", fontSize = 72.sp)
                    Spacer(Modifier.height(16.dp))
                    Text("تم إرسال طلبك!", color = Green, fontSize = 22.sp, fontWeight = FontWeight.Black)
                    Text("المندوب هيتواصل معاك قريباً", color = Color(0xFF777777), fontSize = 14.sp)
                    Spacer(Modifier.height(24.dp))
                    // New Order clears success and the three text fields but not toLat or toLng.
                    // The submit handler already set those to null before success became true, so
                    // the next order starts without drop-off coordinates.
                    Button(
                        onClick = {
                            success = false; fromAddress = ""; toAddress = ""; notes = ""
                        },
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Orange)
                    ) { Text("New Order", fontWeight = FontWeight.Bold) }
                }
            }
        } else {
            // The inner 16dp padding comes after verticalScroll, so it scrolls with the content
            // rather than staying fixed at the edges.
            Column(
                modifier = Modifier.fillMaxSize().padding(padding)
                    .verticalScroll(rememberScrollState()).padding(16.dp)
            ) {
                // Header
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(18.dp),
                    colors = CardDefaults.cardColors(containerColor = Dark, contentColor = Color.White)
                ) {
                    Column(Modifier.padding(16.dp)) { ComposableSingletons.DeliveryScreen.driverNotesTitle(this) }
                    }

                Spacer(Modifier.height(20.dp))

                // عنوان الاستلام
                Text("📍 عنوان الاستلام", color = Dark, fontSize = 14.sp, fontWeight = FontWeight.Black)
                Spacer(Modifier.height(8.dp))
                // weight(1f) gives the text field whatever width is left after the fixed 52dp GPS
                // box and the 8dp spacing.
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        value = fromAddress, onValueChange = { fromAddress = it },
                        modifier = Modifier.weight(1f),
                        placeholder = ComposableSingletons.DeliveryScreen.locationHint,
                        leadingIcon = { Icon(Icons.Default.LocationOn, null, tint = Orange) },
                        shape = RoundedCornerShape(14.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color.Black, unfocusedTextColor = Color(0xFF222222),
                            focusedContainerColor = Color.White, unfocusedContainerColor = Color.White,
                            cursorColor = Orange, focusedBorderColor = Orange, unfocusedBorderColor = Color(0xFFEEEEEE)
                        )
                    )
                    // GPS button
                    Box(
                        Modifier.size(52.dp).clip(RoundedCornerShape(14.dp))
                            .background(if (gpsLoading) Color(0xFFEEEEEE) else Orange)
                            .clickable(enabled = !gpsLoading) {
                                // The flag is set before the coroutine starts, so
                                // clickable(enabled = !gpsLoading) ignores further taps until the
                                // lookup ends.
                                gpsLoading = true
                                scope.launch {
                                    try {
                                        // getRealLocation only reads cached fixes and returns at
                                        // once. With no permission or no cached fix it gives null,
                                        // and fromAddress keeps whatever the user typed.
                                        val loc = getRealLocation(context)
                                        if (loc != null) {
                                            // reverseGeocode switches to IO itself, so this outer
                                            // switch changes nothing. It returns either a
                                            // shortened address or a "lat, lng" fallback, and that
                                            // text overwrites fromAddress.
                                            val geo = withContext(Dispatchers.IO) {
                                                reverseGeocode(loc.latitude, loc.longitude)
                                            }
                                            fromAddress = geo
                                        }
                                    } catch (_: Exception) {}
                                    // Reached after success, a null location or a swallowed
                                    // exception alike, so the spinner never stays on after a
                                    // failed lookup.
                                    gpsLoading = false
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // The spinner and the GPS icon share the 52dp box, so the layout does not
                        // shift while loading.
                        if (gpsLoading) CircularProgressIndicator(Modifier.size(22.dp), color = Orange, strokeWidth = 2.dp)
                        else Icon(Icons.Default.GpsFixed, null, Modifier.size(24.dp), tint = Color.White)
                    }
                }

                Spacer(Modifier.height(8.dp))
                // A centred arrow visually links the pickup section above to the drop-off section
                // below.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                    Icon(Icons.Default.KeyboardArrowDown, null, Modifier.size(32.dp), tint = Orange)
                }
                Spacer(Modifier.height(8.dp))
                Text("🏁 عنوان التسليم", color = Dark, fontSize = 14.sp, fontWeight = FontWeight.Black)
                Spacer(Modifier.height(8.dp))

                // عنوان التسليم + خريطة
                OutlinedTextField(
                    value = toAddress, onValueChange = { toAddress = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = ComposableSingletons.DeliveryScreen.bullet,
                    leadingIcon = { Icon(Icons.Default.LocationOn, null, tint = Orange) },
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.Black, unfocusedTextColor = Color(0xFF222222),
                        focusedContainerColor = Color.White, unfocusedContainerColor = Color.White,
                        cursorColor = Orange, focusedBorderColor = Orange, unfocusedBorderColor = Color(0xFFEEEEEE)
                    ),
                    trailingIcon = { IconButton(onClick = { showMapPicker = true }) { Icon(Icons.Default.ChevronRight, null, tint = Orange) } }
                )

                // This row and the drop-off field's trailing chevron both only set showMapPicker,
                // so they open the same picker with the same initial point.
                Spacer(Modifier.height(8.dp))
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                        .background(Orange.copy(0.08f))
                        .clickable { showMapPicker = true }
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("🗺️", fontSize = 20.sp)
                    Spacer(Modifier.width(8.dp))
                    Column {
                        Text("اختر الموقع من الخريطة", color = Orange, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        Text("ابحث بالعنوان أو اضغط على الخريطة مباشرة", color = Color(0xFF888888), fontSize = 11.sp)
                    }
                    // The weighted spacer pushes the chevron to the far end of the row, whatever
                    // the text widths.
                    Spacer(Modifier.weight(1f))
                    Icon(Icons.Default.ChevronRight, null, tint = Orange)
                }

                Spacer(Modifier.height(16.dp))
                // The notes field shows between two and three lines. If it is left empty, the
                // submit sends a fixed default text instead of an empty string.
                OutlinedTextField(
                    value = notes, onValueChange = { notes = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = ComposableSingletons.DeliveryScreen.itemDescriptionLabel,
                    placeholder = ComposableSingletons.DeliveryScreen.bullet,
                    maxLines = 3, minLines = 2,
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = Color.White, unfocusedContainerColor = Color.White,
                        focusedBorderColor = Orange, unfocusedBorderColor = Color(0xFFEEEEEE)
                    )
                )

                Spacer(Modifier.height(20.dp))
                // The error text and its spacer appear only after a failed submit and vanish on
                // the next submit, which clears error first.
                if (error.isNotEmpty()) {
                    Text(error, color = Red, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                }
                // The button's enabled flag follows loading. The coroutine sets loading first, so
                // a second tap during the request has no effect.
                Button(
                    onClick = {
                        scope.launch {
                            // Both flags are reset inside the coroutine before any work, so the
                            // spinner appears even if building the body throws.
                            loading = true; error = ""
                            try {
                                // getLocation is the caller's pickup fix, not fromAddress.
                                // from_lat and from_lng come from this device and are added only
                                // when it returns non-null.
                                val loc = getLocation()
                                // Built as a Gson JsonObject and serialised to a string. With no
                                // device fix and no map pick, the body holds only customer_name,
                                // customer_token, from_address, to_address and notes.
                                val body = JsonObject().apply {
                                    addProperty("customer_name", custName)
                                    addProperty("customer_token", custToken)
                                    addProperty("from_address", fromAddress)
                                    addProperty("to_address", toAddress)
                                    addProperty("notes", notes.ifEmpty { "توصيل عادي" })
                                    if (loc != null) { addProperty("from_lat", loc.latitude); addProperty("from_lng", loc.longitude) }
                                    // to_lng is added together with to_lat, since the picker
                                    // callback sets both in one step.
                                    if (toLat != null) { addProperty("to_lat", toLat); addProperty("to_lng", toLng) }
                                }.toString()
                                // The request runs on IO and yields a String, which is tested
                                // below by substring rather than parsed.
                                val res = withContext(Dispatchers.IO) { postOrder(body) }
                                // A response such as {"ok":true,"id":5} contains the exact text
                                // ok":true and counts as success. It clears every field, including
                                // the map coordinates, and shows the confirmation. A response
                                // written as "ok": true, with a space, fails the match, and its
                                // first 50 characters are shown as the error.
                                if (res.contains("ok\":true")) { fromAddress=""; toAddress=""; toLat=null; toLng=null; notes=""; success=true }
                                else error = "❌ خطأ: ${res.take(50)}"
                            } catch (e: Exception) { error = "❌ ${e.message?.take(40)}" }
                            // Runs after both the success and the error branch, so the button is
                            // enabled again in every outcome that reaches this line.
                            loading = false
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(54.dp),
                    shape = RoundedCornerShape(16.dp),
                    enabled = !loading,
                    colors = ButtonDefaults.buttonColors(containerColor = Orange)
                ) {
                    if (loading) CircularProgressIndicator(Modifier.size(22.dp), color = Color.White)
                    else { Text("Confirm Order", fontSize = 15.sp, fontWeight = FontWeight.Black) }
                }

                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

// ═════════════════════════════════════════
// HELPER FUNCTIONS (SEARCH)
// ═════════════════════════════════════════
internal const val SHERBIN_LAT = 31.1973; internal const val SHERBIN_LNG = 31.4958
/**
 * Radius in kilometres that isInsideServiceArea compares against, inclusive.
 */
internal const val MAX_DELIVERY_RADIUS_KM = 15.0
private const val MIN_LAT = 31.0622; private const val MAX_LAT = 31.3324; private const val MIN_LNG = 31.3378; private const val MAX_LNG = 31.6538

// Approximate planar distance from Sherbin in km (1 degree ≈ 111 km)
fun isInsideServiceArea(lat: Double, lng: Double): Boolean {
    // Scales the longitude difference by the cosine of SHERBIN_LAT, because a degree of longitude
    // is shorter than a degree of latitude. The result is then treated as flat distance at 111 km
    // per degree. Example: 0.1° north gives 0.1 × 111 = 11.1 km, which is inside. 0.1° east gives
    // 0.1 × cos(31.1973°) ≈ 0.0855°, about 9.5 km.
    val lRad = Math.toRadians(SHERBIN_LAT)
    val dLat = lat - SHERBIN_LAT
    val dLng = (lng - SHERBIN_LNG) * Math.cos(lRad)
    // A point exactly MAX_DELIVERY_RADIUS_KM away still counts as inside, because the test is <=.
    return Math.sqrt(dLat * dLat + dLng * dLng) * 111.0 <= MAX_DELIVERY_RADIUS_KM
}



/**
 * The query is URL-encoded as UTF-8 so Arabic text and spaces fit into the q parameter. At most
 * seven results are requested, with Arabic names. Each display_name keeps its first three comma
 * parts, joined with the Arabic comma, so "A, B, C, D" becomes "A، B، C". A missing or non-numeric
 * lat or lon becomes 0.0. Any failure, including a response that is not a JSON array, yields an
 * empty list.
 */
suspend fun nominatimSearch(query: String): List<NominatimResult> = withContext(Dispatchers.IO) {
    try {
        val encoded = java.net.URLEncoder.encode(query, "UTF-8")
        val url = "${ServerSettings.geocoderUrl}/search?q=$encoded&format=json&accept-language=ar&limit=7&addressdetails=1"
        val req = Request.Builder().url(url)
            .header("User-Agent", "SonicDeliveryApp/2.0").get().build()
        // A null body ends the search with an empty list instead of a parse attempt.
        val resp = http.newCall(req).execute().body?.string() ?: return@withContext emptyList()
        JsonParser.parseString(resp).asJsonArray.map { el ->
            val obj = el.asJsonObject
            NominatimResult(
                displayName = (obj.get("display_name")?.asString ?: "").split(",").take(3).joinToString("، "),
                lat         = obj.get("lat")?.asString?.toDoubleOrNull() ?: 0.0,
                lon         = obj.get("lon")?.asString?.toDoubleOrNull() ?: 0.0
            )
        }
    } catch (_: Exception) { emptyList() }
}

/**
 * Returns the first three comma parts of display_name, joined with the Arabic comma and trimmed at
 * both ends. If the body is null or any step throws, it returns "lat, lng" with a plain comma. If
 * the JSON parses but has no display_name, that fallback goes through the split too, so 31.2 and
 * 31.5 come back as "31.2، 31.5".
 */
suspend fun reverseGeocode(lat: Double, lng: Double): String = withContext(Dispatchers.IO) {
    try {
        val url = "${ServerSettings.geocoderUrl}/reverse?format=json&lat=$lat&lon=$lng&accept-language=ar"
        val req = Request.Builder().url(url).header("User-Agent", "SonicDeliveryApp/2.0").get().build()
        val resp = http.newCall(req).execute().body?.string()
        if (resp != null) {
            val d = gson.fromJson(resp, Map::class.java)
            (d["display_name"] as? String ?: "$lat, $lng").split(",").take(3).joinToString("، ").trim()
        } else "$lat, $lng"
    } catch (_: Exception) { "$lat, $lng" }
}

/**
 * Checks fine-location permission first and returns null without it. It then takes the first
 * non-null cached fix from the GPS, network and passive providers, in that order. No fresh fix is
 * requested, so the result may be old, or null on a device that has never recorded one. Any
 * exception also yields null.
 */
fun getRealLocation(context: Context): GeoPoint? {
    return try {
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) return null
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        val loc = lm.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER) ?: lm.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER) ?: lm.getLastKnownLocation(android.location.LocationManager.PASSIVE_PROVIDER)
        if (loc != null) GeoPoint(loc.latitude, loc.longitude) else null
    } catch (_: Exception) { null }
}

// ═════════════════════════════════════════
// COMPOSABLE: MapLocationPicker — خريطة تحديد الموقع
// ═════════════════════════════════════════
// دلالها:
//  - خريطة OSM مع MyLocationOverlay (موقعك الحقيقي)
//  - بحث Nominatim + نقر لتحديد الموقع
//  - عرض العنوان المكتشف بـ Reverse Geocoding
@Composable
fun MapLocationPicker(
    context: Context, initialLat: Double, initialLng: Double,
    onLocationSelected: (Double, Double, String) -> Unit,
    onDismiss: () -> Unit
) {
    // Picker state lives only while the picker is composed, so each time it opens it starts with
    // no selection and an empty search.
    val scope = rememberCoroutineScope()
    // selectedLat and selectedLng stay null until a map tap or a search pick. Until then, the
    // bottom card shows a hint instead of the confirm button.
    var selectedLat     by remember { mutableStateOf<Double?>(null) }
    var selectedLng     by remember { mutableStateOf<Double?>(null) }
    var selectedAddress by remember { mutableStateOf("") }
    var addressLoading  by remember { mutableStateOf(false) }
    var searchQuery     by remember { mutableStateOf("") }
    var searchResults   by remember { mutableStateOf<List<NominatimResult>>(emptyList()) }
    var searchLoading   by remember { mutableStateOf(false) }
    // Each job holds the latest search or reverse lookup, so a newer keystroke or tap cancels the
    // older coroutine before it can overwrite state.
    var searchJob       by remember { mutableStateOf<Job?>(null) }
    var geocodeJob      by remember { mutableStateOf<Job?>(null) }

    // The MapView is created once per picker composition. The osmdroid user agent is set to the
    // package name before any tile loads. The map starts at zoom 15, centred on the last known
    // fix, or on the SHERBIN point when there is none.
    val mapView = remember {
        MapView(context).apply {
            org.osmdroid.config.Configuration.getInstance().userAgentValue = context.packageName
            // Tile source covers zoom 0 to 19 with 256-pixel PNG tiles. getTileURLString builds
            // the z/x/y path itself, so the base URL appears twice; both read ServerSettings.tilesUrl.
            val customTileSource = object : org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase(
                "SonicTiles", 0, 19, 256, ".png",
                arrayOf(ServerSettings.tilesUrl)
            ) {
                // For zoom 15 and tile 19300/13500 this yields tilesUrl + "/15/19300/13500.png".
                override fun getTileURLString(pMapTileIndex: Long): String {
                    return "${ServerSettings.tilesUrl}/${org.osmdroid.util.MapTileIndex.getZoom(pMapTileIndex)}/${org.osmdroid.util.MapTileIndex.getX(pMapTileIndex)}/${org.osmdroid.util.MapTileIndex.getY(pMapTileIndex)}.png"
                }
            }
            setTileSource(customTileSource)
            // Multi-touch controls enable pinch zoom. The zoom is set before the centre, and both
            // are applied before the view is shown.
            setMultiTouchControls(true); controller.setZoom(15.0)
            val realLoc = getRealLocation(context)
            controller.setCenter(realLoc ?: GeoPoint(SHERBIN_LAT, SHERBIN_LNG))
        }
    }

    // enableMyLocation starts provider updates and draws the device marker. enableFollowLocation
    // moves the map to new fixes as they arrive.
    val locationOverlay = remember {
        MyLocationNewOverlay(GpsMyLocationProvider(context), mapView).apply { enableMyLocation(); enableFollowLocation() }
    }

    // The picker covers the full screen: a search header on top, the map filling the remaining
    // height, then the bottom selection card.
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            // Header with search
            Surface(color = Color.White, shadowElevation = 4.dp) {
                Column {
                    // The back arrow calls onDismiss only, so nothing selected here reaches the
                    // form.
                    Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        IconButton(onClick = onDismiss) { Icon(Icons.Default.ChevronRight, null, tint = Orange) }
                        // Every keystroke cancels the pending search. Below three characters the
                        // results are cleared and no request is sent. Otherwise a new search
                        // starts with no delay. Typing "cair" clears on "c" and "ca", starts a
                        // search on "cai", and cancels it for "cair". A cancelled search never
                        // assigns its results, because withContext throws on return once its job
                        // is cancelled.
                        OutlinedTextField(
                            value = searchQuery, onValueChange = { q ->
                                searchQuery = q
                                searchJob?.cancel()
                                if (q.length < 3) { searchResults = emptyList(); searchLoading = false; return@OutlinedTextField }
                                searchJob = scope.launch { searchLoading = true; searchResults = withContext(Dispatchers.IO) { nominatimSearch(q) }; searchLoading = false }
                            },
                            placeholder = ComposableSingletons.DeliveryScreen.searchPlaceholder,
                            leadingIcon = {
                                if (searchLoading) CircularProgressIndicator(Modifier.size(20.dp).padding(4.dp), strokeWidth = 2.dp, color = Orange)
                                else Icon(Icons.Default.Search, null, tint = Orange)
                            },
                            trailingIcon = {
                                if (searchQuery.isNotEmpty()) IconButton(onClick = { searchJob?.cancel(); searchQuery = ""; searchResults = emptyList(); searchLoading = false }) { Icon(Icons.Default.Clear, null) }
                            },
                            modifier = Modifier.weight(1f), singleLine = true, shape = RoundedCornerShape(12.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedTextColor = Color.Black, unfocusedTextColor = Color(0xFF222222),
                                focusedContainerColor = Color(0xFFF9F9F9), unfocusedContainerColor = Color(0xFFF9F9F9),
                                focusedBorderColor = Orange, unfocusedBorderColor = Color(0xFFDDDDDD)
                            )
                        )
                    }

                    // The results list is shown only when non-empty. It is capped at 220dp and
                    // scrolls inside that height.
                    if (searchResults.isNotEmpty()) {
                        LazyColumn(Modifier.fillMaxWidth().heightIn(max = 220.dp)) {
                            // Picking a result cancels any pending tap lookup and clears
                            // addressLoading, so a late reverse geocode cannot replace the chosen
                            // name. It then moves the map and stores the result's coordinates and
                            // shortened name. A result whose lat or lon was missing carries 0.0
                            // for it.
                            items(searchResults) { res ->
                                Row(Modifier.fillMaxWidth().clickable { geocodeJob?.cancel(); addressLoading = false; mapView.controller.animateTo(GeoPoint(res.lat, res.lon)); selectedLat = res.lat; selectedLng = res.lon; selectedAddress = res.displayName; searchResults = emptyList(); searchQuery = "" }.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                    Text(res.displayName, fontSize = 13.sp)
                                }
                            }
                        }
                    }
                }
            }

            // Map
            Box(Modifier.weight(1f)) {
                // The factory adds the location overlay once, when the view is created. The update
                // pass removes every MapEventsOverlay before adding a fresh one, so repeated
                // update passes never stack more than one tap receiver.
                AndroidView(
                    factory = {
                        mapView.apply { overlays.add(locationOverlay) }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = { mapView ->
                        mapView.overlays.removeIf { it is org.osmdroid.views.overlay.MapEventsOverlay }
                        val tapReceiver = object : org.osmdroid.events.MapEventsReceiver {
                            // Coordinates are set at once while the address loads in the
                            // background. addressLoading disables the confirm button until the
                            // text arrives; each tap cancels the previous lookup, so a confirmed
                            // address matches the last tap.
                            override fun singleTapConfirmedHelper(p: GeoPoint): Boolean {
                                selectedLat = p.latitude; selectedLng = p.longitude
                                addressLoading = true
                                geocodeJob?.cancel()
                                geocodeJob = scope.launch {
                                    // reverseGeocode never throws, so this job clears
                                    // addressLoading unless it is cancelled. A cancelled job
                                    // leaves the flag for the next tap to reset.
                                    val addr = withContext(Dispatchers.IO) { reverseGeocode(p.latitude, p.longitude) }
                                    selectedAddress = addr; addressLoading = false
                                }
                                // Returning true marks a single tap as handled. Long presses
                                // return false and are left to other overlays.
                                return true
                            }
                            override fun longPressHelper(p: GeoPoint) = false
                        }
                        mapView.overlays.add(org.osmdroid.views.overlay.MapEventsOverlay(tapReceiver))
                        mapView.invalidate()
                    }
                )

                // My Location button
                FloatingActionButton(
                    onClick = { val real = getRealLocation(context); if (real != null) { mapView.controller.animateTo(real); mapView.controller.setZoom(17.0) } },
                    Modifier.align(Alignment.BottomEnd).padding(end = 16.dp, bottom = 160.dp).size(44.dp),
                    containerColor = Color.White, contentColor = Orange
                ) { Icon(Icons.Default.GpsFixed, null) }
            }

            // Bottom card
            Card(
                Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
            ) {
                // The card's content depends only on whether selectedLat is set, because taps and
                // search picks always set both coordinates together.
                Column(Modifier.padding(16.dp)) {
                    if (selectedLat != null) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.LocationOn, null, Modifier.size(20.dp), tint = Orange)
                            Spacer(Modifier.width(8.dp))
                            // During a lookup the spinner replaces the address. Afterwards the
                            // address is shown, or the raw coordinates if it is still empty.
                            if (addressLoading) {
                                CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp, color = Orange)
                                Spacer(Modifier.width(8.dp))
                                Text("جاري تحديد العنوان...", color = Color(0xFF999999), fontSize = 13.sp)
                            } else Text(selectedAddress.ifEmpty { "$selectedLat, $selectedLng" }, color = Color(0xFF333333), fontSize = 13.sp, modifier = Modifier.weight(1f))
                        }
                        Spacer(Modifier.height(12.dp))
                        // The callback fires only when both coordinates unwrap to non-null values.
                        // While a tap's lookup runs, the button is disabled.
                        Button(onClick = { selectedLat?.let { lat -> selectedLng?.let { lng -> onLocationSelected(lat, lng, selectedAddress) } } }, modifier = Modifier.fillMaxWidth().height(50.dp), shape = RoundedCornerShape(14.dp), colors = ButtonDefaults.buttonColors(containerColor = Orange), enabled = !addressLoading, content = ComposableSingletons.DeliveryScreen.confirmLocationContent)
                    } else Box(Modifier.fillMaxWidth().padding(8.dp), contentAlignment = Alignment.Center) {
                        // Shown before the first selection, telling the user to search or tap the
                        // map.
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("ابحث عن عنوان أو اضغط على الخريطة", color = Color(0xFF999999), fontSize = 14.sp)
                            Text("لتحديد موقع التسليم", color = Color(0xFFCCCCCC), fontSize = 12.sp)
                        }
                    }
                }
            }
        }
    }
}
