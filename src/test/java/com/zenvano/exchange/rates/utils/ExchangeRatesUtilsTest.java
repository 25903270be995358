/*
 * Checks two ExchangeRatesUtils helpers: stepping back one day, and building a map of items by
 * currency.
 */
package com.zenvano.exchange.rates.utils;

import static org.junit.Assert.assertEquals;

import com.zenvano.exchange.rates.model.ExchangeRates;

import java.io.StringReader;
import java.text.SimpleDateFormat;

import javax.xml.bind.JAXB;

import org.junit.Test;

public class ExchangeRatesUtilsTest {

    @Test
    public void dayBeforeCrossesMonthEnd() throws Exception {
        // 2014 is not a leap year, so the day before 2014-03-01 is February 28, and the string
        // form drops leading zeros.
        assertEquals("2014-2-28", ExchangeRatesUtils.getStringDate(ExchangeRatesUtils.getDayBefore(
                new SimpleDateFormat("yyyy-MM-dd").parse("2014-03-01"))));
    }

    @Test(expected = IllegalStateException.class)
    public void currencyListedTwiceThrows() {
        // The items carry only a currency; listing the same currency twice must raise
        // IllegalStateException.
        ExchangeRatesUtils.getMapOfItems(JAXB.unmarshal(new StringReader("<ExchangeRates>"
                + "<item><currency>USD</currency></item><item><currency>USD</currency></item></ExchangeRates>"),
                ExchangeRates.class));
    }

}
