package ru.gallanor.tai.legacy

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import ru.gallanor.tai.legacy.data.api.RetrofitClient

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {

    @Test
    fun authHeadersFollowTheSavedSession() {
        val session = Stand.signIn(3001)
        assertEquals(3001L, runBlocking { RetrofitClient.api.getBootstrap() }.user!!.id)

        // The client reads the token on every call: once it is cleared, no header is sent.
        session.logout()
        val error = runCatching { runBlocking { RetrofitClient.api.getBootstrap() } }.exceptionOrNull()
        assertEquals(401, (error as HttpException).code())
    }
}
