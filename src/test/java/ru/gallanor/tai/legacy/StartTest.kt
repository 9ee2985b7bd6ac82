/*
 * Checks launch routing under Robolectric: with no session Stand.launch gives LoginActivity, and
 * after Stand.signIn(1001) it gives MainActivity with its rvCharacters view present.
 */
package ru.gallanor.tai.legacy

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.gallanor.tai.legacy.ui.LoginActivity
import ru.gallanor.tai.legacy.ui.MainActivity

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherOpensLoginWithoutSessionAndCatalogWithOne() {
        assertTrue(Stand.launch() is LoginActivity)

        Stand.signIn(1001)
        val main = Stand.launch() as MainActivity
        assertTrue(main.view<android.view.View>(R.id.rvCharacters) != null)
    }
}
