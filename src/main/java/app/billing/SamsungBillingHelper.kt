/*
 * Extends Pay to run Samsung in-app purchases through its samsungBillingClient, and skips every
 * request when that client is null. A payment goes from startPayment to onPaymentResult, which
 * consumes the bought item and reports it through completePurchase. queryOwnedProducts collects
 * consumable purchases that are still owned and consumes them in one batch. Every consume outcome
 * reaches onConsumePurchasedItemsResult, which only logs it. Success is an ErrorVo whose errorCode
 * is 0, so a null ErrorVo never leads to a consume.
 */
package app.billing

import android.util.Log
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo
import com.samsung.android.sdk.iap.lib.vo.ErrorVo
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo
import tortafen.octomobsdk.features.billing.Pay
import tortafen.octomobsdk.features.billing.Transaction
import app.error.SdkException

internal fun Pay.startPayment(sku: String, payload: String) {
    samsungBillingClient?.startPayment(sku, payload) { error, purchase ->
        onPaymentResult(error, purchase)
    }
}

internal fun Pay.onPaymentResult(error: ErrorVo?, purchase: PurchaseVo?) {
    Log.d("Pay", "onPayment is invoked")
    // A null ErrorVo ends the callback without calling onErrorProcess or completePurchase, so the
    // payment is left unreported.
    error ?: return

    if (error.errorCode != 0) {
        Log.e("Pay", "onPayment > ErrorCode [" + error.errorCode + "]")
        Log.e("Pay", "onPayment > ErrorString [" + (error.errorString ?: "") + "]")
        onErrorProcess(
            error.errorCode,
            SdkException(error.errorString)
        )
        return
    }

    purchase ?: return
    if (null != purchase.passThroughParam) {
        Log.d("Pay", "passThroughParam is " + purchase.passThroughParam)
    }
    Log.d("Pay", "Request to consume an item: " + purchase.itemId + ", " + purchase.purchaseId)
    // This only starts the consume request. completePurchase below runs without waiting for the
    // result, which arrives later in onConsumePurchasedItemsResult.
    consumePurchasedItems(purchase.purchaseId)

    Log.i("Pay", "Samsung payment succeed ${purchase.purchaseId}")
    completePurchase(purchase.itemId, Transaction().mapTransaction(purchase))
}

internal fun Pay.queryOwnedProducts() {
    samsungBillingClient?.getOwnedList("all") { error, products ->
        onOwnedProductsResult(error, products)
    }
}

internal fun Pay.onOwnedProductsResult(error: ErrorVo?, rawProducts: ArrayList<*>?) {

    Log.d("Pay", "onGetOwnedProducts is invoked")
    val isNull = error == null
    // A null ErrorVo also makes this true, because null != 0. Both cases therefore take the
    // logging branch, and nothing is consumed.
    val isBadErrorCode = error?.errorCode != 0
    if (isNull || isBadErrorCode) {
        val errorCode = error?.errorCode
        Log.e("Pay", "onGetOwnedProducts > ErrorCode [$errorCode]")
        Log.e("Pay", "onGetOwnedProducts > ErrorString [${error?.errorString.orEmpty()}]")
        return
    }

    if (rawProducts == null) {
        Log.d("Pay", "onGetOwnedProducts return no items")
        return
    }

    // Consumable purchase IDs are joined with commas so that a single consume call covers them
    // all. For example, owned consumables p1 and p2 give "p1,p2". With no consumables the string
    // stays empty and no call is made.
    var needConsumePurchaseId = ""
    for (rawObj in rawProducts) {
        val item: OwnedProductVo = rawObj as OwnedProductVo
        if (item.isConsumable) {
            Log.d("Pay", "Request to consume an item: " + item.itemId + ", " + item.purchaseId)
            if (needConsumePurchaseId.isNotEmpty()) {
                needConsumePurchaseId += ","
            }
            needConsumePurchaseId += item.purchaseId
        } else if (item.itemId == "non-consumable") {
            Log.d("Pay", "Non-consumable item: " + item.itemId + ", " + item.purchaseId)
        } else if (item.itemId == "ARS") {
            // no action for this item
        } else if (item.itemId == "ARS2") {

        }
    }
    if (needConsumePurchaseId.isNotEmpty()) {
        consumePurchasedItems(needConsumePurchaseId)
    }
}

internal fun Pay.consumePurchasedItems(paymentId: String?) {
    samsungBillingClient?.consumePurchasedItems(paymentId) { error, consumeList ->
        onConsumePurchasedItemsResult(0, error, consumeList)
    }
}

internal fun onConsumePurchasedItemsResult(
    successCode: Int,
    error: ErrorVo?,
    consumeList: ArrayList<*>?
) {
    Log.d("Pay", "onConsumePurchasedItems is invoked")

    error ?: return

    if (error.errorCode != 0) {
        Log.e("Pay", "onConsumePurchasedItems > ErrorCode [" + error.errorCode + "]")
        Log.e("Pay", "onConsumePurchasedItems > ErrorString [" + (error.errorString ?: "") + "]")
        return
    }

    consumeList ?: return

    for (rawObj in consumeList) {
        val consumedItem = rawObj as ConsumeVo
        // Each ConsumeVo is compared with successCode, which consumePurchasedItems always passes
        // as 0.
        if (consumedItem.statusCode == successCode) {
            Log.d("Pay", "onConsumePurchasedItems")
        } else {
            Log.e(
                "Pay",
                "onConsumePurchasedItems non success with code : " + consumedItem.statusCode
            )
        }
    }
}
