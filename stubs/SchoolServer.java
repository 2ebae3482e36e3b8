import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

/**
 * A stand-in for the school's PHP server: a small working replacement, not the real server.
 * Run it as "java stubs/SchoolServer.java [port] [data file]". Every answer comes from the rows of
 * the data file (stubs/school-data.txt by default) or from data posted to multipalImage.php.
 * A row is "page TAB query values TAB text"; it matches a request for that page when all of its
 * values equal the request's values, so a row with no values matches every request of its page.
 * Users are "user" rows with username, password, sid, cid, priv and chat values and the name (or
 * "name|photo url") as text.
 */
public class SchoolServer {

    static final List<String> HTML_PAGES = Arrays.asList("main.php", "directory.php", "fee_detail.php", "events.php",
            "class_time_table.php", "co_add_marks.php", "about.php", "attendence.php", "diary.php",
            "feedback.php", "gallery.php", "home_work.php", "library.php", "profile.php", "result.php",
            "time_table.php", "transport.php", "student.php", "diary_teacher.php",
            "attendance_teacher.php", "library_teacher.php");

    static class Row {
        String page;
        Map<String, String> values;
        String text;
    }

    static List<Row> rows = new ArrayList<Row>();
    static Map<String, Integer> routeStep = new HashMap<String, Integer>();
    static Map<String, List<String>> posts = new HashMap<String, List<String>>();
    static int port = 8080;

    public static void main(String[] args) throws Exception {
        if (args.length > 0) port = Integer.parseInt(args[0]);
        load(args.length > 1 ? args[1] : "stubs/school-data.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    answer(ex);
                } catch (RuntimeException e) {
                    send(ex, 400, "text/plain", "Bad request: " + e.getMessage());
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
        System.out.println("School server on http://127.0.0.1:" + port + "/");
    }

    static void load(String file) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n);
            if (line.trim().length() == 0 || line.startsWith("#")) continue;
            String[] parts = line.split("\t", 3);
            if (parts.length < 3) throw new IOException(file + ":" + (n + 1) + ": expected page TAB values TAB text");
            Row row = new Row();
            row.page = parts[0].trim();
            row.values = parseQuery(parts[1].trim());
            row.text = parts[2].trim();
            for (String key : new String[]{"sid", "cid", "priv", "chat"}) {
                if (row.page.equals("user") && !String.valueOf(row.values.get(key)).matches("-?\\d+"))
                    throw new IOException(file + ":" + (n + 1) + ": user row needs a number for " + key);
            }
            rows.add(row);
        }
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            if (pair.length() == 0) continue;
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    /** Texts of the rows of this page whose values all equal the request's values. */
    static List<String> find(String page, Map<String, String> query) {
        List<String> found = new ArrayList<String>();
        for (Row row : rows) {
            if (!row.page.equals(page)) continue;
            boolean all = true;
            for (Map.Entry<String, String> e : row.values.entrySet()) {
                if (!e.getValue().equals(query.get(e.getKey()))) all = false;
            }
            if (all) found.add(row.text);
        }
        return found;
    }

    static Row findUser(String key1, String key2, Map<String, String> query) {
        for (Row row : rows) {
            if (row.page.equals("user") && query.get(key1) != null && query.get(key1).equals(row.values.get(key1))
                    && query.get(key2) != null && query.get(key2).equals(row.values.get(key2))) return row;
        }
        return null;
    }

    static synchronized void answer(HttpExchange ex) throws IOException {
        String page = ex.getRequestURI().getRawPath().substring(1);
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        if (page.equals("login.php") || page.equals("user_detail.php")) {
            boolean login = page.equals("login.php");
            Row user = login ? findUser("username", "password", query) : findUser("sid", "priv", query);
            if (user == null) {
                send(ex, 200, "application/json", login ? "{\"error\":\"Invalid username or password\"}" : "{\"error\":\"No such user\"}");
                return;
            }
            Map<String, String> v = user.values;
            String[] nameUrl = user.text.split("\\|", 2);
            String url = nameUrl.length > 1 ? nameUrl[1] : "http://127.0.0.1:" + port + "/photo/" + v.get("sid") + ".png";
            send(ex, 200, "application/json", "{\"sid\":" + v.get("sid") + ",\"cid\":" + v.get("cid") + ",\"priv\":" + v.get("priv")
                    + ",\"name\":\"" + json(nameUrl[0]) + "\",\"url\":\"" + json(url) + "\",\"chat\":" + v.get("chat") + "}");
        } else if (page.equals("get_tec_class.php")) {
            StringBuilder out = new StringBuilder("[");
            for (String text : find(page, query)) {
                String[] idName = text.split("\\|", 2);
                if (out.length() > 1) out.append(",");
                out.append("{\"id\":\"").append(json(idName[0])).append("\",\"name\":\"")
                        .append(json(idName[idName.length - 1])).append("\"}");
            }
            send(ex, 200, "application/json", out.append("]").toString());
        } else if (page.equals("get_location.php")) {
            List<String> route = find(page, query);
            if (route.isEmpty()) {
                send(ex, 404, "text/plain", "No route");
                return;
            }
            String key = query.get("sid") + "/" + query.get("cid");
            int step = routeStep.containsKey(key) ? routeStep.get(key) : 0;
            routeStep.put(key, step + 1);
            send(ex, 200, "text/plain", route.get(step % route.size()));
        } else if (page.equals("multipalImage.php")) {
            if (!ex.getRequestMethod().equals("POST")) {
                send(ex, 405, "application/json", "{\"error\":\"POST a JSON object\"}");
                return;
            }
            JsonReader reader = new JsonReader();
            reader.s = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object body = reader.value();
            if (!(body instanceof Map)) throw new IllegalArgumentException("body is not a JSON object");
            Map<?, ?> post = (Map<?, ?>) body;
            if (post.get("sid") == null) throw new IllegalArgumentException("no sid");
            StringBuilder html = new StringBuilder("<p>" + html(post.get("message") == null ? "" : post.get("message").toString()) + "</p>");
            int count = 0;
            if (post.get("imageList") instanceof List) {
                for (Object image : (List<?>) post.get("imageList")) {
                    byte[] bytes = Base64.getDecoder().decode(String.valueOf(image).replaceAll("\\s", ""));
                    html.append("<img src=\"data:image/jpeg;base64,").append(Base64.getEncoder().encodeToString(bytes)).append("\">");
                    count++;
                }
            }
            html.append("<p>").append(count).append(" image(s)</p>");
            String sid = String.valueOf(post.get("sid"));
            if (!posts.containsKey(sid)) posts.put(sid, new ArrayList<String>());
            posts.get(sid).add(html.toString());
            send(ex, 200, "application/json", "{\"status\":\"ok\",\"images\":" + count + "}");
        } else {
            List<String> found = find(page, query);
            boolean known = HTML_PAGES.contains(page);
            for (Row row : rows) if (row.page.equals(page) && !page.equals("user")) known = true;
            if (!known) {
                send(ex, 404, "text/plain", "Not found: " + page);
                return;
            }
            StringBuilder out = new StringBuilder();
            for (String text : found) out.append("<p>").append(html(text)).append("</p>\n");
            if (page.equals("main.php") && posts.containsKey(query.get("sid"))) {
                for (String post : posts.get(query.get("sid"))) out.append(post).append("\n");
            }
            if (out.length() == 0) out.append("<p>Nothing found</p>\n");
            send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>"
                    + html(page) + "</title></head><body>\n" + out + "</body></html>\n");
        }
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type.indexOf("charset") < 0 ? type + "; charset=utf-8" : type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String json(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.toString();
    }

    /** Reads objects (as Map), arrays (as List), strings, and other values as their raw text. */
    static class JsonReader {
        String s;
        int i = 0;

        char next() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            if (i >= s.length()) throw new IllegalArgumentException("JSON ends too soon");
            return s.charAt(i);
        }

        Object value() {
            char c = next();
            if (c == '{' || c == '[') {
                i++;
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                List<Object> list = new ArrayList<Object>();
                while (next() != (c == '{' ? '}' : ']')) {
                    if (c == '[') {
                        list.add(value());
                    } else {
                        String key = String.valueOf(value());
                        if (next() != ':') throw new IllegalArgumentException("expected ':' at " + i);
                        i++;
                        map.put(key, value());
                    }
                    if (next() == ',') i++;
                }
                i++;
                return c == '{' ? map : list;
            }
            StringBuilder out = new StringBuilder();
            if (c != '"') {
                while (i < s.length() && ",:}] \t\r\n".indexOf(s.charAt(i)) < 0) out.append(s.charAt(i++));
                if (out.length() == 0) throw new IllegalArgumentException("unexpected '" + c + "' at " + i);
                return out.toString();
            }
            for (i++; i < s.length() && s.charAt(i) != '"'; i++) {
                char d = s.charAt(i);
                if (d == '\\') {
                    d = s.charAt(++i);
                    if (d == 'u') {
                        d = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                        i += 4;
                    } else if ("bfnrt".indexOf(d) >= 0) {
                        d = "\b\f\n\r\t".charAt("bfnrt".indexOf(d));
                    }
                }
                out.append(d);
            }
            if (i >= s.length()) throw new IllegalArgumentException("unterminated string");
            i++;
            return out.toString();
        }
    }
}
