/*
 * Fetches the rate list for a chosen date and for the day before from a remote XML endpoint,
 * parses both, and gives each of the chosen day's currencies the previous day's rate through
 * setRateDelta. calculateRateDelta drives the flow: two GET requests share one Jersey client, one
 * unmarshaller parses both bodies, and maps keyed by currency pair the items. With a null date no
 * request is made and the passed-in rates are returned unchanged.
 */
package com.zenvano.exchange.rates.service.impl;

import com.zenvano.exchange.rates.model.ExchangeRates;
import com.zenvano.exchange.rates.model.Item;
import com.zenvano.exchange.rates.service.ExchangeRatesService;
import com.zenvano.exchange.rates.utils.ExchangeRatesUtils;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Map;

import javax.ws.rs.core.MediaType;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.springframework.stereotype.Service;

/**
 * Implementation of exchange rate service. Provides implementation for
 * retrieving and calculations of exchange rates.
 */
@Service
public class ExchangeRatesServiceImpl implements ExchangeRatesService {

    /**
     * Default endpoint, used only when the system property exchangeRates.url is not set.
     */
    private static final String GET_EXCHANGE_RATES_BY_DATE_URL = "http://www.lb.lt/webservices/ExchangeRates/ExchangeRates.asmx/getExchangeRatesByDate";
    private static final String DATE = "Date";

    @Override
    public ExchangeRates calculateRateDelta(ExchangeRates exchangeRates, Date date) throws IOException,
            InterruptedException, JAXBException {
        // A null date skips all network work, so the caller gets back whatever rates it passed in.
        if (date != null) {
            Client client = Client.create();
            ClientResponse response = requestExchangeRates(client, date);
            ClientResponse dayBeforeResponse = requestExchangeRates(client, ExchangeRatesUtils.getDayBefore(date));

            ExchangeRates dayBeforeExchangeRates;
            try {
                Unmarshaller jaxbUnmarshaller = getUnmarshaller();
                // Reassigning the parameter means the returned object is the freshly parsed
                // result, not the caller's.
                exchangeRates = unmarshal(jaxbUnmarshaller, response.getEntityInputStream());
                dayBeforeExchangeRates = unmarshal(jaxbUnmarshaller, dayBeforeResponse
                        .getEntityInputStream());
            } finally {
                // Releases both connections, also when parsing fails.
                response.close();
                dayBeforeResponse.close();
            }

            // Collectors.toMap throws IllegalStateException if a currency appears twice in one
            // response.
            Map<String, Item> items = ExchangeRatesUtils.getMapOfItems(exchangeRates);
            Map<String, Item> dayBeforeItems = ExchangeRatesUtils.getMapOfItems(dayBeforeExchangeRates);

            // The map values are the same Item objects streamed from exchangeRates, so updating
            // them here is what changes the returned result.
            setRateDelta(items, dayBeforeItems);
        }
        return exchangeRates;
    }

    private ClientResponse requestExchangeRates(Client client, Date date) throws InterruptedException {
        WebResource webResource = client.resource(System.getProperty("exchangeRates.url", GET_EXCHANGE_RATES_BY_DATE_URL)).queryParam(DATE,
                ExchangeRatesUtils.getStringDate(date));
        return webResource.accept(MediaType.APPLICATION_XML_TYPE).get(ClientResponse.class);
    }

    /** We want to calculate rate delta for two days. **/
    private void setRateDelta(Map<String, Item> items, Map<String, Item> dayBeforeItems) {
        // Only currencies present on both days are updated; a currency missing the day before is
        // left untouched.
        items.entrySet().stream().filter(item -> dayBeforeItems.containsKey(item.getKey()))
                .forEach(item -> item.getValue().setRateDelta(dayBeforeItems.get(item.getKey()).getRate()));
    }

    /** Parses the response with DTDs and external entities disabled. **/
    private ExchangeRates unmarshal(Unmarshaller jaxbUnmarshaller, InputStream inputStream) throws JAXBException {
        try {
            XMLInputFactory factory = XMLInputFactory.newFactory();
            // Parsing through a StAX reader is what lets these two settings take effect for the
            // unmarshaller.
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            return (ExchangeRates) jaxbUnmarshaller.unmarshal(factory.createXMLStreamReader(inputStream));
        } catch (XMLStreamException e) {
            // Wrapping keeps the method's only checked exception JAXBException, matching the
            // service interface.
            throw new JAXBException(e);
        }
    }

    /**
     * Called once per calculateRateDelta; the one unmarshaller parses both responses in turn.
     */
    private Unmarshaller getUnmarshaller() throws JAXBException {
        JAXBContext jaxbContext = JAXBContext.newInstance(ExchangeRates.class);
        return jaxbContext.createUnmarshaller();
    }

}
