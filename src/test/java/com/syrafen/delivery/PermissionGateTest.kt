/*
 * Walks the location permission gate both ways: granted leads to sign-in, refused leads to the
 * denied dialog. The system's permission request is answered by hand by calling
 * onRequestPermissionsResult with the last request Robolectric recorded.
 */
package com.syrafen.delivery

import android.content.pm.PackageManager
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionGateTest : AppTestBase() {
    /** Taps the grant button and answers the system's location request with [result]. */
    private fun answer(scenario: ActivityScenario<MainActivity>, result: Int) {
        rule.onNodeWithText("منح الأذونات والمتابعة").performClick()
        rule.waitForIdle()
        scenario.onActivity { activity ->
            val request = shadowOf(activity).lastRequestedPermission
            // Robolectric reports the permission as held only once it is granted on the shadow, so
            // that happens before the result callback.
            if (result == PackageManager.PERMISSION_GRANTED) grantLocation()
            // Every requested permission gets the same result code.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        }
    }

    @Test fun grantingReachesSignIn() {
        answer(launch(), PackageManager.PERMISSION_GRANTED)
        waitFor("تسجيل الدخول")
    }

    @Test fun refusingShowsTheDeniedDialog() {
        answer(launch(), PackageManager.PERMISSION_DENIED)
        waitFor("تم رفض الإذن")
    }
}
