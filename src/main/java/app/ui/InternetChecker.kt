/*
 * Checks reachability by opening a TCP socket to the SDK's baseUrl host on port 80, with a 1500 ms
 * timeout, on a background thread. Constructing the object starts the check at once, and the
 * result reaches the callback on the main thread.
 */
package app.ui

import android.os.AsyncTask
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import tortafen.octomobsdk.TortaFen

internal class InternetChecker(private val onInternetChecked: (Boolean) -> Unit) : AsyncTask<Void, Void, Boolean>() {
    init {
        execute()
    }

    override fun doInBackground(vararg voids: Void): Boolean {
        return try {
            val socket = Socket()
            socket.connect(InetSocketAddress(TortaFen.instance.baseUrl, 80), 1500)
            socket.close()
            true
        } catch (e: IOException) {
            false
        }
    }

    override fun onPostExecute(result: Boolean) {
        onInternetChecked(result)
    }
}
