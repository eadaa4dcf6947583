/* Back-end stand-in (test-only): reads a POST body — application/x-www-form-urlencoded (UTF-8) or
   multipart/form-data (text fields, and file parts named like  file[]";filename="x.jpg ). */
package mallserver;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Forms {
    /** a file part of a multipart body, before it is known which interface it came with. */
    static final class FilePart {
        final String field;
        final String fileName;
        final String contentType;
        final byte[] bytes;

        FilePart(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** text fields by name, and the file parts in body order. */
    final Map<String, String> fields = new LinkedHashMap<>();
    final List<FilePart> files = new ArrayList<>();

    private Forms() {
    }

    static Forms parse(String contentType, byte[] body) {
        Forms f = new Forms();
        String ct = contentType == null ? "" : contentType;
        if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            f.parseMultipart(body, param(ct, "boundary"));
        } else {
            f.parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return f;
    }

    private void parseUrlEncoded(String body) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null) {
            throw new IllegalArgumentException("multipart body without a boundary");
        }
        // "\r\n" in front so that the first delimiter looks like every other one
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int p = pos + delim.length;
            if (p + 1 < data.length && data[p] == '-' && data[p + 1] == '-') {
                break; // closing delimiter
            }
            p += 2; // the CRLF after the delimiter
            int he = indexOf(data, headEnd, p);
            if (he < 0) {
                break;
            }
            String headers = new String(data, p, he - p, StandardCharsets.UTF_8);
            int start = he + headEnd.length;
            int next = indexOf(data, delim, start);
            if (next < 0) {
                break;
            }
            addPart(headers, Arrays.copyOfRange(data, start, next));
            pos = next;
        }
    }

    private void addPart(String headers, byte[] content) {
        String disposition = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String h = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            if (h.equals("content-disposition")) {
                disposition = line.substring(colon + 1);
            } else if (h.equals("content-type")) {
                type = line.substring(colon + 1).trim();
            }
        }
        if (disposition == null) {
            return;
        }
        String name = param(disposition, "name");
        String fileName = param(disposition, "filename");
        if (fileName != null) {
            files.add(new FilePart(name, fileName, type, content));
        } else if (name != null) {
            fields.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    /** a header parameter such as boundary=xyz or name="file[]" (quotes removed), or null. */
    static String param(String header, String key) {
        for (String piece : header.split(";")) {
            int eq = piece.indexOf('=');
            if (eq < 0 || !piece.substring(0, eq).trim().equalsIgnoreCase(key)) {
                continue;
            }
            String v = piece.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                v = v.substring(1, v.length() - 1);
            }
            return v;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
