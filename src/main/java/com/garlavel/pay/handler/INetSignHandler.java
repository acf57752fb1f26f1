/*
 * Outcome callback carrying a JSON object on success or a message on failure.
 */
package com.garlavel.pay.handler;

import com.alibaba.fastjson.JSONObject;

public interface INetSignHandler {
    void onSuccess(JSONObject json);

    void onFailure(String msg);
}
