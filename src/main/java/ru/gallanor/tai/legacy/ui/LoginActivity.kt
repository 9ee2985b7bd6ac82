/*
 * Runs a two-step sign-in: the user enters a numeric Telegram ID, the server is asked to send a
 * code, then the entered code is checked against that ID. Both steps are layouts on one screen,
 * switched by visibility, and currentTelegramId carries the ID from the first step to the second.
 * Each network call runs in lifecycleScope, framed by setLoading and showError or hideError. A
 * verified session is saved through SessionManager before MainActivity opens and this activity
 * finishes.
 */
package ru.gallanor.tai.legacy.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.gallanor.tai.legacy.data.api.RetrofitClient
import ru.gallanor.tai.legacy.data.local.SessionManager
import ru.gallanor.tai.legacy.data.model.RequestCodeRequest
import ru.gallanor.tai.legacy.data.model.VerifyCodeRequest
import ru.gallanor.tai.legacy.databinding.ActivityLoginBinding

class LoginActivity : AppCompatActivity() {

    lateinit var binding: ActivityLoginBinding
    lateinit var sessionManager: SessionManager
    /**
     * Zero until an ID passes validation; after that it holds the last valid ID entered, set
     * before its request is known to succeed.
     */
    private var currentTelegramId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sessionManager = SessionManager(this)
        // The same SessionManager instance is handed to RetrofitClient before either request can
        // be started.
        RetrofitClient.sessionManager = sessionManager

        // Шаг 1: запросить код
        binding.btnRequestCode.setOnClickListener {
            val idStr = binding.etTelegramId.text.toString().trim()
            val telegramId = idStr.toLongOrNull()
            // toLongOrNull rejects blanks, letters and values beyond Long range; zero and
            // negatives are rejected as well, so both "0" and "-5" show the error.
            if (telegramId == null || telegramId <= 0) {
                showError("Введите корректный Telegram ID (число)")
                return@setOnClickListener
            }
            currentTelegramId = telegramId
            requestCode(telegramId)
        }

        // Шаг 2: подтвердить код
        binding.btnVerifyCode.setOnClickListener {
            val code = binding.etAuthCode.text.toString().trim()
            if (code.isBlank()) {
                showError("Введите код подтверждения")
                return@setOnClickListener
            }
            verifyCode(currentTelegramId, code)
        }

        // Назад на шаг 1
        binding.btnBackToStep1.setOnClickListener {
            binding.step2Layout.visibility = View.GONE
            binding.step1Layout.visibility = View.VISIBLE
            binding.tvLoginError.visibility = View.GONE
        }

        // Открыть Telegram бота
        binding.btnOpenTelegramBot.setOnClickListener {
            // ACTION_VIEW throws when no installed app can open the link; the toast then tells the
            // user where to find the bot instead.
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/SampleAuthBot"))
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(this, "Бот в Telegram: @SampleAuthBot", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun requestCode(telegramId: Long) {
        setLoading(true)
        hideError()
        lifecycleScope.launch {
            try {
                val response = RetrofitClient.api.requestCode(RequestCodeRequest(telegramId))
                setLoading(false)
                if (response.success) {
                    // Перейти на шаг 2
                    binding.step1Layout.visibility = View.GONE
                    binding.step2Layout.visibility = View.VISIBLE
                    binding.etAuthCode.requestFocus()
                    Toast.makeText(this@LoginActivity, "Код отправлен в Telegram бот", Toast.LENGTH_SHORT).show()
                } else {
                    // Message precedence is the server's error text, then its message, then a
                    // fixed fallback.
                    showError(response.error ?: response.message ?: "Не удалось отправить код")
                }
            } catch (e: Exception) {
                setLoading(false)
                showError("Ошибка сети: ${e.localizedMessage ?: "проверьте подключение"}")
            }
        }
    }

    private fun verifyCode(telegramId: Long, code: String) {
        setLoading(true)
        hideError()
        lifecycleScope.launch {
            try {
                val response = RetrofitClient.api.verifyCode(VerifyCodeRequest(telegramId, code))
                setLoading(false)
                // A success flag alone is not enough; without a non-blank token nothing is saved
                // and the error path runs.
                if (response.success && !response.session_token.isNullOrBlank()) {
                    val userId = response.user_id ?: telegramId
                    // With user_id and username both absent and telegramId 12345, the stored name
                    // becomes "Пользователь 12345".
                    val username = response.username ?: "Пользователь $userId"
                    sessionManager.saveSession(response.session_token, userId, username)
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                    // Finishing removes the login screen, so Back from MainActivity does not
                    // return here.
                    finish()
                } else {
                    showError(response.error ?: "Неверный код подтверждения")
                }
            } catch (e: Exception) {
                setLoading(false)
                showError("Ошибка проверки кода: ${e.localizedMessage ?: "попробуйте снова"}")
            }
        }
    }

    /**
     * Both action buttons are disabled while a request runs, so a second request cannot be
     * launched on top of the first; the back button stays enabled.
     */
    fun setLoading(loading: Boolean) {
        binding.loginProgressBar.visibility = if (loading) View.VISIBLE else View.GONE
        binding.btnRequestCode.isEnabled = !loading
        binding.btnVerifyCode.isEnabled = !loading
    }

    fun showError(msg: String) {
        binding.tvLoginError.text = msg
        binding.tvLoginError.visibility = View.VISIBLE
    }

    private fun hideError() { binding.tvLoginError.visibility = View.GONE }
}
