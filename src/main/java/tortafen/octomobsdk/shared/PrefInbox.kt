/*
 * Persists the inbox unread count, which starts at zero, and an optional inbox URL.
 */
package tortafen.octomobsdk.shared

import com.chibatching.kotpref.KotprefModel

object PrefInbox : KotprefModel() {
    var inboxUnreadCount: Int by intPref(0)
    var inboxURL: String? by nullableStringPref()
}
