/*
 * Shows the signed-in user's profile from values that SessionManager already holds, so opening the
 * screen makes no network call; the balance fields show whatever the last bootstrap cached. The
 * subscription badge takes its text and visibility from one nullable value. Logout runs in
 * lifecycleScope and keeps a fixed order: it tells the server, clears the saved session, starts
 * LoginActivity in a fresh task, then finishes this screen.
 */
package ru.gallanor.tai.legacy.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.gallanor.tai.legacy.data.api.RetrofitClient
import ru.gallanor.tai.legacy.data.local.SessionManager
import ru.gallanor.tai.legacy.databinding.ActivityProfileBinding

class ProfileActivity : AppCompatActivity() {

    private lateinit var binding: ActivityProfileBinding
    private lateinit var sessionManager: SessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sessionManager = SessionManager(this)

        // Shows what SessionManager holds: the session and the balance that the bootstrap cached.
        binding.tvProfileUsername.text = sessionManager.username ?: ""
        binding.tvProfileUserId.text = "ID: ${sessionManager.userId}"
        binding.tvProfileRCoins.text = "${sessionManager.rCoins} RC"
        binding.tvProfileTickets.text = "Билеты: ${sessionManager.tickets}"
        // When both flags are set the badge reads ULTRA, because isUltra is checked first; when
        // neither is set the null both empties the text and hides the badge.
        val subscription = when {
            sessionManager.isUltra -> "ULTRA"
            sessionManager.isPro -> "PRO"
            else -> null
        }
        binding.tvSubscriptionBadge.text = subscription
        binding.tvSubscriptionBadge.visibility = if (subscription == null) View.GONE else View.VISIBLE

        binding.btnProfileBack.setOnClickListener { finish() }
        binding.btnLogout.setOnClickListener { logout() }
    }

    private fun logout() {
        lifecycleScope.launch {
            try {
                // This call comes before sessionManager.logout(), so the request can still carry
                // the saved token; ApiClientTest shows that the client reads the token on every
                // call.
                RetrofitClient.api.logout()
            } catch (_: Exception) {
                // The local session ends even when the server could not be told.
            }
            // Runs after any outcome of the server call, including HTTP errors such as a session
            // the server has already ended.
            sessionManager.logout()
            // A new task, so Back from the login screen does not return to the catalog.
            startActivity(
                Intent(this@ProfileActivity, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
            )
            finish()
        }
    }
}
