/*
 * Result of a real-name lookup: an adult flag and an age on success, nothing on failure.
 */
package com.garlavel.pay.handler;

public interface IFRealNameListener {
    void onGetRealNameInfoSucceed(boolean isAdult, int age);

    void onGetRealNameInfoFailed();
}
