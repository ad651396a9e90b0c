/*
 * Models one ad revenue event for analytics and turns it into a JSON string under the code "adrv".
 * getJson writes the fixed fields first, then an inProgress array only when that list has entries;
 * toString gives a tab-indented dump with one line per field that leaves out null optional fields.
 */
package com.eltenix.analytics.internal.domain.events

import org.json.JSONArray
import org.json.JSONObject

data class AdImpression(
    val sessionId: Long,
    val network: String,
    val revenue: Double,
    val source: String?,
    val placement: String?,
    val unit: String?,
    val inProgress: List<String>?
) : IEncodable {

	override val code: String = "adrv"

	/**
	 * Set at construction, not at serialization; as a body property it is outside equals, and
	 * copy() gets a fresh value.
	 */
	val timestamp: Long = System.currentTimeMillis()

    override fun getJson(): String {
        val rootObject = JSONObject()

        // Each key is new on this fresh object, so accumulate acts like a plain put.
        rootObject.accumulate("code", code)
        rootObject.accumulate("timestamp", timestamp)
        rootObject.accumulate("sessionId", sessionId)

        rootObject.accumulate("ad_network", network)
        rootObject.accumulate("revenue", revenue)
        rootObject.accumulate("source", source)
        rootObject.accumulate("placement", placement)
        rootObject.accumulate("ad_unit", unit)

        // A null or empty list leaves the "inProgress" key out entirely.
        if (inProgress != null && inProgress.isNotEmpty()) {
            val inProgressArray = JSONArray()
            for (eventCode in inProgress) {
                inProgressArray.put(eventCode)
            }
            rootObject.accumulate("inProgress", inProgressArray)
        }

        return rootObject.toString()
    }

	override fun toString(): String {
        val sb = StringBuffer()
        sb.append("\n")
        sb.append("\t code: $code\n")
        sb.append("\t timestamp: $timestamp\n")
        sb.append("\t sessionId: $sessionId\n")
        sb.append("\t ad_network: $network\n")
        sb.append("\t revenue: $revenue\n")
        source?.let { sb.append("\t source: $source\n") }
        placement?.let { sb.append("\t placement: $placement\n") }
        unit?.let { sb.append("\t ad_unit: $unit\n") }
        if (!inProgress.isNullOrEmpty()) {
            sb.append("\t inProgress: $inProgress\n")
        }
        return sb.toString()
	}
}
