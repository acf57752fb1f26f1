/*
 * IFNetworkUtil calls exactly one method per request: success with the parsed object, otherwise
 * failure with the HTTP status or -1.
 */
package com.garlavel.pay.handler;

import com.alibaba.fastjson.JSONObject;

/**
 * Answer of a request to the pay server, delivered on the main thread.
 */
public interface IFRequestHandler {
    void onRequestSuccess(JSONObject jsonObject);

    void onRequestFailure(int errorCode, String errorMessage);
}
