/*
 * Calls the data functions directly against TestServer's StubServer on the plain JVM, with no
 * activity. up points ServerSettings at the server before each test. back points it there again
 * after each test, undoing any down() a test called, because ServerSettings outlives each test.
 */
package com.syrafen.delivery

import com.syrafen.delivery.data.AuthResult
import com.syrafen.delivery.data.CartItem
import com.syrafen.delivery.data.StoreProduct
import com.syrafen.delivery.data.authSignIn
import com.syrafen.delivery.data.authSignUp
import com.syrafen.delivery.data.fetchMyOrders
import com.syrafen.delivery.data.fetchStores
import com.syrafen.delivery.data.submitMarketOrder
import com.syrafen.delivery.data.submitOrder
import com.syrafen.delivery.ui.screens.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test

/** The data functions against the stand-in server, on the plain JVM. */
class DataTest {
    @Before fun up() = TestServer.start()
    @After fun back() = TestServer.start()

    @Test fun signUpThenSignInChecksThePassword() = runBlocking {
        val email = "${AppTestBase.newPhone()}@app.example"
        val user = authSignUp(email, "secret1").user!!
        assertEquals("رقم الموبايل مسجل مسبقاً", authSignUp(email, "other").error)
        val again = authSignIn(email, "secret1").user!!
        assertEquals(user.id, again.id)
        // Each sign-in opens a new session, so the token differs while the account id stays the
        // same.
        assertNotEquals(user.access_token, again.access_token)
        // A wrong password returns the server's message with no user; an unknown email gets a
        // different message.
        assertEquals(AuthResult(null, "كلمة المرور غير صحيحة"), authSignIn(email, "wrong"))
        assertEquals("لا يوجد حساب بهذا الرقم", authSignIn("nobody@app.example", "secret1").error)
    }

    @Test fun ordersAreListedBackNewestFirst() = runBlocking {
        val token = authSignUp("${AppTestBase.newPhone()}@app.example", "secret1").user!!.access_token
        val kebab = StoreProduct("r1-1", "كباب", 120.0, "r1")
        // The 255.0 total is passed as given. displayTotal must read back 255, not the 2 × 120 =
        // 240 the items would give.
        val id = submitOrder("سلمى", "", "شارع البحر", 31.2, 31.5, listOf(CartItem(kebab, 2)), "r1", 255.0, token)
        assert(submitMarketOrder("سلمى", "1. خبز", null, null, token))
        val orders = fetchMyOrders("سلمى", token)
        // The list is newest first: the market order, placed second, comes first, so the store
        // order is at index 1.
        assertEquals(listOf("market", "store"), orders.map { it.order_type })
        assertEquals(id, orders[1].id)
        assertEquals("pending", orders[1].status)
        assertEquals(255.0, orders[1].displayTotal, 0.0)
    }

    @Test fun anUnreachableServerGivesEmptyResults() = runBlocking {
        // Every call below must turn the failed connection into an empty or null result instead of
        // throwing.
        TestServer.down()
        assertEquals(emptyList<Any>(), fetchStores())
        assertEquals(emptyList<Any>(), fetchMyOrders("سلمى", null))
        assertEquals(AuthResult(null, null), authSignIn("a@app.example", "secret1"))
        assertNull(submitOrder("سلمى", "", "شارع البحر", null, null, emptyList(), null, 15.0, null))
        assertFalse(submitMarketOrder("سلمى", "1. خبز", null, null, null))
        assertNull(ApiClient.requestMarket("السوق", listOf("خبز"), 0.0, 0.0, null, "سلمى", ""))
    }
}
