package ru.gallanor.tai.legacy.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ru.gallanor.tai.legacy.R
import ru.gallanor.tai.legacy.data.local.SessionManager

/**
 * The launcher: opens the catalog when a session is saved, the login screen otherwise.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val next = if (SessionManager(this).isLoggedIn) MainActivity::class.java else LoginActivity::class.java
        startActivity(Intent(this, next))
        finish()
    }
}
