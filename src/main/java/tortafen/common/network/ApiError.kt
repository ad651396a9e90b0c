/*
 * Holds an error payload that Gson fills from the "code" and "msg" JSON fields, and turns known
 * codes into user-facing text through localize(). Only the code picks the message; msg is never
 * read here, and a null or unknown code gives an English fallback that is not localized.
 */
package tortafen.common.network

import app.ui.localize
import com.google.gson.annotations.SerializedName

data class ApiError(@SerializedName("code") var code: Int? = null,@SerializedName("msg") var msg: String = "") {

   
    companion object {
        /**
         * This code has no branch in getLocalizedMessage, so on its own it gets the generic
         * fallback text.
         */
        const val USER_MERGE_CONFLICT_CODE = 1231
    }

    private fun getByLocale(message: String) =
        message.localize()

    internal fun getLocalizedMessage(): String =
        when (code) {
            1220 -> getByLocale("Oops! Check email address or password.")
            1201 -> getByLocale("Such account already exists.")
            1202 -> getByLocale("Nickname already in use.")
            1210 -> getByLocale("Password and confirmation are not the same.")
            1211 -> getByLocale("Incorrect password length (6-20 characters).")
            1212 -> getByLocale("Unexpected password characters.")
            1213 -> getByLocale("Invalid email address.")
            1221 -> getByLocale("Try social networks auth.")
            1222 -> getByLocale("No user with such email.")
            1225 -> getByLocale("Session expired. Please obtain a new link from RaidCall.")
            1226 -> getByLocale("Broken link. Please obtain a new link from RaidCall.")
            1227 -> getByLocale("Platform user already exists.")
            // Both codes share one message.
            1001, 1300 -> getByLocale("Fill all required fields, please.")
            else -> "Unexpected error. Code $code"
        }
}
