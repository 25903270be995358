/*
 * Runs the Spring-configured exchange rate manager end to end against a local HTTP server that
 * answers from RATES by the requested date. Each test gets a fresh server, exchangeRates.url
 * pointed at it, a newly loaded context and the manager bean, then sets a date and calls
 * calculateRateAction. tearDown undoes all three. Expected deltas compare each rate with the
 * answer for the day before.
 */
package com.zenvano.exchange.rates.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpServer;
import com.zenvano.exchange.rates.model.Item;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class ExchangeRateManagerTest {

    /** The service's answers by requested date; other dates get a body that is not XML. */
    private static final Map<String, String> RATES = Map.of(
            "2014-3-04", "<item><currency>USD</currency><rate>2.5101</rate></item>"
                    + "<item><currency>GBP</currency><rate>4.1802</rate></item>"
                    + "<item><currency>EUR</currency><rate>3.4528</rate></item>",
            "2014-3-05", "<item><currency>EUR</currency><rate>3.4528</rate></item>"
                    + "<item><currency>USD</currency><rate>2.4985</rate></item>"
                    + "<item><currency>GBP</currency><rate>4.1855</rate></item>",
            "2014-3-06", "<item><currency>CHF</currency><rate>2.8312</rate></item>"
                    + "<item><currency>EUR</currency><rate>3.4528</rate></item>");

    private HttpServer server;

    private FileSystemXmlApplicationContext context;

    private ExchangeRateManager manager;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The query must be only Date= followed by a date without leading zeros, such as
            // 2014-3-05, so stripping the prefix leaves the key into RATES.
            String date = exchange.getRequestURI().getQuery().replace("Date=", "");
            String body = RATES.containsKey(date) ? "<ExchangeRates>" + RATES.get(date) + "</ExchangeRates>" : "no";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Set before the context is built, so its configuration sees this server's port.
        System.setProperty("exchangeRates.url", "http://localhost:" + server.getAddress().getPort() + "/rates");
        context = new FileSystemXmlApplicationContext("src/main/webapp/WEB-INF/applicationContext.xml");
        manager = context.getBean("exchangeRateManager", ExchangeRateManager.class);
    }

    @After
    public void tearDown() {
        context.close();
        server.stop(0);
        System.clearProperty("exchangeRates.url");
    }

    @Test
    public void showsRatesWithDeltasLargestRiseFirstAndKeepsThemWithoutDate() throws Exception {
        // For 2014-03-05 against 2014-3-04: GBP 4.1855 - 4.1802 = 0.0053, EUR stays at 0.0000, and
        // USD 2.4985 - 2.5101 = -0.0116. So the expected order runs from the largest rise down.
        manager.setDate(new SimpleDateFormat("yyyy-MM-dd").parse("2014-03-05"));
        manager.calculateRateAction(null);
        List<Item> items = manager.getExchangeRatesItems();
        assertEquals("GBP 4.1855 0.0053, EUR 3.4528 0.0000, USD 2.4985 -0.0116", items.stream()
                .map(item -> item.getCurrency() + " " + item.getRate() + " " + item.getRateDelta())
                .collect(Collectors.joining(", ")));

        // A null date must leave the earlier result in place; assertSame checks for the very same
        // list instance, not an equal one.
        manager.setDate(null);
        manager.calculateRateAction(null);
        assertSame(items, manager.getExchangeRatesItems());
    }

    @Test
    public void putsCurrencyWithoutRateOnDayBeforeLast() throws Exception {
        // CHF has no rate in the 2014-3-05 answer, so its delta stays null and it is expected
        // after EUR.
        manager.setDate(new SimpleDateFormat("yyyy-MM-dd").parse("2014-03-06"));
        manager.calculateRateAction(null);
        assertEquals("EUR 0.0000, CHF null", manager.getExchangeRatesItems().stream()
                .map(item -> item.getCurrency() + " " + item.getRateDelta()).collect(Collectors.joining(", ")));
    }

    @Test(expected = JAXBException.class)
    public void failsOnAnswerThatIsNotXml() throws Exception {
        // 2014-3-10 is not in RATES, so the server answers the body no, which cannot be
        // unmarshalled.
        manager.setDate(new SimpleDateFormat("yyyy-MM-dd").parse("2014-03-10"));
        manager.calculateRateAction(null);
    }

}
