/*
 * An abstract holder for one quote from srcCurrency to dstCurrency, with its rate, ask, bid and
 * update time. It declares no abstract methods, so a subclass only has to supply a constructor.
 * exchange multiplies an amount by the stored rate, e.g. 10 at 0.9 gives 9.0. toString joins the
 * two codes, e.g. "USDEUR", the same form concat builds in ExchangeRateManager.
 */
package com.obbemex.tools.currencyexchange;

public abstract class ICurrency {


    private String srcCurrency;
    private String dstCurrency;
    private float exchangeRate;
    private float askRate;
    private float bidRate;

    private long updateTime;

    public ICurrency(String srcCurrency, String dstCurrency, float exchangeRate, float askRate, float bidRate, long updateTime) {
        this.srcCurrency = srcCurrency;
        this.dstCurrency = dstCurrency;
        this.exchangeRate = exchangeRate;
        this.askRate = askRate;
        this.bidRate = bidRate;
        this.updateTime = updateTime;
    }

    /**
     * Float multiplication, so large amounts lose precision. askRate and bidRate play no part.
     */
    public float exchange(float amount) {
        return amount * exchangeRate;
    }

    public float getAskRate() {
        return askRate;
    }

    public float getBidRate() {
        return bidRate;
    }

    public String getDstCurrency() {
        return dstCurrency;
    }

    public float getExchangeRate() {
        return exchangeRate;
    }

    public String getSrcCurrency() {
        return srcCurrency;
    }

    public long getUpdatedTime() {
        return this.updateTime;
    }

    public void setAskRate(float askRate) {
        this.askRate = askRate;
    }

    public void setBidRate(float bidRate) {
        this.bidRate = bidRate;
    }

    public void setDstCurrency(String dstCurrency) {
        this.dstCurrency = dstCurrency;
    }

    public void setExchangeRate(float exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setSrcCurrency(String srcCurrency) {
        this.srcCurrency = srcCurrency;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updateTime = updatedTime;
    }

    public String toString() {
        return srcCurrency + dstCurrency;
    }

}
