package com.zenvano.exchange.rates.model;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Rate of one currency and its change since the day before.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Item {

    private String currency;

    private BigDecimal rate;

    /**
     * Not read from XML, so this stays null until setRateDelta is called.
     */
    @XmlTransient
    private BigDecimal rateDelta;

    public String getCurrency() {
        return currency;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public BigDecimal getRateDelta() {
        return rateDelta;
    }

    /**
     * Sets rate delta as this rate less the rate of the day before.
     * 
     * @param previousRate
     */
    public void setRateDelta(BigDecimal previousRate) {
        // Keeps the larger scale of the two rates. For example, 4.1855 - 4.1802 = 0.0053 and
        // 3.4528 - 3.4528 = 0.0000. Throws if either rate is null.
        this.rateDelta = rate.subtract(previousRate);
    }

}
