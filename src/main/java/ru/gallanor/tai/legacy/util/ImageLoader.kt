package ru.gallanor.tai.legacy.util

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.util.concurrent.Executors
import okhttp3.Request
import ru.gallanor.tai.legacy.R
import ru.gallanor.tai.legacy.data.api.RetrofitClient

/**
 * Loads an image into an ImageView off the main thread, through RetrofitClient's client.
 */
object ImageLoader {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val executor = Executors.newFixedThreadPool(2)

    /**
     * url is absolute, relative to the API's base URL ("api/content/image/ID"), or null. The
     * placeholder shows for null and stays on a failure.
     */
    fun load(url: String?, view: ImageView) {
        view.setImageResource(R.drawable.ic_placeholder_avatar)
        // A recycled row may be given another url before this one arrives.
        view.tag = url
        if (url == null) return
        val fullUrl = if (url.startsWith("http")) url else RetrofitClient.BASE_URL + url
        executor.execute {
            val bitmap = try {
                RetrofitClient.okHttpClient.newCall(Request.Builder().url(fullUrl).build()).execute().use { response ->
                    val bytes = response.body()?.bytes()
                    if (response.isSuccessful && bytes != null) BitmapFactory.decodeByteArray(bytes, 0, bytes.size) else null
                }
            } catch (_: Exception) {
                null
            }
            if (bitmap != null) {
                mainHandler.post { if (view.tag == url) view.setImageBitmap(bitmap) }
            }
        }
    }
}
