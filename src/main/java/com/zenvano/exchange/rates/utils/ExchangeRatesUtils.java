package com.zenvano.exchange.rates.utils;

import com.zenvano.exchange.rates.model.ExchangeRates;
import com.zenvano.exchange.rates.model.Item;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.joda.time.DateTime;

public final class ExchangeRatesUtils {

    private ExchangeRatesUtils() {
    }

    /**
     * Creates date one day before given param.
     * 
     * @return
     */
    public static Date getDayBefore(Date date) {
        // Uses the default time zone, so the day boundary follows the server clock.
        return new DateTime(date).minusDays(1).toDate();
    }

    /**
     * Sort list by rate delta value.
     * 
     * @param items
     * @return
     */
    public static List<Item> getSortedItems(List<Item> items) {
        // Descending by delta, largest first; items without a delta (no rate the day before) go last.
        Collections.sort(items, Comparator.comparing(Item::getRateDelta, Comparator.nullsLast(Comparator
                .reverseOrder())));
        return items;
    }

    /**
     * Method creates items map to use it later for delta calculations.
     * 
     * @param exchangeRates
     * @return
     */
    public static Map<String, Item> getMapOfItems(ExchangeRates exchangeRates) {
        // Duplicate currency keys throw IllegalStateException rather than overwrite.
        return exchangeRates.getItems().stream().collect(Collectors.toMap(Item::getCurrency, Function.identity()));
    }

    /** Create date in string in format YYYY-M-dd. **/
    public static String getStringDate(Date date) {
        // Month has no padding and day is two digits, for example 2014-3-05.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd");
        return sdf.format(date);
    }
}
