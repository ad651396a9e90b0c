/*
 * Persists login tokens and game-session fields as Kotpref-backed preferences, so each property
 * read or write goes to stored key-value data that survives process restarts.
 */
package tortafen.octomobsdk.shared

import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.enumpref.EnumValuePref
import java.util.Date

object PrefSession : KotprefModel()
{
    var authToken by nullableStringPref()
    var refreshToken by nullableStringPref()
    var exp by longPref()
    /**
     * The default is computed once, when the object initializes, in epoch seconds, so an unwritten
     * value reads as that moment.
     */
    var lastAuthTokenRefreshedInSecs: Long by longPref(Date().time / 1000)

    var loginState by EnumValuePref(LoginState::class, LoginState.NONE, null, commitAllPropertiesByDefault)

    var gameId by longPref()
    var gameServerId by longPref()
    var gameServerExternalId by nullableStringPref()
    var gameUserId by longPref()
    var gameUserGUID by longPref()
    var gameIsAdult by booleanPref(default = true)
    var gameSessionKey by nullableStringPref()
    var gameSig by nullableStringPref()
    var gameTs by intPref()
    /**
     * The default reads gameTs once at initialization: a stored 1000 gives 4600, and later gameTs
     * writes don't change it.
     */
    var gameExp by intPref(default = gameTs + 60 * 60)
    var lastGameSessionRefreshedInSecs: Long by longPref(Date().time / 1000)

    var enableLoginCallbackOnStart by booleanPref(default = false)

    var inboxURI by nullableStringPref()
    var inboxToken by nullableStringPref()
}
