/*
 * Binds to the Play billing service and checks that it supports in-app items, then runs a purchase
 * and hands its outcome to a listener. startSetup's connection callback fills mService and
 * mSetupDone, and launchPurchaseFlow works only once that setup has succeeded. launchPurchaseFlow
 * stores the request code and listener. The caller's onActivityResult must then pass the store's
 * answer to handleActivityResult, which checks the signature and builds a Purchase. consumeAsync
 * calls the service on a new thread and posts its result to the main looper, and dispose unbinds
 * and clears the shared state.
 */
package com.solbeBex.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * In-app billing through the Play billing service (API 3): set up once, then one purchase flow at
 * a time, whose answer comes back through handleActivityResult. Every outcome reaches a listener.
 */
public class IabHelper {
    // Play billing response codes, then this helper's own
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * These negative codes are this helper's own, so they stay apart from the store's codes 0, 1
     * and 3 above.
     */
    static final int IABHELPER_ERROR = -1001;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Holds the application context, so binding and getPackageName do not depend on the Context
     * given to the constructor.
     */
    Context mContext;
    String mPublicKey;
    boolean mDebug = false;
    /**
     * Becomes true only when isBillingSupported answered 0. It gates launchPurchaseFlow and is
     * cleared by a disconnect or by dispose.
     */
    boolean mSetupDone = false;
    /**
     * Stays null until the service connects. consumeAsync calls it unchecked, so a call made
     * before then throws inside its try and becomes IABHELPER_ERROR.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * This field and mPurchaseListener describe the single pending flow, and a second
     * launchPurchaseFlow overwrites both.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mPublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebug = enable;
    }

    void debug(String msg) {
        if (mDebug) Logger.log(IabHelper.class, msg);
    }

    /** Fails when the service can't be bound, binds to nothing, or has no billing for in-app items. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        debug("Starting in-app billing setup.");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IInAppBillingService.Stub.asInterface(binder);
                // If asInterface yields null, the response stays 3, so setup reports a failure
                // instead of throwing.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (mService != null) response = mService.isBillingSupported(3, mContext.getPackageName(), "inapp");
                } catch (Exception e) {
                    response = IABHELPER_ERROR;
                }
                IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Setup successful." : "In-app billing not available.");
                // Mirrors the result, so a later purchase attempt is refused unless the response
                // was exactly 0.
                mSetupDone = result.isSuccess();
                debug("Setup finished: " + result);
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
                mSetupDone = false;
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When bindService returns false, no connection callback will come, so the listener is
        // answered here. When it returns true, the listener hears nothing until onServiceConnected
        // runs.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "No billing service."));
        }
    }

    /** Opens the store's purchase screen; its answer comes back to act.onActivityResult with requestCode. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        int response = IABHELPER_ERROR;
        try {
            if (mSetupDone) {
                debug("Constructing buy intent for " + sku);
                Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", extraData);
                response = getResponseCode(buyIntentBundle);
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    // Stored before the screen starts, so that handleActivityResult can recognise
                    // the answer by its request code.
                    mRequestCode = requestCode;
                    mPurchaseListener = listener;
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    return;
                }
            }
        } catch (Exception e) {
            response = IABHELPER_ERROR;
            mPurchaseListener = null;
        }
        // Reached when setup is not done, when the store returns a non-zero code, or after an
        // exception. The purchase is always null here.
        listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
    }

    /**
     * False for a result that is not this purchase flow's. Else the purchase listener gets the
     * outcome: success only with purchase data signed by the key given to the constructor.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, a second call with the same request code returns false, because the first
        // call cleared the listener.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the callback runs, so each flow is answered once, and a flow the listener
        // launches from inside the callback is not wiped.
        mPurchaseListener = null;

        // If the extras have no RESPONSE_CODE, getResponseCode treats that as OK (0).
        int response = data == null ? IABHELPER_ERROR : getResponseCode(data.getExtras());
        // If the store said 0 but the activity result is RESULT_CANCELED, the outcome becomes 1. A
        // store answer of 1 together with RESULT_CANCELED also stays 1.
        if (response == BILLING_RESPONSE_RESULT_OK && resultCode != Activity.RESULT_OK) {
            response = BILLING_RESPONSE_RESULT_USER_CANCELED;
        }
        Purchase purchase = null;
        if (response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            debug("Purchase data: " + purchaseData);
            // verifyPurchase returns false for null data or a null signature as well, so any of
            // these yields -1003.
            if (!verifyPurchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
                Logger.logError(IabHelper.class, "Purchase signature verification FAILED.");
                response = IABHELPER_VERIFICATION_FAILED;
            } else {
                try {
                    purchase = new Purchase(purchaseData);
                } catch (Exception e) {
                    response = IABHELPER_ERROR;
                }
            }
        }
        // The purchase is non-null only when the response is 0, so the message and the purchase
        // always agree.
        listener.onIabPurchaseFinished(new IabResult(response, purchase != null ? "Success" : "Purchase not completed."), purchase);
        return true;
    }

    /** SHA1withRSA signature of the purchase data, checked against the app's public key. */
    boolean verifyPurchase(String purchaseData, String signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
            sig.update(purchaseData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /** Consumes on a background thread and calls the listener on the main thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // Created with the main looper, so the listener runs on the main thread whichever thread
        // called consumeAsync.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                int response;
                try {
                    // This blocking call runs off the main thread, and any exception from it,
                    // including a null mService, gives -1001.
                    response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
                } catch (Exception e) {
                    response = IABHELPER_ERROR;
                }
                final IabResult result = new IabResult(response, "Consuming " + purchase.getSku());
                handler.post(new Runnable() {
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    public void dispose() {
        debug("Disposing.");
        // Unbinds only if startSetup ever ran. Nulling the connection means a second dispose does
        // not unbind again.
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        mSetupDone = false;
        // Dropping the pending listener makes any later handleActivityResult return false.
        mPurchaseListener = null;
    }

    /** The store may give RESPONSE_CODE as an int or a long; none means OK. */
    static int getResponseCode(Bundle b) {
        // Bundle.get returns Object, and checking for Number accepts both Integer and Long. A null
        // bundle or a missing key gives 0. For example, an extra of 1 gives 1.
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        return o instanceof Number ? ((Number) o).intValue() : BILLING_RESPONSE_RESULT_OK;
    }
}
