/*
 * Delivers a built MiBuyInfo purchase request, or a message when it could not be built.
 */
package com.garlavel.pay.handler;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public interface IPayRequestGenerateHandler {
    void onGenerateSuccess(MiBuyInfo miBuy);

    void onGenerateFailure(String msg);
}
