/*
 * Both calls only log; setAccount returns a new object each time.
 */
package com.tendcloud.tenddata;

import android.util.Log;

/** Stand-in for TalkingData's player account: it logs what it is given. */
public class TDGAAccount {
    private static final String TAG = "TDGAAccount";

    public enum AccountType {
        ANONYMOUS
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.i(TAG, "setAccount " + accountId);
        return new TDGAAccount();
    }

    public void setAccountType(AccountType type) {
        Log.i(TAG, "setAccountType " + type);
    }
}
