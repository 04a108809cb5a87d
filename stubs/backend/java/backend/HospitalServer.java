/*
 * Stand-in for the hospital's JSON backend, which can't be had here: a small working server on
 * the JDK's HttpServer. Its state is held in memory, seeded from seed.json; each endpoint computes
 * its reply from that state and the request. It also answers the IP lookup and serves the files
 * (receipts, reports) that its endpoints write. SMS is a device: what would be texted is logged.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class HospitalServer {

    /** One endpoint: the request body (empty for a GET) in, a JSONObject, JSONArray or String out. */
    public interface Endpoint {
        Object reply(JSONObject request) throws Exception;
    }

    /** An appointment's time as its rows keep it, "yyyy-MM-dd hh:mm AM". */
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm a", Locale.US);

    /** The whole state: one JSONArray of JSONObject rows per table, as seed.json names them. */
    public final JSONObject db;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final HttpServer http;

    private HospitalServer(int port) throws Exception {
        db = new JSONObject(read(HospitalServer.class.getResourceAsStream("seed.json")));
        date(db, LocalDateTime.now());
        // each area of the app adds its endpoints here
        Appointments.register(this);
        Notifications.register(this);
        Auth.register(this);
        Booking.register(this);
        Collection.register(this);
        Billing.register(this);
        // the pictures the seed names: a plain square each, in its own colour
        String[] pictures = {"files/logo.png", "files/doctor.png", "files/patient.png", "files/receptionist.png"};
        for (int i = 0; i < pictures.length; i++) {
            putFile(pictures[i], square(Color.getHSBColor(0.5f + i / 8f, 0.5f, 0.8f)));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on the given port, 0 for a free one. */
    public static HospitalServer start(int port) throws Exception {
        return new HospitalServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    /** What BaseUrl.BASE_URL_IMG is set to; BASE_URL is this plus "index.php?/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String ipLookupUrl() {
        return baseUrl() + "ip";
    }

    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    public Endpoint endpoint(String name) {
        return endpoints.get(name);
    }

    public JSONArray table(String name) {
        if (!db.has(name)) {
            try {
                db.put(name, new JSONArray());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return db.optJSONArray(name);
    }

    /**
     * Seeded dates are given from the day the server starts: in any row of any table, a value
     * {"day": N} becomes the date N days from today (yyyy-MM-dd), {"day": N, "time": "11:00 AM"}
     * that date followed by the time as written, and {"day": N, "minutes": M} the time M minutes
     * from now, kept within that day, as "yyyy-MM-dd hh:mm AM".
     */
    private static void date(JSONObject db, LocalDateTime now) throws JSONException {
        JSONArray tables = db.names();
        for (int t = 0; t < tables.length(); t++) {
            JSONArray table = db.getJSONArray(tables.getString(t));
            for (int i = 0; i < table.length(); i++) {
                JSONObject row = table.getJSONObject(i);
                JSONArray keys = row.names();
                for (int k = 0; k < keys.length(); k++) {
                    String key = keys.getString(k);
                    JSONObject when = row.optJSONObject(key);
                    if (when == null || !when.has("day")) {
                        continue;
                    }
                    LocalDate date = now.toLocalDate().plusDays(when.getInt("day"));
                    if (when.has("minutes")) {
                        LocalDateTime at = now.plusMinutes(when.getInt("minutes"));
                        at = at.toLocalDate().isBefore(date) ? date.atStartOfDay()
                                : at.toLocalDate().isAfter(date) ? date.atTime(23, 59) : at;
                        row.put(key, at.format(STAMP));
                    } else {
                        row.put(key, (date + " " + when.optString("time")).trim());
                    }
                }
            }
        }
    }

    /** A 48 px square PNG of one colour, for a picture the seed names. */
    static byte[] square(Color color) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** Serves data at baseUrl() + path from now on. */
    public void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    public void log(String message) {
        System.out.println("[backend] " + message);
    }

    /** The first row whose value under key reads as the given text, or null. */
    static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** The receptionist's row of table "permissions" for the doctor, or null. */
    static JSONObject permission(HospitalServer server, String receptionistId, String doctorId) throws JSONException {
        JSONArray permissions = server.table("permissions");
        for (int i = 0; i < permissions.length(); i++) {
            JSONObject row = permissions.getJSONObject(i);
            if (row.getString("receptionist_id").equals(receptionistId) && row.getString("doctor_id").equals(doctorId)) {
                return row;
            }
        }
        return null;
    }

    /** One more than the largest number under key (a row without it counts as 0), as text. */
    static String nextId(JSONArray rows, String key) throws JSONException {
        int max = 0;
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, Integer.parseInt(rows.getJSONObject(i).optString(key, "0")));
        }
        return String.valueOf(max + 1);
    }

    /** A one-page PDF showing the lines from the top down in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        // Repeated slashes count as one, as on a web server: BASE_URL_IMG + "/" + logo asks for
        // "//files/logo.png", which URI would read as a host, and still finds the logo.
        String path = uri.replaceAll("[?#].*", "").replaceAll("/+", "/").substring(1);
        int status = 200;
        byte[] out;
        try {
            String body = read(exchange.getRequestBody());
            if (path.equals("ip")) {
                out = new JSONObject().put("ip", exchange.getRemoteAddress().getAddress().getHostAddress())
                        .toString().getBytes(StandardCharsets.UTF_8);
            } else if (uri.contains("webservices/Receptionist/")) {
                String name = uri.substring(uri.lastIndexOf('/') + 1);
                Endpoint endpoint = endpoints.get(name);
                if (endpoint == null) {
                    status = 404;
                    out = ("no endpoint " + name).getBytes(StandardCharsets.UTF_8);
                } else {
                    JSONObject request = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
                    log(name + " <- " + request);
                    String reply = endpoint.reply(request).toString();
                    log(name + " -> " + reply);
                    out = reply.getBytes(StandardCharsets.UTF_8);
                }
            } else if (files.containsKey(path)) {
                out = files.get(path);
            } else {
                status = 404;
                out = ("not found " + path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            log("error on " + uri + ": " + e);
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        HospitalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.log("listening at " + server.baseUrl());
    }
}
