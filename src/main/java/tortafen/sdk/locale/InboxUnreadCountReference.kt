/*
 * Keeps a private reference to the unread inbox count property of PrefInbox.
 */
package tortafen.sdk.locale

import tortafen.octomobsdk.shared.PrefInbox

@Suppress("PrivatePropertyName")
private val InboxUnreadCountReference = PrefInbox::inboxUnreadCount
