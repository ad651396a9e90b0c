/*
 * Gson deserializer that turns a JSON tree into plain Kotlin values, working recursively. Objects
 * become insertion-ordered maps and arrays become lists. Booleans and strings stay as they are,
 * and numbers become Long when they have no fraction, otherwise Double.
 */
package net.jalvovia

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.internal.LinkedTreeMap
import java.lang.reflect.Type
import kotlin.math.ceil

class JsonMapDeserializer : JsonDeserializer<Map<*, *>?> {

    fun toJavaObject(input: JsonElement): Any? = when {
        input.isJsonArray -> {
            val list = mutableListOf<Any?>()
            for (e in input.asJsonArray) {
                list.add(toJavaObject(e))
            }
            list
        }
        input.isJsonObject -> {
            // Gson's LinkedTreeMap keeps the keys in the same order as the JSON source.
            val map = LinkedTreeMap<String?, Any?>()
            val entitySet = input.asJsonObject.entrySet()
            for ((key, value) in entitySet) {
                map.put(key, toJavaObject(value))
            }
            map
        }
        input.isJsonPrimitive -> {
            val value : JsonPrimitive = input.asJsonPrimitive
            when {
                value.isBoolean -> {
                    value.asBoolean
                }
                value.isString -> {
                    value.asString
                }
                value.isNumber -> {
                    val num = value.asNumber
                    // For 3.0, ceil gives 3.0, which equals the input, so the result is Long 3.
                    // For 2.5, ceil gives 3.0, which differs, so the result stays Double 2.5.
                    if (ceil(num.toDouble()) == num.toDouble())
                        num.toLong()
                    else
                        num.toDouble()
                }
                else ->
                    null
            }
        }
        else ->
            null
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Map<*, *>? {
        // A top-level array or a non-null primitive fails this cast with a ClassCastException, and
        // a JSON null returns null.
        return toJavaObject(json) as Map<*, *>?
    }
}
