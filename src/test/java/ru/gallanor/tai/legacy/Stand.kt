package ru.gallanor.tai.legacy

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import java.nio.file.Paths
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.gallanor.tai.legacy.data.api.RetrofitClient
import ru.gallanor.tai.legacy.data.local.SessionManager
import ru.gallanor.tai.legacy.data.model.RequestCodeRequest
import ru.gallanor.tai.legacy.data.model.VerifyCodeRequest
import ru.gallanor.tai.legacy.ui.SplashActivity
import stub.TaiServer

/** The server stand-in, started once, with the app's setting pointed at it before the app reads it. */
object Stand {
    val server: TaiServer by lazy {
        TaiServer(0, Paths.get("stubs/server/catalog.json"), 97).also {
            System.setProperty("tai.api.base.url", it.baseUrl())
        }
    }

    /** Signs a new Telegram ID in against the stand-in, as the login screen does, and saves the session. */
    fun signIn(telegramId: Long): SessionManager {
        server
        val session = SessionManager(RuntimeEnvironment.getApplication())
        RetrofitClient.sessionManager = session
        runBlocking {
            RetrofitClient.api.requestCode(RequestCodeRequest(telegramId))
            val response = RetrofitClient.api.verifyCode(VerifyCodeRequest(telegramId, server.pendingCode(telegramId)))
            session.saveSession(response.session_token!!, response.user_id!!, response.username!!)
        }
        return session
    }

    /** Starts the launcher and then the screen that it opens. */
    fun launch(): AppCompatActivity {
        server
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next: Intent = shadowOf(splash).nextStartedActivity
        val type = Class.forName(next.component!!.className).asSubclass(AppCompatActivity::class.java)
        return Robolectric.buildActivity(type, next).setup().get()
    }

    /**
     * Runs the main looper, its clock stepping by stepMs, until the condition holds; the app's
     * requests run on other threads.
     */
    fun waitUntil(stepMs: Long = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }
}

fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

fun <T : View> View.view(id: Int): T = findViewById<T>(id)!!

/** True once ImageLoader has put the stand-in's 32-pixel image in place of the 48-pixel placeholder. */
fun ImageView.showsServerImage() = (drawable as? BitmapDrawable)?.bitmap?.width == 32
