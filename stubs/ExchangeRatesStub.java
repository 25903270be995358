// Stands in for the Bank of Lithuania's exchange-rates web service (getExchangeRatesByDate), which cannot be
// reached from here. Run: java stubs/ExchangeRatesStub.java stubs/rates.csv 8089
// Reads lines date,currency,rate (ISO dates) and answers GET ...?Date=2014-3-05 with the rates in force on
// that date: those of the latest date in the file on or before it, none before the first.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.TreeMap;

public class ExchangeRatesStub {

    public static void main(String[] args) throws Exception {
        TreeMap<LocalDate, Map<String, String>> rates = new TreeMap<>();
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            String[] fields = line.trim().split(",");
            if (fields.length == 3) {
                rates.computeIfAbsent(LocalDate.parse(fields[0]), d -> new TreeMap<>()).put(fields[1], fields[2]);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[1])), 0);
        server.createContext("/", exchange -> {
            LocalDate date = null;
            String query = exchange.getRequestURI().getQuery();
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("Date=")) {
                    date = LocalDate.parse(param.substring(5), DateTimeFormatter.ofPattern("yyyy-M-d"));
                }
            }
            Map.Entry<LocalDate, Map<String, String>> inForce = date == null ? null : rates.floorEntry(date);
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><ExchangeRates>");
            if (inForce != null) {
                inForce.getValue().forEach((currency, rate) -> xml.append("<item><currency>").append(currency)
                        .append("</currency><rate>").append(rate).append("</rate></item>"));
            }
            byte[] body = xml.append("</ExchangeRates>").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(date == null ? 400 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }
}
