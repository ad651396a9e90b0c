/*
 * Wraps a payment transit payload, which getData returns either bare or nested under key.
 */
package tortafen.octomobsdk.network.request.billing

import com.google.gson.Gson
import com.google.gson.ToNumberPolicy
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * Контейнер транзитных данных платежа. Строковое значение помещается в Map с ключом billing_data.
 */

data class BillingTransitData(
    @SerializedName("key")
    var key: String? = null,
    @SerializedName("value")
    var value: Any
) {

    private var data: Any? = null

    constructor(value: String) : this(
        key = null,
        value = mapOf("billing_data" to value)
    )

    /**
     * Gson with LONG_OR_DOUBLE turns integral JSON numbers into Long and the rest into Double,
     * rather than making every number a Double.
     */
    constructor(json: JSONObject) : this(
        key = null,
        value = Gson()
                    .newBuilder()
                    .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                    .create()
                    .fromJson(json.toString(), HashMap::class.java) as HashMap<*, *>
    )

    constructor(value: Map<String, Any>) : this(
        key = null,
        value = value
    )

    fun getData(): Any? {
        // With a key, for example key "a" and value 5, the result is {"a": 5}.
        key?.let {
            return mapOf(it to value)
        }
        // Each secondary constructor leaves key null, so objects built that way return the value
        // here.
        return value
    }

    fun setData(data: Any?) {
        this.data = data
    }
}
