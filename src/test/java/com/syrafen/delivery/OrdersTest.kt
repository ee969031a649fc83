/*
 * Tests the orders list, tracking and the status helpers, with orders placed through the data
 * functions rather than the screens. placeTwoOrders places a cart order and then a personal
 * delivery, so the delivery is the newest. The tests check that the list shows the newest order
 * first. They also check that tracking picks up a status change made on the server after a
 * refresh, and that an order stays with its account across sign-out and sign-in.
 */
package com.syrafen.delivery

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.syrafen.delivery.data.CartItem
import com.syrafen.delivery.data.StoreProduct
import com.syrafen.delivery.data.fetchMyOrders
import com.syrafen.delivery.data.readPref
import com.syrafen.delivery.data.submitOrder
import com.syrafen.delivery.data.submitPersonalDelivery
import com.syrafen.delivery.ui.screens.isActiveStatus
import com.syrafen.delivery.ui.screens.statusColor
import com.syrafen.delivery.ui.screens.statusEmoji
import com.syrafen.delivery.ui.screens.statusText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrdersTest : AppTestBase() {
    /** Places a cart order, then a personal delivery, for the signed-in customer; the delivery's id. */
    private fun placeTwoOrders(token: String): String = runBlocking {
        // The phone saved by signedIn serves as the customer name in each call below.
        val phone = readPref(app, "phone")
        val kebab = StoreProduct("r1-1", "كباب", 120.0, "r1")
        submitOrder(phone, "", "شارع البحر", null, null, listOf(CartItem(kebab)), "r1", 135.0, token)!!
        submitPersonalDelivery(phone, "شربين", "المنصورة", "", null, null, token)
        // first() is the newest order, the personal delivery, because the server lists orders
        // newest first.
        fetchMyOrders(phone, token).first().id
    }

    /**
     * top reads the node's top edge in root coordinates, so a smaller value means higher on the
     * screen.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test fun theActiveOrderBannerOpensMyOrdersNewestFirst() {
        grantLocation()
        placeTwoOrders(signedIn("هالة"))
        launch()
        click("لديك طلب نشط")
        waitFor("مطعم الشيف")
        waitFor("توصيل شخصي")
        // The delivery, placed second, must appear above the cart order.
        assertTrue(top("توصيل شخصي") < top("مطعم الشيف"))
        waitFor("135 ج.م")
        waitFor("سيتم تحديد السعر")
    }

    @Test fun trackShowsTheLatestActiveOrderAndItsDriverAfterARefresh() {
        val token = openHome("هالة")
        val id = placeTwoOrders(token)
        clickIcon("تتبع الطلب")
        waitFor("⏳ توصيل شخصي")
        // The PATCH changes only the order on the server; the screen shows the driver only after
        // the refresh button fetches again.
        TestServer.update(id, """{"status":"on_way","driver_name":"أحمد","driver_phone":"01000000000"}""")
        clickIcon("تحديث")
        waitFor("المندوب: أحمد")
        // The status emoji must change along with the new status.
        waitFor("🏍️ توصيل شخصي")
    }

    @Test fun anOrderIsStillFoundAfterSigningOutAndInAgain() {
        grantLocation()
        signedIn("منى")
        val phone = readPref(app, "phone")
        val ordering = launch()
        click("مطعم الشيف")
        waitFor("كباب")
        rule.onAllNodesWithText("أضف")[0].performClick()
        clickIcon("السلة")
        type("عنوان التوصيل", "شارع البحر")
        click("تأكيد الطلب")
        waitFor("تتبع الطلب")
        // The first activity is closed so that the sign-out runs in a fresh activity with the same
        // saved session.
        ordering.close()
        launch()
        clickIcon("حسابي")
        click("تسجيل الخروج")
        click("خروج")
        type("رقم الموبايل", phone)
        type("كلمة المرور", "secret1")
        click("تسجيل الدخول")
        click("لديك طلب نشط")
        waitFor("مطعم الشيف")
    }

    @Test fun statusesMapToTheirTextColourAndActivity() {
        assertEquals("في الطريق", statusText("picked_up"))
        assertEquals("جاري العمل", statusText("preparing"))
        // An unknown status is shown as its raw string, with the fallback emoji and colour.
        assertEquals("unknown_state", statusText("unknown_state"))
        assertEquals("🕐", statusEmoji("unknown_state"))
        assertEquals(Color(0xFFF59E0B), statusColor("pending"))
        assertEquals(Color(0xFF6B7280), statusColor("unknown_state"))
        // Exactly these five statuses count as active; finished ones and the empty string do not.
        assertTrue(listOf("pending", "accepted", "preparing", "on_way", "delivering").all(::isActiveStatus))
        assertFalse(listOf("delivered", "cancelled", "rejected", "").any(::isActiveStatus))
    }
}
