package com.zenvano.exchange.rates.service;

import com.zenvano.exchange.rates.model.ExchangeRates;

import java.io.IOException;
import java.util.Date;

import javax.xml.bind.JAXBException;

/**
 * Callers must use the returned object, since with a date present the passed rates are replaced
 * rather than updated.
 */
public interface ExchangeRatesService {

    /**
     * The method calculates rate delta if date parameter exists. It compares
     * currency rates with previous day.
     * 
     * @param exchangeRates
     * @param date
     * @return
     * @throws IOException
     * @throws InterruptedException
     * @throws JAXBException
     */
    ExchangeRates calculateRateDelta(ExchangeRates exchangeRates, Date date) throws IOException, InterruptedException,
            JAXBException;

}
