/*
 * Tests LoginActivity's two steps: sending a code request for a Telegram ID, then verifying the
 * code. JUnit makes a new instance for each test, so each test gets a fresh login screen started
 * through SplashActivity. The cast to LoginActivity holds only while no session is saved. Codes
 * come from Stand.server.pendingCode, which returns what the server issued for that ID.
 */
package ru.gallanor.tai.legacy

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.gallanor.tai.legacy.data.local.SessionManager
import ru.gallanor.tai.legacy.ui.LoginActivity
import ru.gallanor.tai.legacy.ui.MainActivity

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private val login = Stand.launch() as LoginActivity
    private val binding = login.binding

    private fun requestCode(id: String) {
        binding.etTelegramId.setText(id)
        binding.btnRequestCode.performClick()
    }

    @Test
    fun signsInWithTheCodeThatTheStandInMade() {
        requestCode("2001")
        Stand.waitUntil { binding.step2Layout.visibility == View.VISIBLE }
        binding.etAuthCode.setText(Stand.server.pendingCode(2001))
        binding.btnVerifyCode.performClick()
        Stand.waitUntil { login.isFinishing }

        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        val session = SessionManager(login)
        assertEquals(2001L, session.userId)
        assertEquals("tg2001", session.username)
        // The saved token must match a session that the server still holds.
        assertTrue(Stand.server.hasSession(session.token))
    }

    @Test
    fun badIdBlankCodeAndWrongCodeShowTheirErrors() {
        // A non-numeric ID is rejected with an error and never moves to step 2.
        requestCode("12ab")
        assertEquals("Введите корректный Telegram ID (число)", binding.tvLoginError.text.toString())
        // ID 0 also leaves the screen on step 1.
        requestCode("0")
        assertEquals(View.VISIBLE, binding.step1Layout.visibility)

        requestCode("2002")
        Stand.waitUntil { binding.step2Layout.visibility == View.VISIBLE }
        // Reaching step 2 hides the earlier error.
        assertEquals(View.GONE, binding.tvLoginError.visibility)
        // A blank code is caught on the device, with no request sent.
        binding.btnVerifyCode.performClick()
        assertEquals("Введите код подтверждения", binding.tvLoginError.text.toString())

        // Adding "1" makes a code that is surely wrong. The server rejects it, the button is
        // enabled again, no session is saved and the screen stays open.
        binding.etAuthCode.setText(Stand.server.pendingCode(2002) + "1")
        binding.btnVerifyCode.performClick()
        Stand.waitUntil { binding.tvLoginError.text.toString() == "Неверный код подтверждения" }
        assertTrue(binding.btnVerifyCode.isEnabled)
        assertFalse(SessionManager(login).isLoggedIn)
        assertFalse(login.isFinishing)

        binding.btnBackToStep1.performClick()
        assertEquals(View.VISIBLE, binding.step1Layout.visibility)
        assertEquals(View.GONE, binding.step2Layout.visibility)
    }

    @Test
    fun telegramBotOpensWhereAnAppHandlesTheLinkElseTheToastNamesIt() {
        val bot = Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/SampleAuthBot"))
        // With this setting a startActivity that no app can resolve fails, so the screen falls
        // back to a toast that names the bot.
        shadowOf(login.application).checkActivities(true)
        binding.btnOpenTelegramBot.performClick()
        assertEquals("Бот в Telegram: @SampleAuthBot", ShadowToast.getTextOfLatestToast())

        // Once an app resolves the link, the same tap starts a VIEW intent for that URI instead.
        shadowOf(login.packageManager).addResolveInfoForIntent(bot, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "org.telegram.messenger"; name = "Main" }
        })
        binding.btnOpenTelegramBot.performClick()
        val started = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(bot.data, started.data)
    }
}
