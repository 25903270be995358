package com.zenvano.exchange.rates.manager;

import com.zenvano.exchange.rates.model.ExchangeRates;
import com.zenvano.exchange.rates.model.Item;
import com.zenvano.exchange.rates.service.ExchangeRatesService;
import com.zenvano.exchange.rates.utils.ExchangeRatesUtils;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.event.ActionEvent;
import javax.xml.bind.JAXBException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Rate manager used for presentation layer
 */
@Component
@ManagedBean
public class ExchangeRateManager {

    @Autowired
    ExchangeRatesService exchangeRatesService;

    private Date date;

    private ExchangeRates exchangeRates;

    /**
     * Returns list of exchange rate items sorted by highest delta value in descending
     * order. Method actually returns final grid with exchange rate values.
     * 
     * @return
     */
    public List<Item> getExchangeRatesItems() {

        // Until a date has been submitted there are no rates, so the grid gets null rather than an
        // empty list.
        if (exchangeRates != null) {
            // Sorts the held list in place, so each render reorders the same items by delta.
            return ExchangeRatesUtils.getSortedItems(exchangeRates.getItems());
        }
        return null;
    }

    /**
     * The method is called when button is pressed.
     * 
     * @param actionEvent
     * @throws InterruptedException
     * @throws JAXBException
     * @throws IOException
     */
    public void calculateRateAction(ActionEvent actionEvent) throws InterruptedException, JAXBException, IOException {

        // The previous result is passed in so that a null date returns it unchanged instead of
        // clearing the grid.
        exchangeRates = exchangeRatesService.calculateRateDelta(exchangeRates, date);
    }

    public Date getDate() {
        return date;
    }

    /**
     * Only stores the value; nothing is fetched until the action runs.
     */
    public void setDate(Date date) {
        this.date = date;
    }

}
