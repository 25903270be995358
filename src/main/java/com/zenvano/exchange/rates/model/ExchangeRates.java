package com.zenvano.exchange.rates.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Exchange rates of one date, as answered by the exchange rates web service.
 */
@XmlRootElement(name = "ExchangeRates")
@XmlAccessorType(XmlAccessType.FIELD)
public class ExchangeRates {

    /**
     * Each <item> element becomes one Item. With no items, the list stays empty rather than null.
     */
    @XmlElement(name = "item")
    private List<Item> items = new ArrayList<>();

    /**
     * Returns the field itself, not a copy.
     */
    public List<Item> getItems() {
        return items;
    }

}
