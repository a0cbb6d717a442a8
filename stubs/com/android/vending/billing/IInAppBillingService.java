// Stand-in for the Play in-app billing service interface (com.android.vending.billing.IInAppBillingService).
// Stub.asInterface answers unpaid: billing is supported, nothing is owned, and a purchase can't
// start (BILLING_UNAVAILABLE), so nothing is ever bought.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        static final int BILLING_RESPONSE_RESULT_OK = 0;
        static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

        /**
         * The binder argument is ignored. The generated AIDL stub would wrap the binder in a proxy
         * that calls the Play billing service; this one returns a local object whose three answers
         * are fixed.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            return new Stub() {
                @Override
                public int isBillingSupported(int apiVersion, String packageName, String type) {
                    return BILLING_RESPONSE_RESULT_OK;
                }

                @Override
                public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                           String developerPayload) {
                    Bundle result = new Bundle();
                    result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
                    return result;
                }

                @Override
                public Bundle getPurchases(int apiVersion, String packageName, String type,
                                           String continuationToken) {
                    Bundle result = new Bundle();
                    result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
                    result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
                    result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                    result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
                    return result;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
