/*
 * Pairs an analytics event name with an optional payload for buffering.
 */
package tortafen.octomobsdk.events

internal data class Event (val eventName: String, val data: Any? = null)
