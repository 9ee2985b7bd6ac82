/*
 * Robolectric tests of ChatActivity and CharacterDetailActivity, run against Stand.server.
 * Robolectric only records the activities an app starts, so each step builds the next screen from
 * the intent that the previous one started. openChat goes the user's way, from the launcher
 * through the catalog to a tapped row. The server answers each message with a reply that quotes
 * the text, which lets the tests check an exact reply. Every wait polls the main looper, because
 * loads and sends run on other threads.
 */
package ru.gallanor.tai.legacy

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.gallanor.tai.legacy.data.api.RetrofitClient
import ru.gallanor.tai.legacy.data.model.ChatSendRequest
import ru.gallanor.tai.legacy.ui.CharacterDetailActivity
import ru.gallanor.tai.legacy.ui.ChatActivity
import ru.gallanor.tai.legacy.ui.MainActivity

@RunWith(RobolectricTestRunner::class)
class ChatTest {

    /** Signs in, opens the catalog from the launcher and taps the row at this position. */
    private fun openChat(telegramId: Long, row: Int, before: () -> Unit = {}): ChatActivity {
        Stand.signIn(telegramId)
        // Runs after sign-in but before the catalog opens, so whatever it sends is already in the
        // history when the chat loads it.
        before()
        val main = Stand.launch() as MainActivity
        val list = main.view<RecyclerView>(R.id.rvCharacters)
        // Four rows means the whole catalog has loaded, so the row index points at a known
        // character.
        Stand.waitUntil { list.childCount == 4 }
        list.getChildAt(row).performClick()
        return Robolectric.buildActivity(ChatActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun messages(chat: ChatActivity) = chat.view<RecyclerView>(R.id.rvMessages)

    private fun send(chat: ChatActivity, text: String) {
        chat.view<EditText>(R.id.etMessageInput).setText(text)
        chat.view<Button>(R.id.btnSend).performClick()
    }

    @Test
    fun historyShowsBothSidesWithTheNameAndTime() {
        // Sending before the chat opens gives a history of one user message and its reply, which
        // makes two rows.
        val chat = openChat(5001, 2) { runBlocking { RetrofitClient.api.sendMessage("nova", ChatSendRequest("первое")) } }
        val list = messages(chat)
        Stand.waitUntil { list.childCount == 2 }
        assertEquals(View.GONE, chat.view<View>(R.id.chatLoadingBar).visibility)
        assertEquals("первое", list.getChildAt(0).view<TextView>(R.id.tvUserContent).text.toString())
        val reply = list.getChildAt(1)
        assertEquals("Нова", reply.view<TextView>(R.id.tvAssistantName).text.toString())
        assertEquals("Нова слышит: «первое». Расскажи подробнее!", reply.view<TextView>(R.id.tvAssistantContent).text.toString())
        // The time is the "HH:mm" that ChatMessageAdapter cuts from the timestamp.
        assertTrue(reply.view<TextView>(R.id.tvAssistantTime).text.matches(Regex("\\d\\d:\\d\\d")))
    }

    @Test
    fun sentMessagesShowAtOnceAndTheRepliesFollow() {
        val chat = openChat(5002, 0)
        val list = messages(chat)
        val input = chat.view<EditText>(R.id.etMessageInput)
        val sendButton = chat.view<Button>(R.id.btnSend)
        val typing = chat.view<View>(R.id.llTypingIndicator)
        Stand.waitUntil { chat.view<View>(R.id.chatLoadingBar).visibility == View.GONE }

        for ((n, text) in listOf("Привет", "Как дела?").withIndex()) {
            send(chat, text)
            // After the send with index n, the list holds n earlier pairs plus the new user
            // message; for example, the second send (n = 1) gives 3 items before its reply and 4
            // after.
            assertEquals(2 * n + 1, list.adapter!!.itemCount)
            assertEquals("", input.text.toString())
            assertEquals(View.VISIBLE, typing.visibility)
            assertEquals("Ария печатает...", chat.view<TextView>(R.id.tvTypingText).text.toString())
            // The send button stays disabled while a reply is pending, and the check below shows
            // that it comes back on when the reply lands.
            assertFalse(sendButton.isEnabled)

            Stand.waitUntil { list.adapter!!.itemCount == 2 * n + 2 }
            assertEquals(View.GONE, typing.visibility)
            assertTrue(sendButton.isEnabled)
        }
        Stand.waitUntil { list.childCount == 4 }
        assertEquals("Ария слышит: «Как дела?». Расскажи подробнее!",
            list.getChildAt(3).view<TextView>(R.id.tvAssistantContent).text.toString())

        // Input that is only whitespace adds nothing and shows no typing indicator.
        send(chat, "   ")
        assertEquals(4, list.adapter!!.itemCount)
        assertEquals(View.GONE, typing.visibility)
    }

    @Test
    fun failedLoadsAndSendsShowToastsAndAnEmptyIdClosesTheChat() {
        Stand.signIn(5003)
        // The server does not know "ghost", so loading the history fails; the send below fails as
        // well.
        val ghost = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
            .putExtra(ChatActivity.EXTRA_CHARACTER_ID, "ghost").putExtra(ChatActivity.EXTRA_CHARACTER_NAME, "Призрак")
        val chat = Robolectric.buildActivity(ChatActivity::class.java, ghost).setup().get()
        Stand.waitUntil { ShadowToast.getTextOfLatestToast() == "Не удалось загрузить историю диалога" }

        send(chat, "эй")
        Stand.waitUntil { ShadowToast.getTextOfLatestToast().startsWith("Ошибка отправки: ") }
        assertEquals(View.GONE, chat.view<View>(R.id.llTypingIndicator).visibility)
        assertTrue(chat.view<Button>(R.id.btnSend).isEnabled)
        // The user message added before the send stays after the failure, and the input controls
        // are restored.
        assertEquals(1, messages(chat).adapter!!.itemCount)

        // With no extras at all, ChatActivity shows a toast and finishes during setup.
        val empty = Robolectric.buildActivity(ChatActivity::class.java).setup().get()
        assertEquals("Персонаж не найден", ShadowToast.getTextOfLatestToast())
        assertTrue(empty.isFinishing)
    }

    @Test
    fun detailsShowTheServersAuthorAndOpenTheChat() {
        val chat = openChat(5004, 2)
        chat.view<Button>(R.id.btnCharacterInfo).performClick()
        val intent = shadowOf(chat).nextStartedActivity
        assertEquals(CharacterDetailActivity::class.java.name, intent.component!!.className)
        val details = Robolectric.buildActivity(CharacterDetailActivity::class.java, intent).setup().get()
        assertEquals("Нова", details.view<TextView>(R.id.tvDetailName).text.toString())
        assertEquals("Астрофизик, рассказывает о звёздах и чёрных дырах",
            details.view<TextView>(R.id.tvDetailDescription).text.toString())
        val author = details.view<TextView>(R.id.tvDetailAuthor)
        // The author is fetched from the server after the screen opens, so the label appears only
        // once it arrives.
        Stand.waitUntil { author.visibility == View.VISIBLE }
        assertEquals("Автор: stellar", author.text.toString())

        details.view<Button>(R.id.btnStartChat).performClick()
        val again = shadowOf(details).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, again.component!!.className)
        assertEquals("nova", again.getStringExtra(ChatActivity.EXTRA_CHARACTER_ID))
        assertTrue(details.isFinishing)

        // The same intent is reused to build a second details screen, this time to check the back
        // button.
        val second = Robolectric.buildActivity(CharacterDetailActivity::class.java, intent).setup().get()
        second.view<Button>(R.id.btnDetailBack).performClick()
        assertTrue(second.isFinishing)
    }

    @Test
    fun avatarsComeFromTheStandInOrStayThePlaceholder() {
        val chat = openChat(5005, 2)
        Stand.waitUntil { chat.view<ImageView>(R.id.ivChatAvatar).showsServerImage() }
        chat.view<Button>(R.id.btnCharacterInfo).performClick()
        val details = Robolectric.buildActivity(CharacterDetailActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        Stand.waitUntil { details.view<ImageView>(R.id.ivDetailAvatar).showsServerImage() }

        // The fourth character has no banner, so the chat header keeps the placeholder; waiting
        // for the loading bar to hide means the screen has finished its load.
        val max = openChat(5006, 3)
        Stand.waitUntil { max.view<View>(R.id.chatLoadingBar).visibility == View.GONE }
        val avatar = max.view<ImageView>(R.id.ivChatAvatar)
        assertEquals(R.drawable.ic_placeholder_avatar, shadowOf(avatar.drawable).createdFromResId)
    }
}
