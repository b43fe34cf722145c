/*
 * A Unity activity that runs Google Play in-app purchases through IabHelper. onCreate builds the
 * helper and starts its asynchronous setup. Buy launches a purchase flow whose result returns
 * through onActivityResult, which passes it to the helper, which then calls
 * mPurchaseFinishedListener. A successful purchase is consumed at once, and Unity's TJSDK object
 * gets "Fail" or "Successful:<sku>" through OnPayCallBack. onDestroy disposes of the helper and
 * sets it to null, and the purchase, consume and activity-result paths all check for that null.
 */
package com.solbeBex;

import android.content.Intent;
import android.os.Bundle;

import com.solbeBex.util.IabHelper;
import com.solbeBex.util.IabResult;
import com.solbeBex.util.Logger;
import com.solbeBex.util.Purchase;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * 支付功能基本实现
 */
public class Pay extends UnityPlayerActivity {
	
	static final String UniClass = "TJSDK"; // Unity端类名
	// 登录功能
	static final String UniFun_Login = "OnGoogleLogin";
	// 支付功能
	static final String UniFun_Pay = "OnPayCallBack";

    // 计算内购
	IabHelper mHelper;

    // 计算内购的结果回调
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase){

            Logger.log(Pay.class, "Purchase finished: " + result + ", purchase: " + purchase);
            // onDestroy sets mHelper to null. A result that arrives after that is neither consumed
            // nor reported to Unity.
            if (mHelper == null) return;

            if (result.isFailure()) {
				Logger.logError(Pay.class, "Error purchasing: " + result);                 // 交易失败
				UnityPlayer.UnitySendMessage(UniClass, UniFun_Pay, "Fail");
                return;
            }
            else {
                // Consumption is asynchronous. Unity is told of success on the following lines
                // without waiting for mConsumeFinishedListener.
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);               // 消耗本次购买的商品, 以便可以再次购买
                Logger.log(Pay.class, "Purchase successful.");
				// For the SKU coins_100, Unity receives "Successful:coins_100", so it must strip
				// the prefix to find the item.
				UnityPlayer.UnitySendMessage(UniClass, UniFun_Pay, "Successful:"+purchase.getSku());
            }
        }
    };
    // 消耗完成回调
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Logger.log(Pay.class, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (mHelper == null) return;

            // Both outcomes only log. Unity was already notified by the purchase listener, so a
            // consume failure never reaches it.
            if (result.isSuccess()) {          // 充值结束
                Logger.log(Pay.class, "Consumption successful. Provisioning.");
            } else {
                Logger.log(Pay.class, "Error while consuming: " + result);
            }
            Logger.log(Pay.class, "End consumption flow.");
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 计算内购
        String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi09HVEUFb1kOuvugn4Y4iink+hQYmxxsHJo/X7iEUEqe7HULMPqKIqyo9aIYE6pSBzWWt2UvkPod+WxL3o7PN0qnpony6RDccfa1UiThBfbsSYuNhgtKixC9pNQ5iDPoQ2Yk8jeexpDKHXrc1zg7NtuFCaeicgRm/8+8H7leCFaT4mWxY4/0GY0z2Vj92Dtw9EvHwXbhYhj2ber1PSVtahvezl3FQSimQJkzT95g14aZi4YxqaZPC6B+q7qO+XbX83B5Pr8272+YIOQ+Fvnlt1lhyLsHj3W3GMvkhPDyTchj98LvqX/EVGOp17ubAk+DTEr0EJCPG4FNAcMcpwIpiwIDAQAB";
        // Created once per activity instance in onCreate. Buy depends on this helper and on its
        // setup having finished.
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);       // enable debug logging (for a production application, you should set this to false).

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            public void onIabSetupFinished(IabResult result)
            {
                Logger.log(Pay.class, "onIabSetupFinished ");

                // A setup failure is only logged. mHelper stays non-null, so later Buy calls still
                // reach launchPurchaseFlow.
                if (!result.isSuccess()) {
                    Logger.log(Pay.class, "Problem setting up In-app Billing: " + result);
                    return;
                }
            }
        });
	}

	public void Buy(String sku)
    {
        Logger.log(Pay.class, "Buy:"+sku);
        String payload = "";
        // RC_REQUEST (10001) tags this flow, so that handleActivityResult can recognise the result
        // when it comes back.
        mHelper.launchPurchaseFlow(this, sku, RC_REQUEST, mPurchaseFinishedListener, payload);
    }

    // request code for the purchase flow
    static final int RC_REQUEST = 10001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,                                Intent data) {
        Logger.log( Pay.class,"onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // After onDestroy there is no helper, so the result is neither handled nor passed on.
        if (mHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data))
        {                                                                                       // not handled by the helper, so pass it on
            // Results the helper does not claim fall through to the normal UnityPlayerActivity
            // handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
        else
        {
            Logger.log( Pay.class,"onActivityResult handled by IABUtil." );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mHelper != null) {
            // Disposed of and then set to null, so that late purchase or consume callbacks see
            // null and return early.
            mHelper.dispose();
            mHelper = null;
        }
    }
	
}
