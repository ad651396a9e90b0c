/*
 * Opens the stored support URL through the fragment's auth URL flow. A null supportURL makes the
 * !! throw.
 */
package tortafen.sdk.locale

import tortafen.octomobsdk.shared.PrefGame

@Suppress("unused")
internal class SecretPrefLoader internal constructor(
    private val owner: ActionsMenuFragment,
) {
    @Suppress("unused")
    internal suspend fun load() {
        owner.openAuthUrl(PrefGame.supportURL!!)
    }
}
