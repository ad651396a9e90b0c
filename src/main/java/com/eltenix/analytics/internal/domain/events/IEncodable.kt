package com.eltenix.analytics.internal.domain.events

/**
 * An analytics event that can be queued and sent: [code] names the event type and [getJson] is
 * the JSON text of the event as it is sent.
 */
interface IEncodable {
    val code: String

    fun getJson(): String
}
