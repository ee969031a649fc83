/*
 * Checks the delivery screen's address flow and the server's refusal of a blank address. It also
 * checks the geocoding helpers against StubServer's /search and /reverse, with the server up and
 * with it down.
 */
package com.syrafen.delivery

import com.syrafen.delivery.data.fetchMyOrders
import com.syrafen.delivery.ui.screens.nominatimSearch
import com.syrafen.delivery.ui.screens.reverseGeocode
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeliveryTest : AppTestBase() {
    /** The geocoder's "a, b, c" as the app shows it: parts joined with the Arabic comma, spaces kept. */
    private val station = "محطة قطار شربين،  شربين،  الدقهلية"

    @Test fun aDeliveryPickedOnTheMapReachesTheServer() {
        val token = openHome("نادر")
        click("هدايا")
        // The field is found by its hint text. The typed street is later replaced by the place
        // picked on the map, as the address asserted at the end shows.
        type("حدد موقعك لتقديم الإحداثيات الدقيقة للسائق التائه.", "شارع الجمهورية")
        click("اختر الموقع من الخريطة")
        type("ابحث عن منطقة أو حي أو شارع...", "محطة")
        click(station)
        click("تأكيد الموقع")
        waitFor(station)
        click("Confirm Order")
        waitFor("تم إرسال طلبك!")
        val order = runBlocking { fetchMyOrders("نادر", token) }.single()
        assertEquals(station, order.customer_address)
    }

    @Test fun aDeliveryTheServerRefusesShowsItsAnswer() {
        openHome("نادر")
        click("هدايا")
        // Confirming with no address reaches the server. Its address-required error is matched as
        // a substring of the text the screen shows.
        click("Confirm Order")
        waitFor("عنوان التوصيل مطلوب", substring = true)
    }

    @Test fun theGeocoderFindsPlacesAndFallsBackWhenItCannot() = runBlocking {
        val found = nominatimSearch("محطة").single()
        assertEquals(station, found.displayName)
        // The longitude comes from the places data, which the server sends as a string and
        // nominatimSearch parses.
        assertEquals(31.5021, found.lon, 0.0)
        assertEquals("مستشفى شربين العام،  شربين،  الدقهلية", reverseGeocode(31.2030, 31.4900))
        TestServer.down()
        assertEquals(emptyList<Any>(), nominatimSearch("محطة"))
        // With no server, reverseGeocode falls back to the coordinates themselves, written as
        // "lat, lon".
        assertEquals("31.2, 31.5", reverseGeocode(31.2, 31.5))
    }
}
