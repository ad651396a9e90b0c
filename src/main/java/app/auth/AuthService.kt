/*
 * Declares the HTTP endpoints of the auth backend as a Retrofit interface. Its methods cover
 * accounts and tokens, game data and server choice, languages, push tokens, billing and player
 * events. Retrofit builds an implementation through AuthClient's current client, and each call
 * goes through that client's interceptors for device headers, signing and the bearer token.
 * Callers get an AuthService only inside the lambda passed to AuthClient.requestApi.
 */
package app.auth

import kotlinx.coroutines.Deferred
import tortafen.octomobsdk.network.request.RegisterRequest
import tortafen.octomobsdk.network.request.SendLangRequest
import tortafen.octomobsdk.network.request.SocialLoginRequest
import tortafen.octomobsdk.network.request.SwitchLangRequest
import tortafen.octomobsdk.network.request.billing.BillingPingVerificationRequest
import tortafen.octomobsdk.network.request.billing.BillingSessionRequest
import tortafen.octomobsdk.network.request.billing.BillingTransactionRequest
import tortafen.octomobsdk.network.request.billing.BillingTransactionResponse
import tortafen.octomobsdk.network.request.jsinterface.EntranceRequest
import tortafen.octomobsdk.network.request.jsinterface.LevelUpRequest
import tortafen.octomobsdk.network.request.pushes.PushTokenUpdateRequest
import tortafen.octomobsdk.network.response.auth.AuthDataResponse
import tortafen.octomobsdk.network.response.auth.AuthResponse
import tortafen.octomobsdk.network.response.auth.JWTResponse
import tortafen.octomobsdk.network.response.billing.BillingSessionResponse
import tortafen.octomobsdk.network.response.billing.Pack
import tortafen.octomobsdk.network.response.gamedata.GameDataResponse
import tortafen.octomobsdk.network.response.locales.LangsResponse
import tortafen.octomobsdk.network.response.locales.LocalesResponse
import tortafen.octomobsdk.network.response.server.ChangeServerByExternalRequest
import tortafen.octomobsdk.network.response.server.ChangeServerRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Each method returns a Deferred from the coroutine call adapter. Awaiting it yields the
 * Gson-parsed body, and a status outside 200–299 makes it complete with an HttpException. Paths
 * start with a slash, so they resolve from the host root and ignore any path in the base URL. Path
 * values are URL-encoded, so a token or id with reserved characters stays one segment.
 */
interface AuthService {

    /**
     * Register a new guest account
     */
    @POST("/mobile/!secured!{platform}/!secured!{bundle}/guest")
    fun loginGuest(
        @Path("platform") platform: String,
        @Path("bundle") appId: String,
        @Body lang: SendLangRequest
    ): Deferred<AuthResponse>

    /**
     * Register a new account (login)
     */
    @POST("/mobile/!secured!{platform}/!secured!{bundle}/register")
    fun register(
        @Path("platform") platform: String,
        @Body registerRequest: RegisterRequest,
        @Path("bundle") appId: String
    ): Deferred<AuthResponse>

    /**
     * Register or use existed account from social networks
     */
    @POST("/mobile/!secured!{platform}/!secured!{bundle}/external_auth/!secured!{game_platform}/!secured!{app_id}")
    fun loginWithSocial(
        @Path("platform") platform: String,
        @Body registerRequest: SocialLoginRequest,
        @Path("game_platform") gamePlatform: String,
        @Path("app_id") appId: String,
        @Path("bundle") bundle: String,
    ): Deferred<AuthResponse>

    /**
     * Simple auth
     */
    @POST("/mobile/!secured!{platform}/!secured!{bundle}/login")
    fun login(
        @Path("platform") platform: String,
        @Body registerRequest: RegisterRequest,
        @Path("bundle") appId: String
    ): Deferred<AuthResponse>

    /**
     * Refresh main JWT token
     */
    @POST("/mobile/{platform}/{bundle}/token/refresh/{refresh_token}")
    fun refreshToken(
        @Path("platform") platform: String,
        @Path("refresh_token") refreshToken: String,
        @Path("bundle") appId: String
    ): Deferred<AuthResponse>

    /**
     * Exchange JWT
     */
    @POST("/mobile/!secured!{platform}/exchange/jwt")
    fun exchangeJwt(
        @Path("platform") platform: String
    ): Deferred<JWTResponse>

    /**
     * Get game data
     */
    @GET("/platforms/{platform}/apps/{app_id}")
    fun getGameData(
        @Path("platform") platform: String,
        @Path("app_id") appId: String
    ): Deferred<GameDataResponse>

    /**
     * Select server for game
     */
    @POST("/platforms/{platform}/apps/{app_id}/games/{game_id}/select-server")
    fun selectServer(
        @Path("platform") platform: String,
        @Path("app_id") appId: String,
        @Path("game_id") gameId: String,
        @Body changeServerRequest: ChangeServerRequest
    ): Deferred<GameDataResponse>

    /**
     * Select server for game by external id
     */
    @POST("/platforms/{platform}/apps/{app_id}/games/{game_id}/select-server-by-external-id")
    fun selectServerByExternalId(
        @Path("platform") platform: String,
        @Path("app_id") appId: String,
        @Path("game_id") gameId: String,
        @Body changeServerRequest: ChangeServerByExternalRequest
    ): Deferred<GameDataResponse>

    /**
     * Select language for user
     */
    @POST("/platforms/{platform}/apps/{app_id}/switch-lang")
    fun switchLang(
        @Path("platform") platform: String,
        @Path("app_id") appId: String,
        @Body lang: SwitchLangRequest
    ): Deferred<LangsResponse>

    /**
     * Get auth keys
     */
    @GET("/platforms/!secured!{platform}/apps/!secured!{bundle}/keys")
    fun getAuthKeys(
        @Path("platform") platform: String,
        @Path("bundle") appId: String
    ): Deferred<AuthDataResponse>

    /**
     * Get map of translations
     *
     * @param lastModified value of the If-Modified-Since header
     */
    @GET("/translations")
    fun getTranslations(
        @Header("If-Modified-Since") lastModified: String
    ): Deferred<Map<String, LocalesResponse>>

    /**
     * As in several templates here, literal text precedes a placeholder inside one segment.
     * Retrofit replaces only the braced name and sends the text before it unchanged. The locale
     * goes in the query string, and the reply has the same type as switchLang.
     */
    @GET("/platforms/!secured!{platform}/apps/!secured!{app_id}/locale")
    fun getLocale(
        @Path("platform") platform: String,
        @Path("app_id") appId: String,
        @Query("locale") locale: String
    ): Deferred<LangsResponse>

    /**
     * Any gives no typed model, so Gson maps the reply into generic collections. Only success or
     * failure has a fixed meaning to callers.
     */
    @POST("/platforms/!secured!{platform}/apps/!secured!{app_id}/push_token")
    fun updatePushToken(
        @Path("platform") platform: String,
        @Path("app_id") appId: String,
        @Body request: PushTokenUpdateRequest
    ): Deferred<Any>

    /**
     * Wrapping in Response keeps status and headers, and Void skips body conversion. A non-2xx
     * reply completes normally, so the caller must check isSuccessful itself.
     */
    @POST("/platforms/{platform}/apps/{app_id}/payments/pingback")
    fun verifyBillingPing(
        @Path("platform") platform: String,
        @Body billingPingVerificationRequest: BillingPingVerificationRequest,
        @Path("app_id") appId: String
    ): Deferred<Response<Void>>

    /**
     * The game id is a Long and is written into the path through its string form. Unlike the app
     * endpoints, no app id or bundle is sent.
     */
    @POST("/platforms/{platform}/games/{game_id}/payments/sessions")
    fun createBillingSession(
        @Path("platform") platform: String,
        @Body billingSessionRequest: BillingSessionRequest,
        @Path("game_id") gameId: Long
    ): Deferred<BillingSessionResponse>

    /**
     * Only the payment session id and the request body identify this call; there is no platform
     * segment.
     */
    @POST("/payment-sessions/{pay_session_id}/transactions")
    fun createBillingTransaction(
        @Body billingTransactionRequest: BillingTransactionRequest,
        @Path("pay_session_id") paySessionId: String
    ): Deferred<BillingTransactionResponse>

    /**
     * The player GUID is a path segment, so it must be the server-side id, not a display name. The
     * nickname data travels in the JSON body.
     */
    @POST("/platforms/{platform}/game-users/{game_user_guid}/nickname")
    fun updateNickname(
        @Path("platform") platform: String,
        @Path("game_user_guid") userId: String,
        @Body entranceRequest: EntranceRequest
    ): Deferred<Response<Void>>

    /**
     * Has no body parameter, so Retrofit sends an empty POST body. The platform and game id in the
     * path are the whole message.
     */
    @POST("/platforms/{platform}/games/{game_id}/heartbeat")
    fun sendHeartbeat(
        @Path("platform") platform: String,
        @Path("game_id") gameId: String,
    ): Deferred<Response<Void>>

    /**
     * Mixes three carriers: the player GUID in the path, the session key as a query parameter, and
     * the level data as a JSON body.
     */
    @POST("/platforms/{platform}/game-users/{game_user_guid}/level")
    fun sendLevelUp(
        @Path("platform") platform: String,
        @Path("game_user_guid") userId: String,
        @Query("session_key") sessionKey: String,
        @Body levelUpRequest: LevelUpRequest
    ): Deferred<Response<Void>>

    /**
     * The only path under /api. It takes just the session key, with no platform or app segment.
     */
    @GET("/api/packs")
    fun getPacks(
        @Query("session_key") sessionKey: String
    ): Deferred<List<Pack>>

    companion object {
        // Lets code that holds only the interface type reach requestApi as AuthService.client.
        val client = AuthClient
    }
}
