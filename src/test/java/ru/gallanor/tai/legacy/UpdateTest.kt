/*
 * Runs the in-app update flow under Robolectric against Stand's server. No offer appears while the
 * server reports version 97, and an offer appears once it reports 98. Declining that offer starts
 * no download. Accepting it makes a DownloadManager request, and once the test completes that
 * download the file goes to the package installer through a content URI.
 */
package ru.gallanor.tai.legacy

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import java.io.File
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import ru.gallanor.tai.legacy.ui.MainActivity

@RunWith(RobolectricTestRunner::class)
class UpdateTest {

    /**
     * Puts the served version back to 97 after each test, so a raised version does not bring an
     * update offer into later tests.
     */
    @After
    fun resetVersion() = Stand.server.setVersionCode(97)

    private fun launchMain(): MainActivity {
        val main = Stand.launch() as MainActivity
        // Waiting for the badge to read "0 RC" means the screen has its balance from the server
        // before the test looks for dialogs.
        Stand.waitUntil { main.view<TextView>(R.id.tvRCoinsBadge).text.toString() == "0 RC" }
        return main
    }

    @Test
    fun newerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        Stand.signIn(7001)
        launchMain()
        // The pause and the empty wait give a late version check time to show a dialog, so the
        // null below means none was offered.
        Thread.sleep(300)
        Stand.waitUntil { true }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        Stand.server.setVersionCode(98)
        val first = launchMain()
        Stand.waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val later = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        later.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Stand.waitUntil { !later.isShowing }
        // Declining must leave DownloadManager without any request.
        assertEquals(0, shadowOf(first.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).requestCount)

        val main = launchMain()
        // The offer must come back as a new dialog on the next launch, even though it was
        // declined.
        Stand.waitUntil { ShadowAlertDialog.getLatestAlertDialog() !== later }
        val offer = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Доступно обновление", shadowOf(offer).title.toString())
        assertTrue(shadowOf(offer).message.contains("1.12.98-legacy"))
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The test plays DownloadManager: it fetches the APK into the request's destination.
        val manager = main.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        Stand.waitUntil { shadowOf(manager).requestCount == 1 }
        val id = manager.query(DownloadManager.Query()).use {
            it.moveToFirst()
            it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID))
        }
        val shadowRequest = shadowOf(shadowOf(manager).getRequest(id))
        // The request fetches the server's APK path under the base URL and saves it as
        // TAI-Legacy-update.apk in the app's external Download directory.
        assertEquals(Stand.server.baseUrl() + "static/app/TAI-Legacy.apk", shadowRequest.uri.toString())
        val file = File(shadowRequest.destination.path!!)
        assertEquals(File(main.getExternalFilesDir("Download"), "TAI-Legacy-update.apk"), file)
        file.parentFile!!.mkdirs()
        file.writeBytes(URL(shadowRequest.uri.toString()).readBytes())
        shadowRequest.status = DownloadManager.STATUS_SUCCESSFUL
        // Marking the request successful and broadcasting completion with its id is what makes the
        // app pass the file on.
        main.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        Stand.waitUntil { true }

        val install = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The installer gets a FileProvider content URI, not a file path, and reading it back must
        // give the downloaded bytes.
        assertEquals("content://ru.gallanor.tai.legacy.fileprovider/downloads/TAI-Legacy-update.apk", install.data.toString())
        assertTrue(main.contentResolver.openInputStream(install.data!!)!!.readBytes().contentEquals(file.readBytes()))
    }
}
