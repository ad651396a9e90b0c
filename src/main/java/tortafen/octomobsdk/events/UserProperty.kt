/*
 * Pairs a property name with a value that may be null and of any type.
 */
package tortafen.octomobsdk.events

data class UserProperty(
    val property: String,
    val value: Any?
)
