// Stand-in for Google Play Billing Library's ProductDetailsResponseListener (com.android.billingclient.api, billing 8).
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult);
}
