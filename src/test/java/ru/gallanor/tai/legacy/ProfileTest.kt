/*
 * Tests ProfileActivity, opened from the catalog's profile button. ProfileActivity reads only what
 * SessionManager has cached, so openProfile first waits until the catalog's RC badge shows the
 * expected text, which means the bootstrap has stored the balance. The logout tests check both the
 * server's session and the saved one, including a server that has already ended the session.
 */
package ru.gallanor.tai.legacy

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.gallanor.tai.legacy.data.api.RetrofitClient
import ru.gallanor.tai.legacy.ui.LoginActivity
import ru.gallanor.tai.legacy.ui.MainActivity
import ru.gallanor.tai.legacy.ui.ProfileActivity

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /** Opens the catalog from the launcher, waits for the bootstrap, and taps btnProfile. */
    private fun openProfile(rcBadge: String): ProfileActivity {
        val main = Stand.launch() as MainActivity
        // Without this wait, the profile could read the balance before the bootstrap has cached
        // it.
        Stand.waitUntil { main.view<TextView>(R.id.tvRCoinsBadge).text.toString() == rcBadge }
        main.view<Button>(R.id.btnProfile).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
    }

    private fun text(profile: ProfileActivity, id: Int) = profile.view<TextView>(id).text.toString()

    @Test
    fun profileShowsTheSessionAndTheCachedBalance() {
        // The arguments are the ID, coins, tickets and then the two subscription flags; here the
        // last flag gives ULTRA, and in CatalogTest the first flag gives isPro.
        Stand.server.setBalance(6001, 40, 2, false, true)
        Stand.signIn(6001)
        val profile = openProfile("40 RC")
        assertEquals("tg6001", text(profile, R.id.tvProfileUsername))
        // These checks use contains because the labels add a prefix or suffix around the numbers.
        assertTrue(text(profile, R.id.tvProfileUserId).contains("6001"))
        assertTrue(text(profile, R.id.tvProfileRCoins).contains("40"))
        assertTrue(text(profile, R.id.tvProfileTickets).contains("2"))
        assertEquals("ULTRA", text(profile, R.id.tvSubscriptionBadge))
        assertEquals(View.VISIBLE, profile.view<View>(R.id.tvSubscriptionBadge).visibility)

        profile.view<Button>(R.id.btnProfileBack).performClick()
        assertTrue(profile.isFinishing)
    }

    private fun logOut(profile: ProfileActivity) {
        profile.view<Button>(R.id.btnLogout).performClick()
        // Logout runs in a coroutine after the click, so the screen finishes only once that work
        // is done.
        Stand.waitUntil { profile.isFinishing }
        val login = shadowOf(profile).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Both flags must be set exactly, so the old task, catalog included, is cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
        // With no session saved, the launcher now opens the login screen.
        assertTrue(Stand.launch() is LoginActivity)
    }

    @Test
    fun logoutEndsTheServerSessionAndTheSavedOne() {
        val session = Stand.signIn(6002)
        val token = session.token
        val profile = openProfile("0 RC")
        // The user has neither PRO nor ULTRA, so the badge is hidden.
        assertEquals(View.GONE, profile.view<View>(R.id.tvSubscriptionBadge).visibility)
        logOut(profile)
        assertFalse(Stand.server.hasSession(token))
        assertFalse(session.isLoggedIn)
        // Logging out also clears the cached balance, which reads 0 again.
        assertEquals(0, session.rCoins)

        // When the server refuses the logout, the app still logs out here.
        val second = Stand.signIn(6003)
        val secondProfile = openProfile("0 RC")
        // Ending the session on the server first makes the app's own logout request fail; the
        // catch in ProfileActivity.logout still lets the local logout go ahead.
        runBlocking { RetrofitClient.api.logout() }
        logOut(secondProfile)
        assertFalse(second.isLoggedIn)
    }
}
