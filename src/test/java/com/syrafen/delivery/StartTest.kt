/*
 * With no permission granted, a launch must stop on the permission gate, showing its
 * precise-location item and its grant button.
 */
package com.syrafen.delivery

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTestBase() {
    @Test fun launchShowsThePermissionGate() {
        launch()
        rule.onNodeWithText("الموقع الدقيق").assertIsDisplayed()
        rule.onNodeWithText("منح الأذونات والمتابعة").assertIsDisplayed()
    }
}
