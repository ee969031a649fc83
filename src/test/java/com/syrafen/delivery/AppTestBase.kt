package com.syrafen.delivery

import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import com.syrafen.delivery.data.authSignUp
import com.syrafen.delivery.data.savePref
import com.syrafen.delivery.ui.screens.CartState
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import java.util.UUID

@OptIn(ExperimentalTestApi::class, ExperimentalCoroutinesApi::class)
/** Runs MainActivity as the app does, against the stand-in server; helpers for the journeys. */
abstract class AppTestBase {
    @get:Rule val rule = createEmptyComposeRule(StandardTestDispatcher())
    val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before fun setUp() {
        TestServer.start()
        CartState.items.clear()
    }

    fun grantLocation() = shadowOf(app).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
    )

    /** A new account on the server, saved on the device as the app saves a signed-up session. */
    fun signedIn(name: String): String {
        val phone = newPhone()
        val user = runBlocking { authSignUp("$phone@app.example", "secret1") }.user!!
        savePref(app, "name", name); savePref(app, "phone", phone); savePref(app, "token", user.access_token)
        return user.access_token
    }

    private val scenarios = mutableListOf<ActivityScenario<MainActivity>>()

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { scenarios += it }

    /** The views of [type] on the latest activity's screen, such as the osmdroid maps. */
    fun <T : View> views(type: Class<T>): List<T> {
        val found = mutableListOf<T>()
        fun walk(v: View) {
            if (type.isInstance(v)) found += type.cast(v)
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        scenarios.last().onActivity { walk(it.window.decorView) }
        return found
    }

    /**
     * Lets Compose's snapshot manager run what the test's last state writes queued on the main
     * looper: Robolectric drops that queue between tests, and the next test would then never idle.
     */
    @After fun tearDown() {
        scenarios.forEach { it.close() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun waitFor(text: String, substring: Boolean = false) = rule.waitUntil(10_000) {
        rule.mainClock.advanceTimeByFrame()
        rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Opens home as [name], signed in with location granted; the session token. */
    fun openHome(name: String): String {
        grantLocation()
        val token = signedIn(name)
        launch()
        waitFor("أهلاً، $name 👋")
        return token
    }

    fun pressBack() {
        Espresso.pressBack()
        rule.waitForIdle()
    }

    fun clickIcon(description: String) {
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription(description).performClick()
    }

    fun click(text: String, substring: Boolean = false) {
        waitFor(text, substring)
        rule.onNodeWithText(text, substring).performClick()
    }

    fun type(label: String, text: String) {
        waitFor(label)
        rule.onNodeWithText(label).performTextInput(text)
    }

    companion object {
        fun newPhone() = "010" + UUID.randomUUID().toString().filter { it.isDigit() }.take(8)
    }
}
