// Stand-in for the channel SDK's order, as the game hands it to Payment.pay.
package com.quicksdk.entity;

/**
 * Only cpOrderID, amount and extrasParams can be read back; goods and count are only stored.
 */
public class OrderInfo {
    private String cpOrderID;
    private String goodsID;
    private String goodsName;
    private int count;
    private double amount;
    private String extrasParams;

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }
}
