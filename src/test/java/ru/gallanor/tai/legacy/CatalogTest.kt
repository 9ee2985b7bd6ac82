/*
 * Robolectric tests of MainActivity's catalog, run against Stand.server. Each test signs in its
 * own Telegram ID, and per-user server state such as sent messages and the balance is set against
 * that ID. The screen is reached through SplashActivity. Requests run on other threads, so every
 * check polls with Stand.waitUntil, which advances the main looper between polls. Row contents are
 * read from the RecyclerView's child views, so they match what has been laid out and not just the
 * adapter's data.
 */
package ru.gallanor.tai.legacy

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.gallanor.tai.legacy.data.api.RetrofitClient
import ru.gallanor.tai.legacy.data.model.ChatSendRequest
import ru.gallanor.tai.legacy.ui.ChatActivity
import ru.gallanor.tai.legacy.ui.MainActivity

@RunWith(RobolectricTestRunner::class)
class CatalogTest {

    /**
     * This is the full catalog in display order; the comparisons use list equality, so order
     * counts.
     */
    private val all = listOf("Ария", "Дариан", "Нова", "Макс")

    private fun open(telegramId: Long): MainActivity {
        Stand.signIn(telegramId)
        return Stand.launch() as MainActivity
    }

    private fun rows(main: MainActivity): List<View> {
        val list = main.view<RecyclerView>(R.id.rvCharacters)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun names(main: MainActivity) = rows(main).map { it.view<TextView>(R.id.tvCharacterName).text.toString() }

    /**
     * stepMs is how far the looper's clock moves on each poll; a small step keeps the measured
     * time close to when the rows actually changed.
     */
    private fun waitForNames(main: MainActivity, expected: List<String>, stepMs: Long = 10) =
        Stand.waitUntil(stepMs) { names(main) == expected }

    @Test
    fun catalogFillsTheListWithBadgesAndAvatars() {
        val main = open(4001)
        waitForNames(main, all)
        val aria = rows(main)[0]
        assertEquals("Эльфийская лучница из северных лесов", aria.view<TextView>(R.id.tvCharacterDesc).text.toString())
        assertEquals("Фэнтези", aria.view<TextView>(R.id.tvCategoryBadge).text.toString())
        // The fourth row has no category, so its badge is hidden rather than left blank.
        assertEquals(View.GONE, rows(main)[3].view<TextView>(R.id.tvCategoryBadge).visibility)
        assertEquals(View.GONE, main.view<View>(R.id.tvEmptyState).visibility)
        // Passes only once ImageLoader has replaced the placeholder with the server's 32-pixel
        // image.
        Stand.waitUntil { aria.view<ImageView>(R.id.ivAvatar).showsServerImage() }
    }

    @Test
    fun searchAfterAPauseAtOnceOnTheSearchKeyAndBlankReloads() {
        val main = open(4002)
        waitForNames(main, all)
        val search = main.view<EditText>(R.id.etSearch)

        // The text changes but no search key is pressed, so the list updates only after the
        // screen's typing pause has passed on the looper's clock.
        search.setText("звёзд")
        waitForNames(main, listOf("Нова"))

        search.setText("дар")
        val typed = SystemClock.uptimeMillis()
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitForNames(main, listOf("Дариан"), stepMs = 1)
        // Because the clock moves 1 ms per poll, getting the result inside 350 ms of looper time
        // shows that the search key started the search at once.
        assertTrue(SystemClock.uptimeMillis() - typed < 350)

        search.setText("нет такого")
        Stand.waitUntil { main.view<View>(R.id.tvEmptyState).visibility == View.VISIBLE }
        assertEquals(emptyList<String>(), names(main))

        // A query that is only whitespace reloads the full catalog instead of searching for a
        // space.
        search.setText(" ")
        waitForNames(main, all)
        assertEquals(View.GONE, main.view<View>(R.id.tvEmptyState).visibility)
    }

    @Test
    fun recentsTabSwapsColoursAndSwipeRefreshReloadsItAndTheBalance() {
        val main = open(4003)
        // Recents list the newest first: aria is written after nova here, and max after both
        // later, which gives Ария, Нова and then Макс, Ария, Нова.
        runBlocking {
            RetrofitClient.api.sendMessage("nova", ChatSendRequest("привет"))
            RetrofitClient.api.sendMessage("aria", ChatSendRequest("здравствуй"))
        }
        waitForNames(main, all)
        val catalogTab = main.view<Button>(R.id.btnTabCatalog)
        val recentsTab = main.view<Button>(R.id.btnTabRecents)

        recentsTab.performClick()
        waitForNames(main, listOf("Ария", "Нова"))
        val primary = main.resources.getColor(R.color.primary)
        assertEquals(primary, (recentsTab.background as ColorDrawable).color)
        assertEquals(main.resources.getColor(R.color.on_surface_secondary), catalogTab.currentTextColor)

        runBlocking { RetrofitClient.api.sendMessage("max", ChatSendRequest("кофе")) }
        // The balance changes only on the server, so the badge can show "12 RC" only after the
        // refresh has fetched it again.
        Stand.server.setBalance(4003, 12, 0, false, false)
        val refresh = main.view<SwipeRefreshLayout>(R.id.swipeRefresh)
        refresh.isRefreshing = true
        // The refresh listener is read from SwipeRefreshLayout's private field mListener and
        // called directly, taking the same path that a swipe takes.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitForNames(main, listOf("Макс", "Ария", "Нова"))
        Stand.waitUntil { main.view<TextView>(R.id.tvRCoinsBadge).text.toString() == "12 RC" }
        assertTrue(!refresh.isRefreshing)

        catalogTab.performClick()
        waitForNames(main, all)
        assertEquals(primary, (catalogTab.background as ColorDrawable).color)
    }

    @Test
    fun aLateSearchAnswerDoesNotReplaceTheRecentsTab() {
        val main = open(4006)
        runBlocking { RetrofitClient.api.sendMessage("aria", ChatSendRequest("привет")) }
        waitForNames(main, all)
        // Search answers are held back, so the search's answer arrives only after the switch to
        // Recents.
        Stand.server.holdSearches()
        try {
            main.view<EditText>(R.id.etSearch).apply { setText("звёзд"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
            main.view<Button>(R.id.btnTabRecents).performClick()
            waitForNames(main, listOf("Ария"))
        } finally {
            // The searches are released in finally even when a check fails, so no request is left
            // waiting on the server.
            Stand.server.releaseSearches()
        }
        // Waits for every OkHttp call to finish, then runs the main looper, so the late answer has
        // been delivered before the final check.
        Stand.waitUntil { RetrofitClient.okHttpClient.dispatcher().runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Ария"), names(main))
    }

    @Test
    fun bootstrapCachesTheBalanceAndTheBadgeShowsIt() {
        // The balance is set before sign-in and launch, so the first bootstrap already carries it
        // and the session caches rCoins, tickets and isPro.
        Stand.server.setBalance(4004, 150, 3, true, false)
        val session = Stand.signIn(4004)
        val main = Stand.launch() as MainActivity
        Stand.waitUntil { main.view<TextView>(R.id.tvRCoinsBadge).text.toString() == "150 RC" }
        assertEquals(150, session.rCoins)
        assertEquals(3, session.tickets)
        assertTrue(session.isPro)
    }

    @Test
    fun tappingARowOpensItsChat() {
        val main = open(4005)
        waitForNames(main, all)
        // The third row is Нова; the intent must carry its id, name, banner id as the avatar, and
        // description.
        rows(main)[2].performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, intent.component!!.className)
        assertEquals("nova", intent.getStringExtra(ChatActivity.EXTRA_CHARACTER_ID))
        assertEquals("Нова", intent.getStringExtra(ChatActivity.EXTRA_CHARACTER_NAME))
        assertEquals("nova-banner", intent.getStringExtra(ChatActivity.EXTRA_CHARACTER_AVATAR))
        assertEquals("Астрофизик, рассказывает о звёздах и чёрных дырах", intent.getStringExtra(ChatActivity.EXTRA_CHARACTER_DESC))
    }
}
