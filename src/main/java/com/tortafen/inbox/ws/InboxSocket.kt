package com.tortafen.inbox.ws

import android.util.Log
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONException
import org.json.JSONObject

/**
 * The inbox's live connection: an OkHttp WebSocket to the inbox URL, authorised by the inbox token
 * (sent as the `token` query parameter, the way the inbox page gets it). The server sends JSON
 * text frames; a frame with `unread_count` reports the number of unread inbox messages, which is
 * handed to onUnreadCount. Frames without it are ignored.
 */
class InboxSocket(
    private val url: String,
    private val token: String,
    private val onUnreadCount: (Int) -> Unit
) {

    enum class State { CONNECTING, OPEN, CLOSING, CLOSED }

    /**
     * CLOSED before connect and again after the socket closed or failed, so a later connect may
     * open it anew.
     */
    @Volatile
    var currentState: State = State.CLOSED
        private set

    private var webSocket: WebSocket? = null

    /**
     * Opens the socket unless it is already open or connecting. A URL OkHttp cannot parse leaves
     * the state CLOSED.
     */
    fun connect() {
        if (currentState == State.OPEN || currentState == State.CONNECTING) return
        val httpUrl = socketUrl() ?: run {
            Log.e(TAG, "Bad inbox url: $url")
            return
        }
        currentState = State.CONNECTING
        webSocket = client.newWebSocket(Request.Builder().url(httpUrl).build(), listener)
    }

    /**
     * Closes the socket with the normal closure code; the state becomes CLOSED when OkHttp reports
     * the close.
     */
    fun close() {
        val socket = webSocket ?: return
        currentState = State.CLOSING
        socket.close(NORMAL_CLOSURE, null)
    }

    // ws:// and wss:// are mapped to http:// and https:// first, as OkHttp's Request does itself.
    private fun socketUrl() = when {
        url.startsWith("ws:", ignoreCase = true) -> "http:" + url.substring(3)
        url.startsWith("wss:", ignoreCase = true) -> "https:" + url.substring(4)
        else -> url
    }.toHttpUrlOrNull()
        ?.newBuilder()
        ?.setQueryParameter("token", token)
        ?.build()

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            currentState = State.OPEN
            Log.d(TAG, "Inbox socket open")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            try {
                val message = JSONObject(text)
                if (message.has("unread_count")) {
                    onUnreadCount(message.getInt("unread_count"))
                }
            } catch (e: JSONException) {
                Log.w(TAG, "Inbox message is not JSON: $text")
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            currentState = State.CLOSING
            webSocket.close(NORMAL_CLOSURE, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            currentState = State.CLOSED
            Log.d(TAG, "Inbox socket closed: $code $reason")
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            currentState = State.CLOSED
            Log.w(TAG, "Inbox socket failed: ${t.message}")
        }
    }

    private companion object {
        const val TAG = "InboxSocket"
        const val NORMAL_CLOSURE = 1000

        // One client for every inbox socket; the ping keeps idle connections alive.
        val client: OkHttpClient = OkHttpClient.Builder()
            .pingInterval(30, TimeUnit.SECONDS)
            .build()
    }
}
