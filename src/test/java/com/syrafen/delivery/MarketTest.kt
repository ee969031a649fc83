/*
 * Sends a market shopping list through the screen and reads it back from the server. It checks
 * that blank rows are dropped and that a list of only blank rows is refused.
 */
package com.syrafen.delivery

import com.syrafen.delivery.data.fetchMyOrders
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MarketTest : AppTestBase() {
    @Test fun aMarketListReachesTheServerWithoutItsBlankRows() {
        val token = openHome("ليلى")
        click("سوق")
        type("صنف 1", "خبز")
        click("+ إضافة صنف")
        // Two added rows leave row 2 blank between the filled rows 1 and 3; only the two filled
        // items should reach the server.
        click("+ إضافة صنف")
        type("صنف 3", "لبن")
        type("ملاحظات (وصف الصنف، كمية...)", "بسرعة")
        click("📤 إرسال الطلب للمندوب")
        waitFor("تم إرسال طلبك!")
        val order = runBlocking { fetchMyOrders("ليلى", token) }.single()
        assertEquals("السوق", order.store_name)
        assertEquals(listOf("خبز", "لبن"), order.items)
        assertEquals("بسرعة", order.notes)
    }

    @Test fun aListOfBlankRowsIsRefused() {
        openHome("ليلى")
        click("سوق")
        click("+ إضافة صنف")
        click("📤 إرسال الطلب للمندوب")
        waitFor("أضف صنف واحد على الأقل")
    }
}
