/*
 * Builds one shared OkHttp client and Retrofit proxy for the TaiApi endpoints. Every request
 * passes through an interceptor that adds the app's User-Agent and version-code headers. When the
 * session manager set on this object holds a token, the interceptor also sends that token as a
 * Bearer Authorization header and as a tai_session cookie. The client and proxy are created lazily
 * on first access, and sessionManager is read per request, so it can be assigned before or after
 * they are built.
 */
package ru.gallanor.tai.legacy.data.api

import android.os.Build
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.gallanor.tai.legacy.BuildConfig
import ru.gallanor.tai.legacy.data.local.SessionManager
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object RetrofitClient {
    val BASE_URL = BuildConfig.API_BASE_URL
    /**
     * While this is null, or holds no token, requests go out without the Authorization and Cookie
     * headers.
     */
    var sessionManager: SessionManager? = null

    private val authInterceptor = Interceptor { chain ->
        val request = chain.request().newBuilder()
            .header("User-Agent", "TaiAndroidLegacy/${BuildConfig.VERSION_NAME}")
            .header(
                "X-TAI-Android-Version-Code",
                BuildConfig.VERSION_CODE.toString(),
            )
            .apply {
                val token = sessionManager?.token
                if (token != null) {
                    // header() replaces any existing value of the same name instead of appending a
                    // second one.
                    header("Authorization", "Bearer $token")
                    header("Cookie", "tai_session=$token")
                }
            }
            .build()
        chain.proceed(request)
    }

    private fun enableTls12OnPreLollipop(builder: OkHttpClient.Builder) {
        // LOLLIPOP_MR1 is API 22, so API 22 and up keep the platform defaults and only API 21 and
        // lower continue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) return
        try {
            val trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm(),
            )
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            // The two-argument sslSocketFactory takes the X509TrustManager explicitly; the
            // one-argument form below is used only when none is found.
            val trustManager = trustManagers.firstOrNull { it is X509TrustManager } as? X509TrustManager
            val sslContext = SSLContext.getInstance("TLSv1.2")
            sslContext.init(null, trustManagers, null)
            if (trustManager != null) {
                builder.sslSocketFactory(sslContext.socketFactory, trustManager)
            } else {
                builder.sslSocketFactory(sslContext.socketFactory)
            }
            // Specs are tried in order: a modern spec limited to TLS 1.2, then the compatible
            // spec, then cleartext for http URLs.
            builder.connectionSpecs(
                listOf(
                    ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build(),
                    ConnectionSpec.COMPATIBLE_TLS,
                    ConnectionSpec.CLEARTEXT,
                ),
            )
        } catch (_: Exception) {
            // The platform TLS defaults stay in place if they cannot be adjusted.
        }
    }

    /**
     * Connect times out after 30 s, and each read or write after 60 s.
     */
    val okHttpClient: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
        // Must run before build(), because the client copies the builder's TLS settings when it is
        // built.
        enableTls12OnPreLollipop(builder)
        builder.build()
    }

    /**
     * Reading api first also builds okHttpClient; Retrofit rejects a BASE_URL whose path does not
     * end in a slash.
     */
    val api: TaiApi by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(TaiApi::class.java)
    }
}
