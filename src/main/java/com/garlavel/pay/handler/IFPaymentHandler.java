package com.garlavel.pay.handler;

/**
 * Per-order payment callbacks, by order id and product id.
 */
public interface IFPaymentHandler extends IFRealNameListener {
    void onPaymentSuccess(String orderId,String productId);

    void onPaymentFailure(String orderId, String productId,String message);

    void onPaymentOwned();

    void onPayRequestGenerateSuccess(String orderId,String productId);

    void onPayRequestGenerateFailure(String orderId,String productId);
}
