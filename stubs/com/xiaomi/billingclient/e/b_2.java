// Stand-in for the Xiaomi billing SDK's internal payment-flow callback type (com.xiaomi.billingclient.e.b_2):
// the type of ProxyBillingActivity.c; the client's l_2.c is the one implementation, and
// ProxyBillingActivity reaches the client through it.
package com.xiaomi.billingclient.e;

public interface b_2 {
}
