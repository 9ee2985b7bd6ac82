/*
 * Chat screen for one character. onCreate reads the character's fields from the launching Intent
 * and closes at once if the id is blank. It then builds the header and message list, and loads
 * earlier messages from the API. sendMessage adds the user's message to the list locally, then
 * calls the API in lifecycleScope and appends the reply text. isSending and the disabled send
 * button allow only one request at a time, and both the success and failure paths reset them.
 */
package ru.gallanor.tai.legacy.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.launch
import ru.gallanor.tai.legacy.data.api.RetrofitClient
import ru.gallanor.tai.legacy.data.model.ChatMessageDto
import ru.gallanor.tai.legacy.data.model.ChatSendRequest
import ru.gallanor.tai.legacy.databinding.ActivityChatBinding
import ru.gallanor.tai.legacy.ui.adapter.ChatMessageAdapter
import ru.gallanor.tai.legacy.util.ImageLoader

class ChatActivity : AppCompatActivity() {

    private lateinit var binding: ActivityChatBinding
    private lateinit var messageAdapter: ChatMessageAdapter
    
    /**
     * Defaults to empty when the extra is absent, and that case is rejected in onCreate before any
     * API call is made with it.
     */
    private var characterId: String = ""
    private var characterName: String = ""
    private var characterAvatar: String? = null
    private var characterDesc: String? = null

    /**
     * Set at the start of sendMessage and cleared in both the success and catch branches; the
     * click handler ignores taps while it is true.
     */
    private var isSending: Boolean = false

    companion object {
        const val EXTRA_CHARACTER_ID = "extra_char_id"
        const val EXTRA_CHARACTER_NAME = "extra_char_name"
        const val EXTRA_CHARACTER_AVATAR = "extra_char_avatar"
        const val EXTRA_CHARACTER_DESC = "extra_char_desc"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Считываем данные из Intent
        characterId = intent.getStringExtra(EXTRA_CHARACTER_ID) ?: ""
        characterName = intent.getStringExtra(EXTRA_CHARACTER_NAME) ?: "Персонаж"
        characterAvatar = intent.getStringExtra(EXTRA_CHARACTER_AVATAR)
        characterDesc = intent.getStringExtra(EXTRA_CHARACTER_DESC)

        if (characterId.isBlank()) {
            Toast.makeText(this, "Персонаж не найден", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // setupViews must run first because it assigns the lateinit messageAdapter, which
        // loadHistory uses once the history arrives.
        setupViews()
        loadHistory()
    }

    private fun setupViews() {
        binding.tvChatName.text = characterName
        
        // Прогрузка аватара в шапку
        val avatarPath = characterAvatar
        // A relative path gets a prefix, e.g. "a.png" becomes "api/content/image/a.png". Values
        // starting with "http" pass unchanged, and so does null, because null?.startsWith is null,
        // not false.
        val fullAvatarUrl = if (avatarPath?.startsWith("http") == false) {
            "api/content/image/$avatarPath"
        } else avatarPath

        ImageLoader.load(fullAvatarUrl, binding.ivChatAvatar)

        binding.btnBack.setOnClickListener { finish() }

        binding.btnCharacterInfo.setOnClickListener {
            val intent = Intent(this, CharacterDetailActivity::class.java).apply {
                putExtra(CharacterDetailActivity.EXTRA_CHAR_ID, characterId)
                putExtra(CharacterDetailActivity.EXTRA_CHAR_NAME, characterName)
                putExtra(CharacterDetailActivity.EXTRA_CHAR_AVATAR, characterAvatar)
                putExtra(CharacterDetailActivity.EXTRA_CHAR_DESC, characterDesc)
            }
            startActivity(intent)
        }

        // Инициализация адаптера и RecyclerView
        messageAdapter = ChatMessageAdapter(characterName)
        val layoutManager = LinearLayoutManager(this).apply {
            // Anchors items to the bottom so a short conversation sits next to the input, as in a
            // chat.
            stackFromEnd = true 
        }
        binding.rvMessages.layoutManager = layoutManager
        binding.rvMessages.adapter = messageAdapter

        // Действие при клике на "Отправить"
        binding.btnSend.setOnClickListener {
            val text = binding.etMessageInput.text.toString().trim()
            // Input is trimmed, so whitespace-only text sends nothing, and taps during a pending
            // request are dropped.
            if (text.isNotBlank() && !isSending) {
                sendMessage(text)
            }
        }
    }

    /**
     * Загружает историю переписки через Retrofit
     */
    private fun loadHistory() {
        binding.chatLoadingBar.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                // Suspends in lifecycleScope, so the work is tied to the activity's lifecycle and
                // the UI is updated on the main thread.
                val response = RetrofitClient.api.getChatHistory(characterId)
                binding.chatLoadingBar.visibility = View.GONE
                
                messageAdapter.setMessages(response.history)
                if (response.history.isNotEmpty()) {
                    // Jumps to the last index, e.g. 5 messages give position 4; for an empty list
                    // it is skipped, since -1 is not a valid position.
                    binding.rvMessages.scrollToPosition(response.history.size - 1)
                }
            } catch (e: Exception) {
                binding.chatLoadingBar.visibility = View.GONE
                Toast.makeText(this@ChatActivity, "Не удалось загрузить историю диалога", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Отправляет сообщение пользователя в API и отображает ответ персонажа
     */
    private fun sendMessage(text: String) {
        isSending = true
        binding.btnSend.isEnabled = false
        // Cleared before the request, so on failure the text is not restored, although the user
        // message stays in the list.
        binding.etMessageInput.setText("") // Сразу очищаем поле

        // Добавляем сообщение юзера локально (визуально)
        val userMsg = ChatMessageDto(
            role = "user",
            content = text,
            timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date())
        )
        // Shown before the server answers, so the list can hold a message the server never
        // received.
        messageAdapter.addMessage(userMsg)
        binding.rvMessages.smoothScrollToPosition(messageAdapter.itemCount - 1)

        // Включаем индикатор печати
        binding.llTypingIndicator.visibility = View.VISIBLE
        binding.tvTypingText.text = "$characterName печатает..."

        // A new random UUID for each call to sendMessage, sent with the request as request_id.
        val requestId = UUID.randomUUID().toString()
        lifecycleScope.launch {
            try {
                val request = ChatSendRequest(
                    message = text,
                    request_id = requestId
                )
                val response = RetrofitClient.api.sendMessage(characterId, request)
                
                // Выключаем индикатор печати
                binding.llTypingIndicator.visibility = View.GONE
                isSending = false
                binding.btnSend.isEnabled = true

                // Prefers reply and falls back to model_message.content; if both are null or
                // blank, no bot message is added, but the indicator is already hidden.
                val aiText = response.reply ?: response.model_message?.content
                if (!aiText.isNullOrBlank()) {
                    val botMsg = ChatMessageDto(
                        role = "assistant",
                        content = aiText,
                        timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date())
                    )
                    messageAdapter.addMessage(botMsg)
                    binding.rvMessages.smoothScrollToPosition(messageAdapter.itemCount - 1)
                }
            } catch (e: Exception) {
                // Repeats the success path's reset so the button and indicator are never left
                // stuck after a failure.
                binding.llTypingIndicator.visibility = View.GONE
                isSending = false
                binding.btnSend.isEnabled = true
                // localizedMessage can be null, and then the fixed network-failure text is shown
                // instead.
                Toast.makeText(this@ChatActivity, "Ошибка отправки: ${e.localizedMessage ?: "сбой сети"}", Toast.LENGTH_LONG).show()
            }
        }
    }
}
