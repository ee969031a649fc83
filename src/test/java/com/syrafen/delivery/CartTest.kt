/*
 * Checks the cart in two ways: a restaurant order placed through the screens, and CartState and
 * the submit logic called directly with no activity. The first test reads the stored order back
 * from the server with the session token. AppTestBase clears CartState.items before each test, so
 * every count here starts from zero.
 */
package com.syrafen.delivery

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.syrafen.delivery.data.StoreProduct
import com.syrafen.delivery.data.fetchMyOrders
import com.syrafen.delivery.ui.screens.CartOrderSubmitLambda
import com.syrafen.delivery.ui.screens.CartState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CartTest : AppTestBase() {
    @Test fun aRestaurantOrderReachesTheServer() {
        val token = openHome("علي")
        click("مطعم")
        waitFor("بيتزا النيل")
        rule.onAllNodesWithText("سوبر ماركت النور").assertCountEquals(0)
        click("مطعم الشيف")
        waitFor("كباب")
        // Two taps on the first product and one on the second give two cart lines with quantities
        // 2 and 1. The 345 checked below comes from the store data's prices for these products.
        repeat(2) { rule.onAllNodesWithText("أضف")[0].performClick() }
        rule.onAllNodesWithText("أضف")[1].performClick()
        pressBack()
        clickIcon("السلة")
        waitFor("× 2")
        waitFor("345 ج.م")
        click("تأكيد الطلب")
        // The first confirm with an empty address only shows the address error; the order goes
        // through on the second confirm.
        waitFor("ادخل عنوان التوصيل")
        type("عنوان التوصيل", "شارع البحر")
        click("تأكيد الطلب")
        waitFor("تتبع الطلب")
        val order = runBlocking { fetchMyOrders("علي", token) }.single()
        assertEquals(345.0, order.total_price)
        assertEquals("مطعم الشيف", order.store_name)
        assertEquals("شارع البحر", order.customer_address)
        assertEquals(2, (order.items as List<*>).size)
        assertEquals(0, CartState.count())
    }

    @Test fun theCartCountsEachProductOnceWithItsQuantity() {
        val kebab = StoreProduct("a", "كباب", 120.0, "r1")
        CartState.addItem(kebab)
        CartState.addItem(kebab)
        // A null price counts toward the quantity but adds nothing to the total, so count is 2 + 1
        // = 3 while total is 2 × 120 = 240.
        CartState.addItem(StoreProduct("b", "ماء", null, "r1"))
        assertEquals(listOf(2, 1), CartState.items.map { it.qty })
        assertEquals(3, CartState.count())
        assertEquals(240.0, CartState.total(), 0.0)
    }

    @Test fun aFailedOrderKeepsTheCartAndABlankAddressSendsNothing() = runBlocking {
        CartState.addItem(StoreProduct("a", "كباب", 120.0, "r1"))
        val address = mutableStateOf("")
        val error = mutableStateOf("")
        val loading = mutableStateOf(false)
        var placed = false
        // The error and loading states are the ones the screen would observe; placed records
        // whether the success callback ran.
        val submit = CartOrderSubmitLambda({ null }, "علي", "", { placed = true }, address, error, loading)
        submit.submit()
        assertEquals("ادخل عنوان التوصيل", error.value)
        // With the server down, the address check passes but the request fails. That must leave
        // the cart item in place, loading back to false and the callback not run.
        TestServer.down()
        address.value = "شارع البحر"
        submit.submit()
        assertEquals("حدث خطأ — تحقق من الاتصال", error.value)
        assertFalse(placed || loading.value)
        assertEquals(1, CartState.items.size)
    }
}
