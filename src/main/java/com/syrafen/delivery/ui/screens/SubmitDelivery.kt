/*
 * Validates the delivery form and rejects destinations beyond MAX_DELIVERY_RADIUS_KM. It then
 * sends the delivery through submitPersonalDelivery and sets either success or an error message.
 * Blank addresses return before loading is raised. When no destination coordinates are set, the
 * radius check is skipped.
 */
package com.syrafen.delivery.ui.screens

import android.location.Location

import androidx.compose.runtime.MutableState

import com.syrafen.delivery.data.submitPersonalDelivery

import kotlin.math.cos
import kotlin.math.sqrt

internal suspend fun submitDelivery(getLocation: () -> Location?, custName: String, custToken: String, fromAddress: MutableState<String>, error: MutableState<String>, toAddress: MutableState<String>, loading: MutableState<Boolean>, toLat: MutableState<Double?>, toLng: MutableState<Double?>, notes: MutableState<String>, success: MutableState<Boolean>) {
    if (fromAddress.value.isBlank()) { error.value = "اكتب عنوان الاستلام"; return }
    if (toAddress.value.isBlank()) { error.value = "اكتب أو اختر عنوان التسليم"; return }
    loading.value = true; error.value = ""
    if (toLat.value != null && toLng.value != null) {
        // Flat-earth approximation of the distance (km) from the service-area center
        val dLat = toLat.value!! - SHERBIN_LAT
        val dLng = (toLng.value!! - SHERBIN_LNG) * cos(Math.toRadians(SHERBIN_LAT))
        // One degree is taken as about 111 km. For example, dLat 0.1 and dLng 0 give 11.1 km.
        val distance = sqrt(dLat * dLat + dLng * dLng) * 111.0
        if (distance > MAX_DELIVERY_RADIUS_KM) { error.value = "⚠️ عذراً! نخدم شربين والقرى المجاورة (نطاق 15 كيلو)"; loading.value = false; return }
    }
    val location = getLocation()
    // Each coordinate falls back separately to the device location and may end up null. An empty
    // token is sent as null.
    val result = submitPersonalDelivery(custName, fromAddress.value, toAddress.value, notes.value, toLat.value ?: location?.latitude, toLng.value ?: location?.longitude, custToken.ifEmpty { null })
    loading.value = false
    if (result) success.value = true
    else error.value = "حدث خطأ، حاول مجدداً"
}
