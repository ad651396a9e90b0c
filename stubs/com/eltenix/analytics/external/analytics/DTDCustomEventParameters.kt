// Stand-in for the renamed devtodev analytics SDK (com.eltenix.analytics.external): the named values
// of a custom event, kept in the order they are added (a key added again replaces its value).
package com.eltenix.analytics.external.analytics

class DTDCustomEventParameters {

    private val values = LinkedHashMap<String, Any>()

    fun add(key: String, value: String) {
        values[key] = value
    }

    fun add(key: String, value: Int) {
        values[key] = value
    }

    fun add(key: String, value: Long) {
        values[key] = value
    }

    fun add(key: String, value: Boolean) {
        values[key] = value
    }

    fun add(key: String, value: Double) {
        values[key] = value
    }

    fun add(key: String, value: Float) {
        values[key] = value
    }

    override fun toString(): String = values.toString()
}
