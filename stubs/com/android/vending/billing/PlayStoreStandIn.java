// Stand-in for the Google Play store's billing service (a billing service). It answers unpaid: the
// purchase screen always ends cancelled by the user, and it holds no purchase unless a test calls own().
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class PlayStoreStandIn extends IInAppBillingService.Stub {
    private final Context context;
    private final Set<String> owned = new HashSet<String>();

    public PlayStoreStandIn(Context context) {
        this.context = context;
    }

    /** For tests only: the store then holds a purchase with this token, to be consumed once. */
    public void own(String purchaseToken) {
        owned.add(purchaseToken);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) ? 0 : 3; // 3: billing unavailable
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /** What the purchase screen hands back to the buyer's activity: cancelled by the user (1). */
    public Instrumentation.ActivityResult purchaseScreenAnswer() {
        return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) ? 0 : 8; // 8: item not owned
    }
}
