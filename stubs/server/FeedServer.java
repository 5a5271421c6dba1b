/*
 * Stand-in for the city-search and weather-feed servers that net/AccuweatherAPIs.java names, which
 * can't be reached here. It answers the two paths the app asks for, in the format the app parses:
 *   /widget/vendor/city-find.asp?location=<name>            cities whose name matches the query
 *   /widget/vendorfeed/weather-data.asp?location=cityId:<id> weather of that city
 *   /widget/vendorfeed/weather-data.asp?slat=<lat>&slon=<lon> weather of the nearest city
 * The weather is computed from the city's climate in cities.csv, the city's local date and hour, and
 * the requested metric (1 = Celsius, km/h, kPa; 0 = Fahrenheit, mph, inHg).
 *
 * Run from the project root: java stubs/server/FeedServer.java [port, 0 = free] [cities file]
 * It prints "FeedServer listening on <port>" once it is ready.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FeedServer {

    record City(String id, String name, String adminArea, String country, double lat, double lon,
                double gmtOffset, double meanTemp, double swing, int humidity, double wetness) {}

    static final List<City> CITIES = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String file = args.length > 1 ? args[1] : "stubs/server/cities.csv";
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split(",", -1);
            CITIES.add(new City(f[0], f[1], f[2], f[3], Double.parseDouble(f[4]), Double.parseDouble(f[5]),
                    Double.parseDouble(f[6]), Double.parseDouble(f[7]), Double.parseDouble(f[8]),
                    Integer.parseInt(f[9]), Double.parseDouble(f[10])));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/widget/vendor/city-find.asp", ex -> reply(ex, findCities(query(ex))));
        server.createContext("/widget/vendorfeed/weather-data.asp", ex -> reply(ex, weather(query(ex))));
        server.start();
        System.out.println("FeedServer listening on " + server.getAddress().getPort());
        System.out.flush();
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    static void reply(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        // The city search is sent in chunks with no Content-Length, the weather with a fixed length;
        // no gzip.
        boolean chunked = ex.getRequestURI().getPath().endsWith("city-find.asp");
        ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : chunked ? 0 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String findCities(Map<String, String> q) {
        String wanted = q.getOrDefault("location", "").trim().toLowerCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<citysearch><citylist>\n");
        for (City c : CITIES) {
            if (!wanted.isEmpty() && c.name().toLowerCase(Locale.ROOT).contains(wanted)) {
                sb.append("<location city=\"").append(esc(c.name())).append("\" adminArea=\"").append(esc(c.adminArea()))
                  .append("\" country=\"").append(esc(c.country())).append("\" location=\"cityId:").append(c.id()).append("\"/>\n");
            }
        }
        return sb.append("</citylist></citysearch>\n").toString();
    }

    static City pick(Map<String, String> q) {
        String code = q.get("location");
        if (code != null) {
            for (City c : CITIES) if (code.equals("cityId:" + c.id())) return c;
            return null;
        }
        try {
            double lat = Double.parseDouble(q.get("slat")), lon = Double.parseDouble(q.get("slon"));
            City best = null;
            double bestDistance = Double.MAX_VALUE;
            for (City c : CITIES) {
                double dLon = (c.lon() - lon) * Math.cos(Math.toRadians((c.lat() + lat) / 2));
                double distance = Math.hypot(c.lat() - lat, dLon);
                if (distance < bestDistance) { bestDistance = distance; best = c; }
            }
            return best;
        } catch (RuntimeException e) {
            return null; // no position, e.g. slat=null
        }
    }

    /** A repeatable number in [0, 1) for a city, a day and a purpose. */
    static double noise(City c, long day, int salt) {
        double x = Math.sin(Long.parseLong(c.id()) * 12.9898 + day * 78.233 + salt * 37.719) * 43758.5453;
        return x - Math.floor(x);
    }

    static double dailyMean(City c, LocalDateTime t) {
        int peak = c.lat() >= 0 ? 196 : 15;
        double season = c.swing() * Math.cos(2 * Math.PI * (t.getDayOfYear() - peak) / 365.0);
        return c.meanTemp() + season + (noise(c, t.toLocalDate().toEpochDay(), 1) - 0.5) * 6;
    }

    /** Temperature in Celsius at a local time: the day's mean plus a daily swing peaking at 15:00. */
    static double temp(City c, LocalDateTime t) {
        double range = 4 + 6 * (1 - c.wetness());
        return dailyMean(c, t) + range / 2 * Math.cos(2 * Math.PI * (t.getHour() - 15) / 24.0);
    }

    /** Condition code 1-44 for a local time; nights (18:00-05:59) take the night codes. */
    static int condition(City c, LocalDateTime t) {
        long day = t.toLocalDate().toEpochDay();
        boolean night = t.getHour() < 6 || t.getHour() >= 18;
        double p = noise(c, day, 2), p2 = noise(c, day, 3), celsius = temp(c, t);
        if (c.meanTemp() >= 24 && c.wetness() >= 0.6) {
            // Wet tropics: thunderstorms at 14-15 h and showers at 16-17 h every afternoon.
            if (t.getHour() == 14 || t.getHour() == 15) return 15;
            if (t.getHour() == 16 || t.getHour() == 17) return 12;
            return night ? 38 : 6;
        }
        if (p < c.wetness() * 0.5) {
            if (celsius <= 0) return night ? 44 : 22;
            if (celsius <= 2) return 29;
            if (p2 < 0.3) return night ? 42 : 15;
            return night ? 40 : (p2 < 0.65 ? 12 : 18);
        }
        if (p < c.wetness()) return night ? 38 : (p2 < 0.5 ? 6 : 7);
        if (celsius >= 35) return 30;
        if (celsius <= -15) return 31;
        return night ? (p2 < 0.5 ? 33 : 35) : (p2 < 0.5 ? 1 : 3);
    }

    static String clock(double hours, boolean pm) {
        double lo = pm ? 13 : 1, hi = pm ? 23.98 : 11.98; // the app reads hours 1-11 only
        hours = Math.max(lo, Math.min(hi, hours));
        int h = (int) hours, m = (int) Math.round((hours - h) * 60);
        if (m == 60) { m = 59; }
        return String.format(Locale.ROOT, "%d:%02d %s", h % 12 == 0 ? 12 : h % 12, m, pm ? "PM" : "AM");
    }

    static String weather(Map<String, String> q) {
        City c = pick(q);
        if (c == null) return null;
        boolean metric = !"0".equals(q.get("metric"));
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC).plusMinutes(Math.round(c.gmtOffset() * 60));
        // Whole-hour offsets are written without a fraction ("9"), others as hours ("5.5").
        String offset = c.gmtOffset() % 1 == 0 ? String.valueOf((long) c.gmtOffset()) : String.valueOf(c.gmtOffset());
        long today = now.toLocalDate().toEpochDay();
        double wind = 5 + 20 * noise(c, today, 4);
        double kpa = 100.3 + 2 * noise(c, today, 5);
        int humidity = (int) Math.max(5, Math.min(100, c.humidity() + (noise(c, today, 6) - 0.5) * 20));
        double current = temp(c, now);

        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<weatherfeed>\n");
        sb.append("<units><temp>").append(metric ? "C" : "F").append("</temp><dist>").append(metric ? "KM" : "MI")
          .append("</dist><speed>").append(metric ? "KPH" : "MPH").append("</speed><pres>").append(metric ? "KPA" : "IN")
          .append("</pres><prec>").append(metric ? "MM" : "IN").append("</prec></units>\n");
        sb.append("<local><city>").append(esc(c.name())).append("</city><adminArea>").append(esc(c.adminArea()))
          .append("</adminArea><country>").append(esc(c.country())).append("</country><cityId>").append(c.id())
          .append("</cityId><timeZone>").append(offset).append("</timeZone><currentGmtOffset>")
          .append(offset).append("</currentGmtOffset></local>\n");
        sb.append("<currentconditions><observationtime>").append(String.format(Locale.ROOT, "%d:%02d %s",
                now.getHour() % 12 == 0 ? 12 : now.getHour() % 12, now.getMinute(), now.getHour() < 12 ? "AM" : "PM"))
          .append("</observationtime><pressure>").append(String.format(Locale.ROOT, "%.2f", metric ? kpa : kpa * 0.2953))
          .append("</pressure><temperature>").append(t(current, metric))
          .append("</temperature><realfeel>").append(t(current - wind / 10, metric))
          .append("</realfeel><humidity>").append(humidity).append("%</humidity><weathertext>")
          .append(condition(c, now)).append("</weathertext><weathericon>").append(String.format(Locale.ROOT, "%02d", condition(c, now)))
          .append("</weathericon><windspeed>").append(Math.round(metric ? wind : wind / 1.609))
          .append("</windspeed><winddirection>").append(new String[] {"N", "NE", "E", "SE", "S", "SW", "W", "NW"}[(int) (noise(c, today, 7) * 8)])
          .append("</winddirection></currentconditions>\n");

        sb.append("<forecast>\n<url>http://weatherfeed.example/forecast/").append(c.id()).append("</url>\n");
        for (int d = 0; d < 5; d++) {
            LocalDateTime day = now.toLocalDate().plusDays(d).atStartOfDay();
            double decl = 23.44 * Math.sin(2 * Math.PI * (284 + day.getDayOfYear()) / 365.0);
            double cosH = -Math.tan(Math.toRadians(c.lat())) * Math.tan(Math.toRadians(decl));
            double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH)))) / 15;
            double noon = 12 + (c.gmtOffset() * 15 - c.lon()) / 15;
            sb.append("<day number=\"").append(d + 1).append("\"><obsdate>").append(day.getMonthValue()).append('/')
              .append(day.getDayOfMonth()).append('/').append(day.getYear()).append("</obsdate><daycode>")
              .append(day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH)).append("</daycode><sunrise>")
              .append(clock(noon - halfDay, false)).append("</sunrise><sunset>").append(clock(noon + halfDay, true))
              .append("</sunset>\n");
            dayPart(sb, "daytime", condition(c, day.withHour(12)), temp(c, day.withHour(15)), temp(c, day.withHour(7)), metric);
            dayPart(sb, "nighttime", condition(c, day.withHour(22)), temp(c, day.withHour(19)), temp(c, day.plusHours(29)), metric);
            sb.append("</day>\n");
        }
        sb.append("<hourly>\n");
        for (int h = 0; h < 24; h++) {
            LocalDateTime at = now.withMinute(0).plusHours(h);
            int hour = at.getHour() % 12 == 0 ? 12 : at.getHour() % 12;
            sb.append("<hour time=\"").append(hour).append(at.getHour() < 12 ? " AM" : " PM").append("\"><weathericon>")
              .append(condition(c, at)).append("</weathericon><temperature>").append(t(temp(c, at), metric))
              .append("</temperature></hour>\n");
        }
        return sb.append("</hourly>\n</forecast>\n</weatherfeed>\n").toString();
    }

    static void dayPart(StringBuilder sb, String name, int icon, double high, double low, boolean metric) {
        sb.append('<').append(name).append("><weathericon>").append(icon).append("</weathericon><hightemperature>")
          .append(t(high, metric)).append("</hightemperature><lowtemperature>").append(t(Math.min(low, high), metric))
          .append("</lowtemperature></").append(name).append(">\n");
    }

    /** A whole-degree temperature in the requested unit. */
    static long t(double celsius, boolean metric) {
        return Math.round(metric ? celsius : celsius * 9 / 5 + 32);
    }
}
