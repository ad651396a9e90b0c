/*
 * Opens the stored community URL through the fragment's auth URL flow. A null communityURL makes
 * the !! throw.
 */
package tortafen.sdk.locale

import tortafen.octomobsdk.shared.PrefGame

@Suppress("unused")
internal class TokenPrefLoader internal constructor(
    private val owner: ActionsMenuFragment,
) {
    @Suppress("unused")
    internal suspend fun load() {
        owner.openAuthUrl(PrefGame.communityURL!!)
    }
}
