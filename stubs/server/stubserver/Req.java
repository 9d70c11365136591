// Stand-in REST server: one HTTP request as the app's client sends it (query string, form-urlencoded or JSON body,
// multipart form for the Qiniu-style upload, the "Authorization: Token <token>" header).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses one request once, in the constructor: upper-cased method, URL-decoded path, the token
 * from an "Authorization: Token" header, query pairs, then the body by content type. Form values
 * append after query values of the same name. A later multipart part replaces an earlier one with
 * the same name. A JSON body is kept only when it is an object. p looks in query/form values, then
 * parts, then JSON. i and d turn blank or non-numeric text into the default or null.
 */
final class Req {
    final String method;
    final String path;
    final String token;
    final Map<String, List<String>> params = new HashMap<>();
    final Map<String, Part> parts = new HashMap<>();
    JSONObject json;

    static final class Part {
        String name, filename, type;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    Req(String method, String path, String rawQuery, String contentType, String authorization, byte[] body) {
        this.method = method.toUpperCase();
        this.path = decode(path);
        String auth = authorization == null ? "" : authorization.trim();
        this.token = auth.startsWith("Token ") ? auth.substring(6).trim() : null;
        form(rawQuery);
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (body == null || body.length == 0) return;
        if (ct.startsWith("application/json")) {
            Object o = JSON.parse(new String(body, StandardCharsets.UTF_8));
            if (o instanceof JSONObject) json = (JSONObject) o;
        } else if (ct.startsWith("multipart/form-data")) {
            multipart(contentType, body);
        } else {
            form(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void form(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private void multipart(String contentType, byte[] body) {
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int head = indexOf(body, blank, start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            Part p = new Part();
            Matcher m = NAME.matcher(headers);
            p.name = m.find() ? m.group(1) : "";
            m = FILENAME.matcher(headers);
            p.filename = m.find() ? m.group(1) : null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) p.type = line.substring(13).trim();
            }
            p.data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            parts.put(p.name, p);
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A parameter from the query or form body, else from the JSON body (as text); null when absent. */
    String p(String name) {
        List<String> l = params.get(name);
        if (l != null && !l.isEmpty()) return l.get(0);
        if (parts.containsKey(name)) return parts.get(name).text();
        if (json != null && json.get(name) != null) return json.getString(name);
        return null;
    }

    /** A trimmed parameter, "" when absent. */
    String s(String name) {
        String v = p(name);
        return v == null ? "" : v.trim();
    }

    /** Every value of a repeated parameter (role=0&role=8&role=9). */
    List<String> all(String name) {
        List<String> l = params.get(name);
        return l == null ? new ArrayList<>() : l;
    }

    int i(String name, int def) {
        try {
            return Integer.parseInt(s(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    Double d(String name) {
        try {
            return Double.valueOf(s(name));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    boolean has(String name) {
        return p(name) != null;
    }
}
