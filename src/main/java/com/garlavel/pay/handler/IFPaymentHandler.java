package com.garlavel.pay.handler;

/**
 * Per-order payment callbacks. The failure callbacks carry device_order_id along with the message.
 */
public interface IFPaymentHandler extends IFRealNameListener {
    void onPaymentSuccess(String productID,String device_order_id);

    void onPaymentFailure(String productID, String msg,String device_order_id);

    void onPaymentOwned();

    void onPayRequestGenerateSuccess(String token,String paystatus);

    void onPayRequestGenerateFailure(String msg,String device_order_id);
}
