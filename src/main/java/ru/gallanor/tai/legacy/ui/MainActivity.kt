/*
 * Shows server characters in two tabs, a catalog with search and a recent list, opens a chat for a
 * tapped character, shows a coin balance and offers app updates. The catalog, search and recents
 * loaders each take a new number from a shared counter, and any reply whose number is no longer
 * the newest is dropped, so the latest request owns the list. On create the activity wires the
 * views, loads the list and account data, starts an update check on a plain thread and registers a
 * receiver for finished downloads. The update path runs checkForUpdate, then offerUpdate on the UI
 * thread, then downloadApk, which stores the download id that the receiver matches before it
 * launches the installer.
 */
package ru.gallanor.tai.legacy.ui

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import ru.gallanor.tai.legacy.BuildConfig
import ru.gallanor.tai.legacy.R
import ru.gallanor.tai.legacy.data.api.RetrofitClient
import ru.gallanor.tai.legacy.data.local.SessionManager
import ru.gallanor.tai.legacy.data.model.CharacterDto
import ru.gallanor.tai.legacy.databinding.ActivityMainBinding
import ru.gallanor.tai.legacy.ui.adapter.CharacterAdapter

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var characterAdapter: CharacterAdapter
    private lateinit var sessionManager: SessionManager

    /**
     * Pending debounced search. Every text change cancels it before starting a new one, so only
     * the last edit inside the 350 ms window reaches searchCharacters.
     */
    private var searchJob: Job? = null
    // Номер последнего запроса списка: более ранний ответ список не трогает
    private var listRequest = 0

    // Вкладки: 1 = Каталог, 2 = Недавние
    private var currentTab = TAB_CATALOG
    /**
     * Holds -1 until downloadApk enqueues an update. The receiver compares each finished download
     * against this id.
     */
    private var downloadId = -1L

    companion object {
        private const val TAB_CATALOG = 1
        private const val TAB_RECENTS = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)
        // Set before loadData and loadBootstrap below launch their requests through
        // RetrofitClient.
        RetrofitClient.sessionManager = sessionManager

        setupViews()
        // The tab is the catalog at start, so this loads the catalog. loadBootstrap runs alongside
        // it and only touches the balance.
        loadData()
        loadBootstrap()

        checkForUpdate()

        // Stays registered until onDestroy, so an update download that finishes while the activity
        // is alive leads straight to the installer.
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onResume() {
        super.onResume()
        // Redraws the badge from the stored balance whenever the screen returns to the front, for
        // example after the profile screen. No network call is made.
        updateBalanceBadge()
    }

    private fun setupViews() {
        // The tapped character's id, name, banner id and description go to the chat as extras.
        // banner_id is sent under the avatar key.
        characterAdapter = CharacterAdapter { character ->
            val intent = Intent(this, ChatActivity::class.java).apply {
                putExtra(ChatActivity.EXTRA_CHARACTER_ID, character.id)
                putExtra(ChatActivity.EXTRA_CHARACTER_NAME, character.name)
                putExtra(ChatActivity.EXTRA_CHARACTER_AVATAR, character.banner_id)
                putExtra(ChatActivity.EXTRA_CHARACTER_DESC, character.description)
            }
            startActivity(intent)
        }

        binding.rvCharacters.layoutManager = LinearLayoutManager(this)
        binding.rvCharacters.adapter = characterAdapter

        // Pull to refresh reloads the current tab and the balance. The spinner stops once the list
        // reply arrives.
        binding.swipeRefresh.setOnRefreshListener {
            loadData()
            loadBootstrap()
        }

        // Табы
        binding.btnTabCatalog.setOnClickListener {
            // A reload happens only on a real tab change. Tapping the active tab does nothing.
            if (currentTab != TAB_CATALOG) { currentTab = TAB_CATALOG; updateTabStyles(); loadData() }
        }
        binding.btnTabRecents.setOnClickListener {
            if (currentTab != TAB_RECENTS) { currentTab = TAB_RECENTS; updateTabStyles(); loadData() }
        }

        binding.btnProfile.setOnClickListener {
            startActivity(Intent(this, ProfileActivity::class.java))
        }

        // Поиск с задержкой
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Example: typing "a" then "b" quickly cancels the "a" job during its delay, so only
            // "ab" is searched 350 ms later. Typing on the recents tab never changes the list.
            override fun afterTextChanged(s: Editable?) {
                searchJob?.cancel()
                val query = s?.toString()?.trim() ?: ""
                searchJob = lifecycleScope.launch {
                    delay(350)
                    if (currentTab == TAB_CATALOG) {
                        searchCharacters(query)
                    }
                }
            }
        })

        // The keyboard search key searches at once, without the delay.
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchCharacters(binding.etSearch.text.toString().trim())
                true
            } else false
        }
    }

    /**
     * Gives the selected tab the primary colours and the other tab the muted surface colours.
     */
    private fun updateTabStyles() {
        if (currentTab == TAB_CATALOG) {
            binding.btnTabCatalog.setBackgroundColor(resources.getColor(R.color.primary))
            binding.btnTabCatalog.setTextColor(resources.getColor(R.color.on_primary))
            binding.btnTabRecents.setBackgroundColor(resources.getColor(R.color.surface_variant))
            binding.btnTabRecents.setTextColor(resources.getColor(R.color.on_surface_secondary))
        } else {
            binding.btnTabCatalog.setBackgroundColor(resources.getColor(R.color.surface_variant))
            binding.btnTabCatalog.setTextColor(resources.getColor(R.color.on_surface_secondary))
            binding.btnTabRecents.setBackgroundColor(resources.getColor(R.color.primary))
            binding.btnTabRecents.setTextColor(resources.getColor(R.color.on_primary))
        }
    }

    private fun loadData() {
        if (currentTab == TAB_CATALOG) loadCatalog() else loadRecents()
    }

    private fun loadCatalog() {
        setLoading(true)
        // Example: the catalog takes number 3, then a search takes 4. When the catalog reply
        // arrives, 3 differs from 4, so it returns without touching the list or the spinner and
        // leaves both to the search.
        val request = ++listRequest
        lifecycleScope.launch {
            try {
                val response = RetrofitClient.api.getCharacters()
                if (request != listRequest) return@launch
                setLoading(false)
                val chars = response.characters
                characterAdapter.submitList(chars)
                binding.tvEmptyState.visibility = if (chars.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                setLoading(false)
                Toast.makeText(this@MainActivity, "Ошибка загрузки каталога", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun searchCharacters(query: String) {
        // An empty or blank query, such as a cleared box, reloads the full catalog instead of
        // searching.
        if (query.isBlank()) { loadCatalog(); return }
        setLoading(true)
        val request = ++listRequest
        lifecycleScope.launch {
            try {
                val response = RetrofitClient.api.searchCharacters(query)
                if (request != listRequest) return@launch
                setLoading(false)
                val chars = response.characters
                characterAdapter.submitList(chars)
                binding.tvEmptyState.visibility = if (chars.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                setLoading(false)
                Toast.makeText(this@MainActivity, "Ошибка поиска", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun loadRecents() {
        setLoading(true)
        val request = ++listRequest
        lifecycleScope.launch {
            try {
                val response = RetrofitClient.api.getRecentCharacters(50)
                if (request != listRequest) return@launch
                setLoading(false)
                // Each recent entry is copied field by field into a CharacterDto, so the adapter
                // gets the same type as it does for catalog lists.
                val chars = response.characters.map { dto ->
                    CharacterDto(dto.id, dto.name, dto.description, dto.banner_id, dto.category_names)
                }
                characterAdapter.submitList(chars)
                binding.tvEmptyState.visibility = if (chars.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                setLoading(false)
                Toast.makeText(this@MainActivity, "Ошибка загрузки недавних", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * When the reply has a user, stores coins, tickets and the pro and ultra flags, then refreshes
     * the badge. A null user or any error leaves the stored balance and the badge unchanged.
     */
    private fun loadBootstrap() {
        lifecycleScope.launch {
            try {
                val bootstrap = RetrofitClient.api.getBootstrap()
                val user = bootstrap.user
                if (user != null) {
                    sessionManager.saveBalance(user.rcoins, user.tickets, user.is_pro, user.is_ultra)
                    updateBalanceBadge()
                }
            } catch (e: Exception) { /* silent */ }
        }
    }

    private fun updateBalanceBadge() {
        binding.tvRCoinsBadge.text = "${sessionManager.rCoins} RC"
    }

    /**
     * While the pull-to-refresh spinner is showing, the centre progress bar stays hidden so only
     * one indicator appears. Finishing always stops the pull spinner.
     */
    private fun setLoading(loading: Boolean) {
        if (!binding.swipeRefresh.isRefreshing) {
            binding.mainProgressBar.visibility = if (loading) View.VISIBLE else View.GONE
        }
        if (!loading) binding.swipeRefresh.isRefreshing = false
    }

    // ── Авто-обновление ──────────────────────────────────────────────────────

    private val downloadReceiver = object : BroadcastReceiver() {
        // The download id extra defaults to -1 when absent. Completions of other downloads fail
        // the id check and are ignored.
        override fun onReceive(ctx: Context, intent: Intent) {
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            if (id == downloadId) {
                val dm = ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val q = DownloadManager.Query().setFilterById(id)
                val cursor = dm.query(q)
                // Only a row with a successful status leads to install. Failed rows are just
                // closed.
                if (cursor.moveToFirst()) {
                    val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        val localUri = cursor.getString(
                            cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)
                        )
                        // From API 24 a file URI can't be handed to another app, so the local path
                        // is turned into a content URI through the FileProvider authority. Older
                        // versions pass the file URI as it is.
                        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            val path = Uri.parse(localUri).path ?: ""
                            val file = File(path)
                            FileProvider.getUriForFile(ctx, "ru.gallanor.tai.legacy.fileprovider", file)
                        } else {
                            Uri.parse(localUri)
                        }
                        val i = Intent(Intent.ACTION_VIEW).apply {
                            setDataAndType(uri, "application/vnd.android.package-archive")
                            // The read grant lets the installer open the content URI.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        }
                        startActivity(i)
                    }
                }
                cursor.close()
            }
        }
    }

    /**
     * Below API 20, swaps in the socket factory of a TLS 1.2 context. Any error keeps the default
     * factory.
     */
    private fun enableTls12IfNecessary(conn: HttpURLConnection) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            if (conn is HttpsURLConnection) {
                try {
                    val sslContext = SSLContext.getInstance("TLSv1.2")
                    sslContext.init(null, null, null)
                    conn.sslSocketFactory = sslContext.socketFactory
                } catch (_: Exception) {}
            }
        }
    }

    private fun checkForUpdate() {
        // The connection blocks, so it runs on a separate thread and hands its result to the UI
        // through runOnUiThread. A non-200 reply or any exception ends the check silently, with no
        // message.
        Thread {
            try {
                val url = URL(BuildConfig.VERSION_JSON_URL)
                val conn = url.openConnection() as HttpURLConnection
                enableTls12IfNecessary(conn)
                conn.connectTimeout = 7000
                conn.readTimeout = 7000
                conn.requestMethod = "GET"
                conn.setRequestProperty("Accept", "application/json")

                if (conn.responseCode == 200) {
                    val body = conn.inputStream.bufferedReader().use { it.readText() }
                    val json = JSONObject(body)
                    // A missing versionCode reads as 0, which is never above the installed code.
                    // Example: remote 42 against installed 41 offers the update, while 41 against
                    // 41 does not.
                    val remoteCode = json.optInt("versionCode", 0)
                    val remoteName = json.optString("versionName", "")
                    // When the JSON has no legacy_apk_url, the path from BuildConfig is used.
                    val apkUrl = json.optString("legacy_apk_url", BuildConfig.LEGACY_APK_URL_PATH)
                    if (remoteCode > BuildConfig.VERSION_CODE) {
                        // An address that starts with "http" is used as it is. Anything else is
                        // resolved against the API base URL the way a relative link is, so a
                        // leading slash replaces the whole base path.
                        val fullUrl = if (apkUrl.startsWith("http")) apkUrl else URL(URL(BuildConfig.API_BASE_URL), apkUrl).toString()
                        runOnUiThread { offerUpdate(remoteName, fullUrl) }
                    }
                }
                conn.disconnect()
            } catch (_: Exception) {}
        }.start()
    }

    private fun offerUpdate(versionName: String, apkUrl: String) {
        // The check thread can answer after the user has left, so no dialog is built for a
        // finishing activity.
        if (isFinishing) return
        AlertDialog.Builder(this)
            .setTitle("Доступно обновление")
            .setMessage("Версия $versionName готова к установке.")
            .setPositiveButton("Установить") { _, _ -> downloadApk(apkUrl) }
            .setNegativeButton("Позже", null)
            .show()
    }

    /**
     * Downloads into the app's external Downloads folder under a fixed file name, with a
     * notification that stays after completion.
     */
    private fun downloadApk(apkUrl: String) {
        val dm = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(apkUrl)
        val req = DownloadManager.Request(uri).apply {
            setTitle("TAI Legacy — обновление")
            setDescription("Загрузка новой версии…")
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setDestinationInExternalFilesDir(
                this@MainActivity,
                Environment.DIRECTORY_DOWNLOADS,
                "TAI-Legacy-update.apk"
            )
        }
        // The receiver reads this id to pick out this download when it completes.
        downloadId = dm.enqueue(req)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception raised while unregistering the receiver is ignored.
        try { unregisterReceiver(downloadReceiver) } catch (_: Exception) {}
    }
}
