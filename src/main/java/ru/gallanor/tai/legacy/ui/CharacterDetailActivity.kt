/*
 * Shows one character's name, description and avatar from Intent extras at once, then refreshes
 * the author and description from the server in a coroutine bound to the activity's lifecycle. The
 * start-chat button forwards the same Intent values to ChatActivity and closes this screen.
 */
package ru.gallanor.tai.legacy.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.gallanor.tai.legacy.data.api.RetrofitClient
import ru.gallanor.tai.legacy.databinding.ActivityCharacterDetailBinding
import ru.gallanor.tai.legacy.util.ImageLoader

class CharacterDetailActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCharacterDetailBinding

    /**
     * An empty id is kept when the extra is missing, which later skips the server request.
     */
    private var charId: String = ""
    private var charName: String = ""
    private var charAvatar: String? = null
    private var charDesc: String? = null

    companion object {
        const val EXTRA_CHAR_ID = "detail_char_id"
        const val EXTRA_CHAR_NAME = "detail_char_name"
        const val EXTRA_CHAR_AVATAR = "detail_char_avatar"
        const val EXTRA_CHAR_DESC = "detail_char_desc"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCharacterDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Читаем данные из Intent
        charId = intent.getStringExtra(EXTRA_CHAR_ID) ?: ""
        charName = intent.getStringExtra(EXTRA_CHAR_NAME) ?: "Персонаж"
        charAvatar = intent.getStringExtra(EXTRA_CHAR_AVATAR)
        charDesc = intent.getStringExtra(EXTRA_CHAR_DESC)

        binding.btnDetailBack.setOnClickListener { finish() }

        // Показываем то что уже есть
        binding.tvDetailName.text = charName
        binding.tvDetailDescription.text = charDesc ?: "Нет описания"

        // A value starting with "http" (also "https") is used unchanged, otherwise it is prefixed,
        // so "abc.png" becomes "api/content/image/abc.png"; a null avatar stays null and
        // ImageLoader gets null.
        val avatarUrl = charAvatar?.let {
            if (it.startsWith("http")) it else "api/content/image/${it}"
        }
        ImageLoader.load(avatarUrl, binding.ivDetailAvatar)

        // Кнопка "Начать чат"
        binding.btnStartChat.setOnClickListener {
            val intent = Intent(this, ChatActivity::class.java).apply {
                // Chat gets the raw avatar value, not avatarUrl.
                putExtra(ChatActivity.EXTRA_CHARACTER_ID, charId)
                putExtra(ChatActivity.EXTRA_CHARACTER_NAME, charName)
                putExtra(ChatActivity.EXTRA_CHARACTER_AVATAR, charAvatar)
                putExtra(ChatActivity.EXTRA_CHARACTER_DESC, charDesc)
            }
            startActivity(intent)
            // Finishing removes this screen from the back stack, so leaving the chat does not
            // return here.
            finish()
        }

        // Загружаем актуальные данные с сервера (автор, описание)
        if (charId.isNotBlank()) {
            lifecycleScope.launch {
                try {
                    val char = RetrofitClient.api.getCharacterDetail(charId)
                    // The author row is shown only when the server sends a name; otherwise its
                    // visibility is left as it was.
                    char.author_name?.let {
                        binding.tvDetailAuthor.text = "Автор: $it"
                        binding.tvDetailAuthor.visibility = View.VISIBLE
                    }
                    // A null or blank server description does not overwrite the text taken from
                    // the Intent.
                    if (!char.description.isNullOrBlank()) {
                        binding.tvDetailDescription.text = char.description
                    }
                } catch (_: Exception) {
                    // Остаёмся с данными из Intent
                }
            }
        }
    }
}
