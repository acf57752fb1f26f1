package com.xiaomi.gamecenter.sdk.entry;

/** Part of the game-centre SDK stand-in (see MiCommplatform): one order to pay. */
public class MiBuyInfo {
    private String cpOrderId;
    private int amount;
    private String purchaseName;
    private String cpUserInfo;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setPurchaseName(String purchaseName) {
        this.purchaseName = purchaseName;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }
}
