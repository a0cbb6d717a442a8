/*
 * Binds the billing service of com.android.vending, checks that it supports "inapp" items, and
 * turns a purchase activity's result Intent into an IabResult. On success it also builds a
 * signature-checked Purchase, and both go to OnPurchaseFinishedListener. startSetup must come
 * first, but its connection callback sets setupDone only later; until then handleActivityResult
 * throws through checkSetup. asyncInProgress, guarded by asyncLock, makes dispose throw while an
 * operation runs, and flagEndAsync clears it and performs any deferred dispose. getResponseDesc
 * turns billing response codes and the helper's negative codes into the text that every IabResult
 * message carries.
 */
package com.belleno.walkup.googlepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

public class IabHelper {
    /** Is debug logging enabled? */
    boolean debugLog = false;
    /**
     * Tag for every Log call made through logDebug and logError.
     */
    String logTag = "IabHelper";
    /**
     * Set only in onServiceConnected, when the service answers 0 for "inapp"; checkSetup throws
     * while it is false, and dispose clears it.
     */
    boolean setupDone;
    /**
     * Read by flagEndAsync: when true, ending an async operation also disposes the helper.
     */
    boolean disposeDeferred;
    /** * True when an asynchronous operation is in progress (in which case the service is unavailable to process additional requests) */
    boolean asyncInProgress = false;
    /** 正在进行的异步操作的名称。 */
    String asyncOperation = "";
    /**
     * Only activity results carrying this code are handled; handleActivityResult returns false for
     * all others.
     */
    int requestCode;
    IInAppBillingService billingService;
    OnPurchaseFinishedListener purchaseListener;
    Context context;
    /**
     * Set to "inapp" when the service connects and passed to every Purchase built from a result.
     */
    String itemType;
    /**
     * Key handed to Security.verifySignature together with each purchase's data and signature.
     */
    String publicKey;
    ServiceConnection serviceConnection;
    boolean disposed = false;
    /**
     * Guards asyncInProgress and asyncOperation so that dispose's check and flagEndAsync's reset
     * do not interleave.
     */
    private Object asyncLock = new Object();

    /**
     * @param ctx             Context; its application context is kept.
     * @param base64PublicKey The app's public key, which every purchase signature is checked with.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context rather than ctx itself, so the service binding does not
        // hold on to an Activity.
        context = ctx.getApplicationContext();
        publicKey = base64PublicKey;
    }

    /**
     * Binds the billing service. Setup is done once the service says it supports in-app items;
     * until then, and when it never connects, results are not handled (checkSetup throws).
     */
    public void startSetup() {
        checkNotDisposed();
        // Setup runs once; calling again after it has succeeded throws.
        if (setupDone) throw new IllegalStateException("IAB helper is already set up.");
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the binder is dropped; setupDone keeps its value after a disconnect.
                billingService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after dispose is ignored, so nothing is set on a
                // disposed helper.
                if (disposed) return;
                billingService = IInAppBillingService.Stub.asInterface(service);
                try {
                    // Asks the bound service, at billing API version 3, whether this package may
                    // sell "inapp" items; this runs on the main thread inside the connection
                    // callback.
                    int response = billingService.isBillingSupported(3, context.getPackageName(), "inapp");
                    // Any response other than 0 leaves setupDone false, so later
                    // handleActivityResult calls throw from checkSetup.
                    setupDone = response == BILLING_RESPONSE_RESULT_OK;
                    itemType = "inapp";
                } catch (RemoteException e) {
                    // The failure is only logged; setupDone stays false and no caller is told.
                    logError("RemoteException while setting up in-app billing.");
                }
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package makes the intent explicit; recent Android releases refuse to bind a
        // service through an implicit intent.
        serviceIntent.setPackage("com.android.vending");
        // Binding is asynchronous, so setupDone changes only later, in onServiceConnected.
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * Dispose of object, releasing resources. It's very important to call this method when you are done with this object. It will release any resources
     * used by it such as service connections. Naturally, once the object is disposed of, it can't be used again.
     */
    public void dispose() throws IabAsyncInProgressException {
        // The check is made under asyncLock so that flagEndAsync cannot clear the flag between the
        // test and the throw.
        synchronized (asyncLock) {
            if (asyncInProgress) {
                throw new IabAsyncInProgressException("Can't dispose because an async operation (" +
                        asyncOperation + ") is in progress.");
            }
        }
        logDebug("Disposing.");
        setupDone = false;
        // serviceConnection is null before startSetup and after a first dispose, so neither case
        // unbinds.
        if (serviceConnection != null) {
            logDebug("Unbinding from service.");
            if (context != null) context.unbindService(serviceConnection);
        }
        // From here checkNotDisposed throws, which blocks startSetup and handleActivityResult for
        // matching request codes.
        disposed = true;
        context = null;
        serviceConnection = null;
        billingService = null;
        purchaseListener = null;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    /** * Listener interface for the end of a purchase. */
    public interface OnPurchaseFinishedListener {
        /**
         * Called to notify that an in-app purchase finished.
         *
         * @param result The result of the purchase.
         * @param info   The purchase information (null if purchase failed)
         */
        void onPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * @param requestCode      The requestCode as you received it.
     * @param resultCode       The resultCode as you received it.
     * @param data             The data (Intent) as you received it.
     * @return true if the result was handled by this helper
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean returnRes = false;
        // Results for other request codes are rejected before any state check, so a caller can
        // route every activity result here and act only on a false return.
        if (requestCode != this.requestCode) return false;
        checkNotDisposed();
        // Throws IllegalStateException until setup has succeeded. The flagEndAsync call that
        // follows clears the async flag before any callback; if a dispose was deferred, it runs
        // then and nulls purchaseListener, so no result is reported.
        checkSetup("handleActivityResult");
        // end of async purchase operation
        flagEndAsync();
        if (data == null) {
            logError("Null data in IAB activity result.");
            IabResult result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
            if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
            returnRes = true;
        } else {
            // A RESPONSE_CODE extra that is neither Integer nor Long makes this throw a
            // RuntimeException out of handleActivityResult.
            int responseCode = getResponseCodeFromIntent(data);
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            // The purchase is parsed and verified only when both the activity result and the
            // billing response are OK.
            if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
                logDebug("Successful resultcode from purchase activity.");
                logDebug("Purchase data: " + purchaseData);
                logDebug("Data signature: " + dataSignature);
                logDebug("Extras: " + data.getExtras());
                logDebug("Expected item type: " + itemType);
                // The service reported success but sent no payload, so the result is
                // IABHELPER_UNKNOWN_ERROR with no Purchase.
                if (purchaseData == null || dataSignature == null) {
                    logError("BUG: either purchaseData or dataSignature is null.");
                    logDebug("Extras: " + data.getExtras().toString());
                    IabResult result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
                    if (purchaseListener != null)
                        purchaseListener.onPurchaseFinished(result, null);
                    return true;
                }
                Purchase purchase = null;
                try {
                    // The Purchase constructor parses purchaseData as JSON; a JSONException goes
                    // to the catch below and is reported as IABHELPER_BAD_RESPONSE.
                    purchase = new Purchase(itemType, purchaseData, dataSignature);
                    String sku = purchase.getSku();
                    // When the check fails, the listener still gets the parsed Purchase, paired
                    // with IABHELPER_VERIFICATION_FAILED; every other failure path passes null.
                    if (!Security.verifySignature(publicKey, purchaseData, dataSignature)) {
                        logError("Purchase signature verification FAILED for sku " + sku);
                        IabResult result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + sku);
                        if (purchaseListener != null)
                            purchaseListener.onPurchaseFinished(result, purchase);
                        return true;
                    }
                    logDebug("Purchase signature successfully verified.");
                } catch (JSONException e) {
                    logError("Failed to parse purchase data.");
                    e.printStackTrace();
                    IabResult result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                    if (purchaseListener != null)
                        purchaseListener.onPurchaseFinished(result, null);
                    return true;
                }
                if (purchaseListener != null) {
                    // Success is reported with code 0, so the result message reads "Success
                    // (response: 0:OK)".
                    purchaseListener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
                }
            } else if (resultCode == Activity.RESULT_OK) {
                logDebug("Result code was OK but in-app billing response was not OK: " + getResponseDesc(responseCode));
                if (purchaseListener != null) {
                    // The activity finished but billing refused, so the service's own code is
                    // passed on; for example, 7 gives "Problem purchashing item. (response: 7:Item
                    // Already Owned)".
                    IabResult result = new IabResult(responseCode, "Problem purchashing item.");
                    purchaseListener.onPurchaseFinished(result, null);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                logDebug("Purchase canceled - Response: " + getResponseDesc(responseCode));
                // A cancelled activity maps to IABHELPER_USER_CANCELLED, whatever response code
                // came with it.
                IabResult result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
                if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
            } else {
                logError("Purchase failed. Result code: " + Integer.toString(resultCode)
                        + ". Response: " + getResponseDesc(responseCode));
                // Any other activity result code is reported as
                // IABHELPER_UNKNOWN_PURCHASE_RESPONSE.
                IabResult result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
                if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
            }
            // Each branch that reaches here has reported its result, or dropped it when there is
            // no listener, so the request counts as handled.
            returnRes = true;
        }
        return returnRes;
    }

    // IAB helper error codes
    public static final int
            IABHELPER_ERROR_BASE = -1000,
            IABHELPER_BAD_RESPONSE = -1002,
            IABHELPER_VERIFICATION_FAILED = -1003,
            IABHELPER_USER_CANCELLED = -1005,
            IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006,
            IABHELPER_UNKNOWN_ERROR = -1008;
    // Keys for the responses from InAppBillingService
    public static final String
            RESPONSE_CODE           = "RESPONSE_CODE",
            RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA",
            RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /**
     * Returns "code:text". Billing codes 0 to 8 index the first table directly, and helper codes
     * at or below -1000 index the second by their distance from -1000.
     */
    public static String getResponseDesc(int code) {
        // Both tables are rebuilt on every call by splitting on "/".
        String[] iabhelper_response_codes = ("0:OK/1:User Canceled/2:Unknown/"
                + "3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/"
                + "8:Item not owned").split("/");
        String[] iabhelper_error_codes = ("0:OK/-1001:Remote exception during initialization/"
                + "-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/"
                + "-1004:Send intent failed/"
                + "-1005:User cancelled/"
                + "-1006:Unknown purchase response/"
                + "-1007:Missing token/"
                + "-1008:Unknown error/"
                + "-1009:Subscriptions not available/"
                + "-1010:Invalid consumption attempt").split("/");

        // Example: -1003 gives index -1000 - (-1003) = 3, which is "-1003:Purchase signature
        // verification failed". -1020 gives index 20, past the 11 entries, so it returns
        // "-1020:Unknown IAB Helper Error". Codes from -999 to -1, and from 9 up, return
        // "code:Unknown", for example "9:Unknown".
        if (code <= IABHELPER_ERROR_BASE) {
            int index = IABHELPER_ERROR_BASE - code;
            if (index >= 0 && index < iabhelper_error_codes.length) return iabhelper_error_codes[index];
            else return String.valueOf(code) + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= iabhelper_response_codes.length) return String.valueOf(code) + ":Unknown";
        else return iabhelper_response_codes[code];
    }

    /**
     * Logs and throws an IllegalStateException naming the operation when setup has not completed.
     */
    void checkSetup(String operation) {
        if (!setupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    int getResponseCodeFromIntent(Intent i) {
        // Reads the raw extra so that both Integer and Long encodings of the code are accepted.
        Object responseCodeExtra = i.getExtras().get(RESPONSE_CODE);
        if (responseCodeExtra == null) {
            // A missing RESPONSE_CODE is treated as 0 (OK) rather than as an error.
            logError("Intent with no response code, assuming OK (known issue)");
            return BILLING_RESPONSE_RESULT_OK;
        } else if (responseCodeExtra instanceof Integer) {
            return ((Integer) responseCodeExtra).intValue();
        } else if (responseCodeExtra instanceof Long) {
            // Long values are narrowed to int by a plain cast.
            return (int) ((Long) responseCodeExtra).longValue();
        } else {
            logError("Unexpected type for intent response code.");
            logError(responseCodeExtra.getClass().getName());
            throw new RuntimeException("Unexpected type for intent response code: " + responseCodeExtra.getClass().getName());
        }
    }

    /**
     * Runs under asyncLock, the same lock dispose takes; the lock is reentrant, so the deferred
     * dispose below can enter it again.
     */
    void flagEndAsync() {
        synchronized (asyncLock) {
            logDebug("Ending async operation: " + asyncOperation);
            asyncOperation = "";
            asyncInProgress = false;
            if (disposeDeferred) {
                try {
                    // asyncInProgress has just been cleared, so dispose's check passes on this
                    // path.
                    dispose();
                } catch (IabAsyncInProgressException ex) {
                }
            }
        }
    }

    /**
     * The billing service's success code; it matches the "0:OK" entry in getResponseDesc.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    void logDebug(String msg) {
        // Debug lines appear only when debugLog is true, while logError always logs.
        if (debugLog) Log.d(logTag, msg);
    }

    void logError(String msg) {
        Log.e(logTag, "In-app billing error: " + msg);
    }

    /**
     * 在异步操作进行中时执行不允许的操作（如释放）时抛出。
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
