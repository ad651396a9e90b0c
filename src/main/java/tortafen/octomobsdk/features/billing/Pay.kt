/*
 * Runs in-app purchases for a game session across several app stores, choosing the path by
 * PrefGame.publishType. pay() checks the session and billing readiness and blocks re-entry with
 * isProcess. It then either opens a purchase dialog that calls startTransaction, or creates a
 * server billing session that BillingSessionHandler continues. startTransaction asks the server
 * for a transaction, and launchInAppPurchase stores that id in currentTransactionId before
 * querying product details and launching the store flow. Google results reach onPurchasesUpdated,
 * which consumes each purchase and passes it to completePurchase; that pings the server, notifies
 * the callback and resets state through stopProcess. registerBilling must run first because it
 * sets activity and the store client.
 */
package tortafen.octomobsdk.features.billing

import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.auth.AuthClient
import app.billing.BillingSessionHandler
import app.billing.BillingSetupListener
import app.billing.PurchasePingHandler
import app.billing.PurchaseRestoreTask
import app.billing.QueryAndLaunchFlowJob
import app.billing.QueryProductDetailsCallbackJob
import app.billing.QueryProductDetailsJob
import app.billing.TransactionInitHandler
import app.billing.XiaomiBillingHelper
import app.billing.XiaomiBillingStateListener
import app.billing.XiaomiPurchasesListener
import app.billing.queryOwnedProducts
import app.payment.PayLoadFragment
import app.payment.PaymentDialog
import app.ui.DialogHelper
import app.ui.InternetChecker
import app.api.launchSafeWithErrorHandler
import app.api.setVisible
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.samsung.android.sdk.iap.lib.helper.IapHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.isDebugMode
import tortafen.octomobsdk.network.request.billing.BillingOptions
import tortafen.octomobsdk.network.request.billing.BillingPingVerificationRequest
import tortafen.octomobsdk.network.request.billing.BillingSessionRequest
import tortafen.octomobsdk.network.request.billing.BillingTransactionRequest
import tortafen.octomobsdk.network.request.billing.BillingTransitData
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefSupport
import tortafen.octomobsdk.shared.PrefUser
import tortafen.octomobsdk.shared.PublishType
import app.error.SdkException

/**
 * Holds the state of one purchase flow at a time; callBack may be null, in which case completed
 * purchases are only pinged to the server and sent to analytics.
 */
class Pay(
    private val callBack: TortaFen.TortaFenCallBack?,
) {
    /**
     * Joins a purchase token and a transaction id in each entry pingPurchase adds to
     * PrefAnalytics.trans; token "abc" with id 42 gives "abc!++!42".
     */
    internal val TRANS_DELIMITER = "!++!"

    /**
     * Assigned only by registerBilling; pay, startTransaction, showFGP and the error fallback in
     * onPurchasesUpdated read it, so calling them earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var activity: FragmentActivity

    /**
     * Server transaction id of the purchase in progress: set by launchInAppPurchase, derived in
     * handlePurchase or completePurchase when still null, and cleared by stopProcess.
     */
    var currentTransactionId: Long? = null

    internal val onReady: (() -> Unit)? = null

    /**
     * Given to the Google BillingClient in registerBilling, so every Google purchase update
     * arrives at onPurchasesUpdated.
     */
    internal val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        onPurchasesUpdated(billingResult, purchases)
    }

    /**
     * Set by pay() before any async work and cleared by stopProcess, by the dialog lambdas, by a
     * failed session request, or by launchInAppPurchase; while true, pay() returns at once.
     */
    internal var isProcess = false

    /**
     * Blocks a second startTransaction; set inside the API callback of startTransaction and
     * cleared by stopProcess or by launchInAppPurchase when billing is not ready.
     */
    internal var isProcessTransaction = false

    /**
     * Set by registerBilling only for the Samsung publish type.
     */
    internal var samsungBillingClient: IapHelper? = null

    /**
     * Built by registerBilling only for the Google publish type; stays null for other stores,
     * which makes checkBilling skip the Google test.
     */
    internal var billingClient: BillingClient? = null

    fun pay(sku: String? = null, transit: BillingTransitData? = null) {
        // All three session values must exist and the user id must be positive; otherwise the call
        // only logs and isProcess stays false.
        if (PrefSession.authToken.isNullOrBlank() || PrefSession.gameUserId <= 0
            || PrefSession.gameSessionKey.isNullOrBlank()
        ) {
            Log.e("TortaFen.Pay", "Sdk isn't ready yet. Please wait for UserId callback")
            return
        }

        if (!checkBilling()) return

        if (isProcess) {
            Log.e("TortaFen.Pay", "Billing process already started. Please, wait until complete.")
            return
        }

        // Set before the internet check so a second pay() during the asynchronous check is
        // rejected.
        isProcess = true

        sendAnalyticEvent("billing_init_payment", mapOf("sku" to sku, "transit" to transit))

        InternetChecker { isInternetAvailable ->
            if (isInternetAvailable) {
                // Without a sku the dialog lets the user pick a product; its result lambda passes
                // sku, pack id, type and session id to startTransaction, and the earlier lambda
                // resets isProcess.
                if (sku == null) {
                    DialogHelper.startPurchase(
                        activity,
                        transit,
                        null,
                        { isProcess = false },
                    ) { sku, packId, type, sessionId ->
                        startTransaction(sku, packId, type, sessionId)
                    }
                } else {
                    // Standalone, AppBazar or native-payment users get the dialog with the sku
                    // preselected, plus a store analytics event after startTransaction is called.
                    if (PrefGame.publishType == PublishType.STANDALONE || PrefGame.publishType == PublishType.APPBAZAR
                        || PrefUser.useNativePayments
                    ) {
                        DialogHelper.startPurchase(
                            activity,
                            transit,
                            sku,
                            { isProcess = false },
                        ) { sku, packId, type, sessionId ->
                            startTransaction(sku, packId, type, sessionId)
                            sendAnalyticEvent("billing_init_payment_store", mapOf("sku" to sku, "transit" to transit))
                        }
                    } else if (PrefGame.publishType == PublishType.HUAWEI) {
                        // Same dialog and transaction path as the branch above, kept separate for
                        // Huawei.
                        DialogHelper.startPurchase(
                            activity,
                            transit,
                            sku,
                            { isProcess = false },
                        ) { sku, packId, type, sessionId ->
                            startTransaction(sku, packId, type, sessionId)
                            sendAnalyticEvent("billing_init_payment_store", mapOf("sku" to sku, "transit" to transit))
                        }
                    } else {
                        // Every other publish type shows a loading dialog and creates a server
                        // billing session from the transit data and sku; BillingSessionHandler
                        // continues on success, while a failure only resets isProcess.
                        DialogHelper.showPayLoadDialog(activity)

                        AuthClient.requestApi("https://core.") { api ->

                            api.createBillingSession(PrefGame.getStoreName(), BillingSessionRequest(options = BillingOptions(transit?.getData(), sku)),
                                PrefSession.gameId).launchSafeWithErrorHandler(
                                    successHandler = { BillingSessionHandler(this, sku).handle(it) },
                                    errorHandler = {
                                        isProcess = false
                                    }
                                )
                        }
                    }
                }

            } else {
                isProcess = false
                Log.w("TortaFen.Pay", "Internet connection required")

                // No connection is reported to the game as code 503, with an SdkException carrying
                // 0.
                TortaFen.instance.onPayError(503, SdkException("Internet connection required.", 0))

                sendAnalyticEvent("billing_no_internet")
            }
        }
    }

    /**
     * Queries owned one-time products on the Google client and returns false only when
     * checkBilling fails; the !! requires the Google client built by registerBilling, and results
     * go to onRestorePurchases.
     */
    internal fun restore(): Boolean {
        if (!checkBilling()) return false
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()

        billingClient!!.queryPurchasesAsync(params) { billingResult, purchases ->
            onRestorePurchases(billingResult, purchases)
        }
        return true
    }

    /**
     * Builds a subscription query for one product id and hands it with the optional res callback
     * to QueryProductDetailsCallbackJob; when checkBilling fails it returns without calling res.
     */
    internal fun subscribe(
        skuId: String,
        res: (
        (BillingResult) -> Unit
        )? = null,
    ) {
        if (!checkBilling()) return

        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    listOf(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuId)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                    ),
                )

        // Started in GlobalScope and the Deferred is discarded, so this method returns before the
        // query finishes.
        GlobalScope.async { QueryProductDetailsCallbackJob(this@Pay, queryProductDetailsParams, res).execute() }
    }

    internal fun activityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
    }

    /**
     * Logs the code and stack trace, reports to TortaFen.instance.onPayError unless showToUser is
     * false, then calls stopProcess so a new pay() can start.
     */
    internal fun onErrorProcess(
        errorCode: Int,
        error: Throwable?,
        showToUser: Boolean = true,
    ) {
        Log.e("TortaFen.Pay", errorCode.toString())
        error?.printStackTrace()
        if (showToUser) TortaFen.instance.onPayError(errorCode, error)
        stopProcess()
        sendAnalyticEvent("billing_error", "errorCode=$errorCode ${error?.message}")
    }

    /**
     * Clears both guard flags so pay() and startTransaction accept new calls.
     */
    internal fun stopProcess() {
        isProcess = false
        isProcessTransaction = false
        // The id belongs to the purchase just ended; restored purchases use their own.
        currentTransactionId = null
    }

    private fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?,
    ) {
        Log.d("TortaFen.Pay", "Purchases was updated with result ${billingResult.debugMessage} ${purchases?.joinToString(";") { it.products.first() }}")
        // An OK result with a list consumes and completes each purchase; an OK result with a null
        // list falls through to the generic error branch below.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                // Consumption is asynchronous, so handlePurchase and completePurchase run before
                // the consume result arrives.
                consumePurchase(purchase.purchaseToken, purchase)
                handlePurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A user cancel goes through onErrorProcess, which resets state and reports the
            // response code to the game.
            onErrorProcess(billingResult.responseCode, SdkException("User was cancel the payment."))
        } else {
            onErrorProcess(
                billingResult.responseCode,
                SdkException(billingResult.debugMessage),
            )
            sendAnalyticEvent(
                "google_billing_error",
                mapOf(
                    "data" to billingResult,
                    "code" to billingResult.responseCode,
                    "purchases" to purchases?.joinToString(";"),
                ),
            )

            // The fallback page opens only when a URL is configured; the query string carries the
            // response code, debug message, client id, bundle and locale.
            if (!PrefSupport.payErrorFallbackUrl.isNullOrBlank()) {
                val builtUrl = PrefSupport.payErrorFallbackUrl + "?error_code=${billingResult.responseCode}&error_message=${billingResult.debugMessage}&user_id=${PrefUser.internalClientId}&bundle=${PrefGame.gameBundle}&locale=${PrefGame.currentLang}"
                DialogHelper.openCustomTab(activity, builtUrl)
            }

        }
    }

    private fun onRestorePurchases(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>,
    ) {
        // Restored purchases go through the same consume and complete steps as new ones; the
        // billingResult is not checked.
        for (purchase in purchases) {
            consumePurchase(purchase.purchaseToken, purchase)
            handlePurchase(purchase)
        }
        // Analytics is sent only when at least one purchase was returned.
        if (purchases.isNotEmpty()) {
            sendAnalyticEvent("billing_restored_products", mapOf("products" to purchases))
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        if (currentTransactionId == null) {
            // Without a current id, takes the last ":"-separated part of the account id as a Long;
            // "123:456" gives 456, and a non-numeric part leaves it null so completePurchase tries
            // the developer payload.
            currentTransactionId = purchase.accountIdentifiers?.obfuscatedAccountId?.split(":")
                ?.last()?.toLongOrNull()
        }
        val skuId = purchase.products.first()

        val transit = Transaction().mapTransaction(purchase)

        completePurchase(skuId, transit)
    }

    /**
     * Confirm factum of payment
     */
    internal fun completePurchase(
        productId: String,
        transaction: Transaction?,
    ) {
        // Chooses the id to ping: currentTransactionId first, else the developer payload parsed as
        // a Long; "77" gives 77, "abc" gives null and logs error_a, and no payload logs error_b.
        if (currentTransactionId != null) {
            pingPurchase(transaction?.purchaseToken, currentTransactionId!!)
        } else if (transaction?.developerPayload != null) {
            currentTransactionId = transaction.developerPayload!!.toLongOrNull()

            if (currentTransactionId != null) {
                pingPurchase(transaction.purchaseToken, currentTransactionId!!)
            } else {
                sendAnalyticEvent("billing_ping_transaction_error_a", transaction)
            }
        } else {
            sendAnalyticEvent("billing_ping_transaction_error_b", transaction)
        }
        // Runs whether or not a ping was sent, so the game is told of the purchase even when no
        // transaction id was found.
        callBack?.onPurchased(productId, transaction)
        // Clears currentTransactionId, so in the loop of onPurchasesUpdated each later purchase
        // derives its id again in handlePurchase.
        stopProcess()
        sendAnalyticEvent("billing_purchase", transaction)
    }

    internal fun pingPurchase(
        purchaseToken: String?,
        transactionId: Long,
    ) {
        // Native-payment users and stores other than Google, Huawei, Xiaomi, RuStore and Samsung
        // skip the server ping entirely.
        if (PrefUser.useNativePayments) {
            Log.w("TortaFen.Pay", "useNativePayments is true. No needs to ping")
            return
        }
        if (PrefGame.publishType != PublishType.GOOGLE
            && PrefGame.publishType != PublishType.HUAWEI
            && PrefGame.publishType != PublishType.XIAOMI
            && PrefGame.publishType != PublishType.RUSTORE
            && PrefGame.publishType != PublishType.SAMSUNG) {
            Log.w("TortaFen.Pay", "Publish type is ${PrefGame.publishType}. No needs to ping")
            return
        }

        // A null token ends the ping after logging, so nothing is recorded in PrefAnalytics.trans.
        if (purchaseToken == null) {
            Log.e("TortaFen.Pay", "Can not verify payment without purchase token")
            sendAnalyticEvent("billing_ping_purchase_error", "Can not verify payment without purchase token")
            return
        }

        // Recorded before the request is sent, so the entry exists even if the verification
        // request fails.
        PrefAnalytics.trans.add("$purchaseToken${TRANS_DELIMITER}$transactionId")

        // Success hands token, this and the id to PurchasePingHandler; an error is only sent to
        // analytics.
        AuthClient.requestApi("https://core.") { api ->

            api.verifyBillingPing(PrefGame.getStoreName(), BillingPingVerificationRequest(transactionId, purchaseToken), PrefGame.gameBundle)
                .launchSafeWithErrorHandler(
                    successHandler = { PurchasePingHandler(purchaseToken, this, transactionId).handle() },
                    errorHandler = { error ->
                        sendAnalyticEvent("billing_ping_purchase_error", mapOf("purchase_token" to purchaseToken, "error" to "${error.code} - ${error.message}"))
                    }
                )
        }
    }

    /**
     * ======================================= Billing ===========================================
     */

    internal fun registerBilling(activity: FragmentActivity) {
        // Stores the activity used for every dialog and client builder; this must run before pay
        // or any billing call.
        this.activity = activity

        if (PrefGame.publishType == PublishType.GOOGLE) {

            // The Google client gets the shared listener and accepts pending one-time purchases,
            // then connects through createBillingConnection.
            billingClient = BillingClient.newBuilder(this.activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(
                    PendingPurchasesParams.newBuilder().enableOneTimeProducts().build(),
                )
                .build()

            createBillingConnection()
        } else if (PrefGame.publishType == PublishType.HUAWEI) {
            // Nothing to set up for Huawei in this build.
        } else if (PrefGame.publishType == PublishType.XIAOMI) {
            // The Xiaomi client is kept in XiaomiBillingHelper so checkBilling can test its
            // readiness; XiaomiBillingStateListener receives the connection result.
            val xiaomiClient = com.xiaomi.billingclient.api.BillingClient.newBuilder(this.activity)
                .setListener(XiaomiPurchasesListener(this))
                .build()
            XiaomiBillingHelper.billingClient = xiaomiClient
            val xiaomiStateListener = XiaomiBillingStateListener(this)
            xiaomiClient?.startConnection(xiaomiStateListener)
        } else if (PrefGame.publishType == PublishType.RUSTORE) {
            // RuStore keeps no client here; PurchaseRestoreTask is started on the Default
            // dispatcher.
            CoroutineScope(Dispatchers.Default).launch { PurchaseRestoreTask(this@Pay).execute() }
        } else if (PrefGame.publishType == PublishType.SAMSUNG) {
            // Samsung gets the IapHelper instance, then queryOwnedProducts runs at once.
            samsungBillingClient = IapHelper.getInstance(this.activity)
            queryOwnedProducts()
        }
    }

    /**
     * Starts the Google billing connection unless it is already connecting or connected.
     */
    internal fun createBillingConnection() {
        // Returning while connecting or connected avoids a second startConnection; with a null
        // client both checks fail and the safe call below does nothing.
        if (billingClient?.connectionState == BillingClient.ConnectionState.CONNECTING) return
        if (billingClient?.connectionState == BillingClient.ConnectionState.CONNECTED) return

        val billingClientStateListener = BillingSetupListener(this)

        billingClient?.startConnection(billingClientStateListener)
    }

    /**
     * Ends only the Google connection; other store clients are left as they are.
     */
    internal fun unRegister() {
        billingClient?.endConnection()
    }

    /**
     * Consumes the purchase and reports the result to analytics. The token stays in the
     * pending set until the consumption succeeds or the item is no longer owned.
     */
    private fun consumePurchase(purchaseToken:String,purchase:Purchase?) {
        // The token is added to the pending set once, before the readiness check, so if billing is
        // not ready it stays pending and nothing is consumed.
        if(!PrefAnalytics.purchasesToConsume.contains(purchaseToken)) {
            PrefAnalytics.purchasesToConsume.add(purchaseToken)
        }
        if(!checkBilling()) return

        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        billingClient?.consumeAsync(consumeParams) { result, out ->
            when {
                // OK and ITEM_NOT_OWNED both remove the token from the pending set; any other code
                // leaves it there and only logs analytics.
                result.responseCode == BillingClient.BillingResponseCode.OK -> {
                    PrefAnalytics.purchasesToConsume.remove(purchaseToken)
                    sendAnalyticEvent(
                        "google_billing_consume_ok", mapOf(
                            "purchase" to purchase?.originalJson,
                            "out_token" to out
                        )
                    )
                }
                result.responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                    PrefAnalytics.purchasesToConsume.remove(purchaseToken)
                    sendAnalyticEvent(
                        "google_billing_consume_ITEM_NOT_OWNED", mapOf(
                            "purchase" to purchase?.originalJson,
                            "out_token" to out
                        )
                    )
                }
                else -> {
                    sendAnalyticEvent(
                        "google_billing_consume_error", mapOf(
                            "purchase" to purchase?.originalJson,
                            "out_token" to out,
                            "error" to result.debugMessage,
                            "error_code" to result.responseCode,
                        )
                    )
                }
            }

        }
        // Started right after consumeAsync without waiting for its result, in GlobalScope with the
        // Deferred discarded.
        GlobalScope.async { QueryProductDetailsJob(purchase, this@Pay).execute() }

    }

    internal fun startTransaction(sku: String, packId: Int, type: String, sessionId: String) {
        // Rejects a new transaction while one is in flight; isProcessTransaction is set only
        // inside the API callback below.
        if (isProcessTransaction) {
            Log.e("TortaFen.Pay", "Billing transaction process already started. Please, wait until complete.")
            return
        }
        // The payment and loading dialogs are found by their fragment tags; either may be null and
        // is then skipped.
        val dialog = activity.supportFragmentManager.findFragmentByTag("Pay") as? PaymentDialog
        val payDialog = activity.supportFragmentManager.findFragmentByTag("PayLoad") as? PayLoadFragment

        if (dialog != null) {
            dialog.binding!!.progressBar.setVisible(true)
        }

        AuthClient.requestApi("https://core.") { api ->

            isProcessTransaction = true

            // The flag is true for standalone games or native-payment users;
            // TransactionInitHandler takes over on success.
            api.createBillingTransaction(BillingTransactionRequest(packId,PrefGame.publishType == PublishType.STANDALONE || PrefUser.useNativePayments), sessionId)
                .launchSafeWithErrorHandler(
                    successHandler = { TransactionInitHandler(payDialog, sku, packId, type, sessionId, this@Pay, dialog).handle(it) },
                    errorHandler = { error ->
                        this@Pay.stopProcess()
                        if (dialog != null) {
                            // On failure the state is reset, the progress bar hidden and the
                            // loading dialog dismissed, so the user can try again.
                            dialog.binding!!.progressBar.setVisible(false)
                        }
                        payDialog?.dismissSafely()
                        sendAnalyticEvent("billing_init_transaction_error", mapOf("error" to "${error.code} - ${error.message}", "sku" to sku, "packId" to packId, "type" to type, "sessionId" to sessionId))
                    }
                )
        }
    }

    /**
     * Returns false only when the current store's client exists and is not ready; a store without
     * a client, or a null client, passes.
     */
    internal fun checkBilling(): Boolean {
        if (billingClient != null && billingClient?.isReady == false && PrefGame.publishType == PublishType.GOOGLE) {
            Log.e("TortaFen.Pay", "Google billing not ready. Check your GP account")
            return false
        } else if (XiaomiBillingHelper.billingClient != null && XiaomiBillingHelper.billingClient?.isReady == false && PrefGame.publishType == PublishType.XIAOMI) {
            Log.e("TortaFen.Pay", "Xiaomi billing not ready.")
            return false
        }
        return true
    }

    @Throws(SdkException::class)
    fun showFGP(url: String, isFullScreen: Boolean = false) {
        // Does nothing unless the SDK is in debug mode.
        if (!TortaFen.instance.isDebugMode) { return }
            DialogHelper.showPrePayDialog(activity, url, isFullScreen) {
            }
    }

    internal fun launchInAppPurchase(sku: String, transactionId: Long) {
        // A client that is not ready ends the transaction step only; isProcess is left as it is.
        if (!checkBilling()) {
            isProcessTransaction = false
            return
        }
        // Stores the server id so handlePurchase and completePurchase can ping with it, and clears
        // isProcess, which lets pay() start again while the store flow runs.
        currentTransactionId = transactionId
        isProcess = false

        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    listOf(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(sku)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    ),
                )

        // QueryAndLaunchFlowJob gets the INAPP query, sku and id and runs in GlobalScope; the
        // store result later arrives at onPurchasesUpdated.
        GlobalScope.async {
            QueryAndLaunchFlowJob(
                this@Pay,
                queryProductDetailsParams,
                sku,
                transactionId
            ).execute()
        }
    }
}
