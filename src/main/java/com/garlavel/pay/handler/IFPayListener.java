package com.garlavel.pay.handler;

/**
 * Payment and redemption callbacks; the real-name callbacks come from IFRealNameListener.
 */
public interface IFPayListener extends IFRealNameListener {
    /**
     * 支付回调
     *
     * @param code    状态码
     * @param message 内容
     */
    void onPayResult(int code, String message);

    /**
     * 活动兑换码兑换成功回调
     */
    void onRedemptionSuccess(String payCode, String content);

    /**
     * 活动兑换码兑换失败回调
     */
    void onRedemptionFailed(String payCode, int code);
}
