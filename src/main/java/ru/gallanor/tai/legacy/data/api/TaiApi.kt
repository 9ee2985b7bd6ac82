/*
 * Declares the backend's HTTP endpoints as suspend functions that Retrofit implements, with JSON
 * bodies and responses mapped by the Gson converter from RetrofitClient. Relative paths resolve
 * against the client's base URL. The auth calls post request bodies to obtain or end a session.
 * The v2 calls read catalog, recents and chat data and send chat messages. All of them carry the
 * headers added by RetrofitClient's interceptor.
 */
package ru.gallanor.tai.legacy.data.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.gallanor.tai.legacy.data.model.AuthStatusResponse
import ru.gallanor.tai.legacy.data.model.BootstrapResponse
import ru.gallanor.tai.legacy.data.model.CategoryResponse
import ru.gallanor.tai.legacy.data.model.CharacterDto
import ru.gallanor.tai.legacy.data.model.CharacterResponse
import ru.gallanor.tai.legacy.data.model.ChatHistoryResponse
import ru.gallanor.tai.legacy.data.model.ChatSendRequest
import ru.gallanor.tai.legacy.data.model.ChatSendResponse
import ru.gallanor.tai.legacy.data.model.LoginByTidRequest
import ru.gallanor.tai.legacy.data.model.LogoutResponse
import ru.gallanor.tai.legacy.data.model.RecentCharactersResponse
import ru.gallanor.tai.legacy.data.model.RequestCodeRequest
import ru.gallanor.tai.legacy.data.model.VerifyCodeRequest
import ru.gallanor.tai.legacy.data.model.VerifyCodeResponse

interface TaiApi {
    @POST("api/auth/request-code")
    suspend fun requestCode(@Body request: RequestCodeRequest): AuthStatusResponse

    @POST("api/auth/login-by-tid")
    suspend fun loginByTid(@Body request: LoginByTidRequest): AuthStatusResponse

    @POST("api/auth/verify-code")
    suspend fun verifyCode(@Body request: VerifyCodeRequest): VerifyCodeResponse

    /**
     * Sends no body; only the interceptor's headers carry the session.
     */
    @POST("api/auth/logout")
    suspend fun logout(): LogoutResponse

    @GET("api/v2/bootstrap")
    suspend fun getBootstrap(): BootstrapResponse

    @GET("api/v2/categories")
    suspend fun getCategories(): CategoryResponse

    /**
     * A null limit leaves the parameter out of the URL.
     */
    @GET("api/v2/recents")
    suspend fun getRecentCharacters(@Query("limit") limit: Int? = null): RecentCharactersResponse

    /**
     * Each null argument drops its query parameter; e.g. query = "cat", page = 2 gives
     * ?query=cat&page=2.
     */
    @GET("api/v2/catalog/search")
    suspend fun searchCharacters(
        @Query("query") query: String? = null,
        @Query("category_id") categoryId: Int? = null,
        @Query("page") page: Int? = null,
        @Query("limit") limit: Int? = null,
    ): CharacterResponse

    @GET("api/v2/characters")
    suspend fun getCharacters(): CharacterResponse

    /**
     * The id is encoded into the path segment, and the response is a single DTO, not a wrapper.
     */
    @GET("api/v2/characters/{char_id}")
    suspend fun getCharacterDetail(@Path("char_id") charId: String): CharacterDto

    /**
     * Unlike the other limits, this one defaults to 100 and is always sent.
     */
    @GET("api/v2/chat/{char_id}/history")
    suspend fun getChatHistory(
        @Path("char_id") charId: String,
        @Query("limit") limit: Int = 100,
    ): ChatHistoryResponse

    /**
     * Gson serializes the request object as the JSON body.
     */
    @POST("api/v2/chat/{char_id}/send")
    suspend fun sendMessage(
        @Path("char_id") charId: String,
        @Body request: ChatSendRequest,
    ): ChatSendResponse
}
