package tortafen.octomobsdk.features.billing

import app.billing.PurchaseState
import com.google.gson.Gson
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo
import java.util.Date
import java.util.Locale
import ru.rustore.sdk.pay.model.ProductPurchase
import ru.rustore.sdk.pay.model.ProductPurchaseResult
import ru.rustore.sdk.pay.model.SubscriptionPurchase

/**
 * Represents an in-app billing purchase.
 */
data class Transaction(
    /**
     * @return A String that contains details about the purchase order.
     */
    var responseData: String? = null,
    /**
     * @return A String containing the signature of the purchase data.
     */
    var signature: String? = null,
    /**
     * @return A unique order identifier for the transaction.
     */
    var orderId: String? = null,
    /**
     * @return The application package from which the purchase originated.
     */
    var packageName: String? = null,
    /**
     * @return The product identifier.
     */
    var productId: String? = null,
    /**
     * @return The time the product was purchased.
     */
    var purchaseTime: Date? = null,
    /**
     * @return The purchase state of the order.
     */
    var purchaseState: PurchaseState? = null,
    /**
     * @return A developer-specified string that contains supplemental information about an order.
     */
    var developerPayload: String? = null,
    /**
     * @return A token that uniquely identifies a purchase for a given product and user pair.
     */
    var purchaseToken: String? = null,
    /**
     * @return Indicates whether the subscription renews automatically.
     */
    var autoRenewing: Boolean? = null,
    /**
     * @return true if purchase was acknowledged.
     */
    var isAcknowledged: Boolean? = null
) {

    /**
     * Locale.US keeps the output independent of the device locale; null fields print as "null".
     */
    override fun toString(): String {
        return String.format(
            Locale.US,
            "%s purchased at %s(%s). Token: %s, Signature: %s",
            productId,
            purchaseTime,
            orderId,
            purchaseToken,
            signature
        )
    }

    /**
     * Only 1, 0 and 2 are mapped; any other state yields null, leaving purchaseState null.
     */
    private fun getState(oldState: Int): PurchaseState? {
        return when (oldState) {
            1 -> PurchaseState.PurchasedSuccessfully
            0 -> PurchaseState.UNSPECIFIED
            2 -> PurchaseState.Pending
            else -> null
        }
    }

    /**
     * Overwrites this instance in place and returns it; autoRenewing keeps whatever it held
     * before.
     */
    fun mapTransaction(purchase: ru.rustore.sdk.pay.model.Purchase): Transaction {
        responseData = purchase.toString()

        signature = null
        orderId = purchase.orderId?.toString()
        packageName = null
        // Set only for product or subscription purchases; any other Purchase type leaves productId
        // null.
        productId = (purchase as? ProductPurchase)?.productId?.toString()
            ?: (purchase as? SubscriptionPurchase)?.productId?.toString()
        purchaseTime = purchase.purchaseTime
        purchaseState = PurchaseState.PurchasedSuccessfully
        developerPayload = purchase.developerPayload?.toString()
        // The invoice id serves as the purchase token here.
        purchaseToken = purchase.invoiceId.toString()
        isAcknowledged = null

        return this
    }

    internal fun mapTransaction(
        result: ProductPurchaseResult,
        payload: String?
    ): Transaction? {
        // Without a payload nothing is mapped and this instance stays unchanged.
        payload ?: return null

        responseData = Gson().toJson(result)
        signature = null
        orderId = result.orderId?.toString()
        packageName = null
        productId = result.productId.toString()
        // Records the time of mapping, not the store's purchase time.
        purchaseTime = Date()
        purchaseState = PurchaseState.PurchasedSuccessfully
        developerPayload = payload
        purchaseToken = result.invoiceId.toString()
        isAcknowledged = null

        return this
    }

    fun mapTransaction(purchase: PurchaseVo): Transaction {
        responseData = purchase.toString()
        signature = purchase.udpSignature
        orderId = purchase.orderId
        packageName = purchase.itemName
        productId = purchase.itemId
        // Time of mapping; the purchase object's own time is not used.
        purchaseTime = Date()
        purchaseState = PurchaseState.PurchasedSuccessfully
        developerPayload = purchase.passThroughParam
        purchaseToken = purchase.purchaseId
        isAcknowledged = null
        return this
    }

    /**
     * Null in, null out; otherwise this instance is filled and returned.
     */
    internal fun mapTransaction(purchase: com.android.billingclient.api.Purchase?): Transaction? {
        purchase ?: return null

        responseData = purchase.originalJson
        signature = purchase.signature
        orderId = purchase.orderId
        packageName = purchase.packageName
        // Only the first product is kept; an empty list makes first() throw
        // NoSuchElementException.
        productId = purchase.products.first()
        // purchaseTime arrives as epoch milliseconds, e.g. 1000 becomes one second after the
        // epoch.
        purchaseTime = Date().apply { time = purchase.purchaseTime }
        purchaseState = getState(purchase.purchaseState)
        developerPayload = purchase.developerPayload
        purchaseToken = purchase.purchaseToken
        autoRenewing = purchase.isAutoRenewing
        isAcknowledged = purchase.isAcknowledged
        return this
    }


    /**
     * autoRenewing is not assigned, so a value from an earlier mapping survives.
     */
    internal fun mapTransaction(purchase: com.xiaomi.billingclient.api.Purchase?): Transaction? {
        purchase ?: return null
        responseData = purchase.toString()
        signature = purchase.signature
        orderId = purchase.orderId
        packageName = purchase.packageName
        // first() throws if skus is empty; extra skus are dropped.
        productId = purchase.skus.first()
        purchaseTime = Date()
        purchaseState = getState(purchase.purchaseState)
        developerPayload = purchase.obfuscatedProfileId
        purchaseToken = purchase.purchaseToken
        isAcknowledged = purchase.isAcknowledged
        return this
    }
}
