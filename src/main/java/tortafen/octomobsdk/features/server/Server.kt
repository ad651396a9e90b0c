/*
 * Server switching has two ways to start, with an order that must be kept. registerServerModule
 * has to run first to store the activity. Every changeServer call then checks the session prefs,
 * then connectivity, and after that either shows ServerDialogFragment or calls the API straight
 * away. A pick made in the dialog goes to changeServerById. Both API paths send the stored store
 * name, bundle and game id, and share the same success and failure routing.
 */
package tortafen.octomobsdk.features.server

import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.api.ApiCallLauncher
import app.auth.AuthClient
import app.error.SdkException
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.bringMainActivityToFront
import tortafen.octomobsdk.network.response.server.ChangeServerByExternalRequest
import tortafen.octomobsdk.network.response.server.ChangeServerRequest
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import app.serverdialog.ServerDialogFragment
import app.ui.DialogHelper
import app.ui.InternetChecker

/**
 * ---- Server -----------------------------------------------
 * Switches the player's game server, either picked in a dialog or given by id.
 * Works only once the session has an auth token, a user id and a session key.
 */
class Server(private val callBack: TortaFen.TortaFenCallBack?) {
    /**
     * Set only by registerServerModule; being lateinit, it is checked with isInitialized before
     * any use, since touching it unset would throw.
     */
    private lateinit var activity: FragmentActivity

    /**
     * The string is passed as the external id with no numeric id, so changeServer() or
     * changeServer("  ") opens the picker, and any non-blank string goes straight to
     * changeServerByExternalId.
     */
    fun changeServer(serverId: String? = null) {
        changeServer(null, serverId)
    }

    /**
     * When both ids are given, serverId wins and externalServerId is ignored.
     */
    internal fun changeServer(serverId: Int? = null, externalServerId: String? = null) {
        // Returns silently before registration: no log and no error callback reach the game.
        if(!::activity.isInitialized){
            return
        }
        // The not-ready case only logs; the game gets no callback.
        if(PrefSession.authToken.isNullOrBlank() || PrefSession.gameUserId <= 0 || PrefSession.gameSessionKey.isNullOrBlank()){
            Log.e("TortaFen.Server", "Sdk isn't ready yet. Please wait for UserId callback")
            return
        }

        // The branch runs inside the checker's callback; going offline reports SdkException with
        // code 0 through onServerChangeError.
        InternetChecker { isConnected ->
            if (isConnected) {
                if (serverId == null && (externalServerId == null || externalServerId.isBlank())) {
                    // Open dialogs are dismissed and the main activity brought forward before the
                    // picker is added.
                    DialogHelper.dismissAllDialogs(activity)
                    TortaFen.instance.bringMainActivityToFront()
                    try {
                        val serverDialogFragment = ServerDialogFragment().apply {
                            serverListener = {
                                changeServerById(it)
                            }
                        }
                        // commitAllowingStateLoss lets the commit go through even after the
                        // activity's state was saved; an IllegalStateException here is swallowed,
                        // so no error callback fires.
                        activity.supportFragmentManager.beginTransaction().apply {
                            add(serverDialogFragment, "Server")
                            commitAllowingStateLoss()
                        }
                    } catch (e: IllegalStateException) {
                        // Ignored: the activity can no longer show the dialog.
                    }
                } else {
                    if (serverId != null) {
                        changeServerById(serverId)
                    } else if (externalServerId != null && !externalServerId.isBlank()) {
                        changeServerByExternalId(externalServerId)
                    }
                }
            } else {
                Log.w("TortaFen.Server", "Internet connection required")
                TortaFen.instance.onServerChangeError(SdkException("Internet connection required.", 0))
            }
        }
    }

    internal fun registerServerModule(activity: FragmentActivity) {
        this.activity = activity
    }

    /**
     * Success saves the answer's game data, which reports callBack.onServerChanged; failure goes through
     * TortaFen.instance.onServerChangeError.
     */
    private fun changeServerById(id: Int) {
        // The numeric id is wrapped in ChangeServerRequest; store name, bundle and game id are
        // read from prefs on each call, not cached.
        AuthClient.requestApi("https://core.") { tortaFenApi ->
            val storeName = PrefGame.getStoreName()
            val bundle = PrefGame.gameBundle
            val gameId = PrefSession.gameId.toString()
            ApiCallLauncher.launchSafeWithErrorHandler(
                tortaFenApi.selectServer(storeName, bundle, gameId, ChangeServerRequest(id)),
                { it.save(callBack) },
                { TortaFen.instance.onServerChangeError(it) }
            )
        }
    }

    /**
     * Same flow as changeServerById, but it posts the string id to selectServerByExternalId.
     */
    private fun changeServerByExternalId(externalId: String) {
        AuthClient.requestApi("https://core.") { tortaFenApi ->
            val storeName = PrefGame.getStoreName()
            val bundle = PrefGame.gameBundle
            val gameId = PrefSession.gameId.toString()
            ApiCallLauncher.launchSafeWithErrorHandler(
                tortaFenApi.selectServerByExternalId(storeName, bundle, gameId, ChangeServerByExternalRequest(externalId)),
                { it.save(callBack) },
                { TortaFen.instance.onServerChangeError(it) }
            )
        }
    }
}
