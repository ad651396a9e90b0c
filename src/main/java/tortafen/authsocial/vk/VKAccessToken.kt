package tortafen.authsocial.vk

/**
 * What VkAuthHelper sends to the backend as the VK "access token": the authorization code with
 * the PKCE verifier, the device id and the state of that login, so the backend can exchange the
 * code itself. Serialized with Gson, then base64url-encoded.
 */
data class VKAccessToken(
    val code: String,
    val codeVerifier: String,
    val deviceId: String,
    val state: String,
)
