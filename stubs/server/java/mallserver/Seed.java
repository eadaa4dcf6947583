/* Back-end stand-in (test-only): content that only the back office makes (adverts, banners,
   products, cases, ...), read from data/seed.json on the class path (stubs/server/data/seed.json) and the
   area files data/seed-AREA.json beside it.
   The text "${host}" in the file becomes the stand-in's base URL ("http://127.0.0.1:<port>/"), so
   image and page links point at the stand-in itself. Also the filter and paging helpers. */
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class Seed {
    public static final String RESOURCE = "data/seed.json";
    public static final int DEFAULT_PAGE_SIZE = 10;

    private final JsonObject root;

    private Seed(JsonObject root) {
        this.root = root;
    }

    /** the area seed files merged over data/seed.json, when present (one file per area of the app). */
    public static final String[] AREAS = {"accounts", "home", "decoration", "shopping", "me", "evaluate",
            "steward", "misc"};

    /** reads data/seed.json and each data/seed-AREA.json from the class path, "${host}" replaced by baseUrl. */
    public static Seed load(String baseUrl) {
        JsonObject root = read(RESOURCE, baseUrl);
        if (root == null) {
            throw new IllegalStateException("stand-in seed not on the class path: " + RESOURCE);
        }
        for (String area : AREAS) {
            JsonObject more = read("data/seed-" + area + ".json", baseUrl);
            if (more != null) {
                for (java.util.Map.Entry<String, JsonElement> e : more.entrySet()) {
                    root.add(e.getKey(), e.getValue());
                }
            }
        }
        return new Seed(root);
    }

    private static JsonObject read(String resource, String baseUrl) {
        InputStream in = Seed.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            return null;
        }
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = is.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).replace("${host}", baseUrl);
            return new JsonParser().parse(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    /** a deep copy of the seed's list under this key (empty when absent). */
    public JsonArray list(String key) {
        JsonElement e = root.get(key);
        return e != null && e.isJsonArray() ? copy(e).getAsJsonArray() : new JsonArray();
    }

    /** a deep copy of the seed's object under this key, or null. */
    public JsonObject object(String key) {
        JsonElement e = root.get(key);
        return e != null && e.isJsonObject() ? copy(e).getAsJsonObject() : null;
    }

    /** a deep copy (Gson 2.7 has no public deepCopy), so handlers may change what they get. */
    public static JsonElement copy(JsonElement e) {
        return new JsonParser().parse(e.toString());
    }

    /**
     * The items whose value of each named key equals the request's param of the same name.
     * A key the request doesn't send doesn't filter. Values compare as text ("1" equals 1).
     */
    public static JsonArray filter(JsonArray items, JsonObject params, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement item : items) {
            boolean keep = true;
            for (String key : keys) {
                String wanted = Store.text(params.get(key));
                if (wanted != null && !wanted.equals(Store.text(item.getAsJsonObject().get(key)))) {
                    keep = false;
                    break;
                }
            }
            if (keep) {
                out.add(item);
            }
        }
        return out;
    }

    /** the request's page (1-based; param "page", default 1). */
    public static int page(JsonObject params) {
        return Math.max(1, intParam(params, "page", 1));
    }

    /** the request's page size (param "pagesize", default DEFAULT_PAGE_SIZE). */
    public static int pageSize(JsonObject params) {
        return Math.max(1, intParam(params, "pagesize", DEFAULT_PAGE_SIZE));
    }

    /** the slice of items for the request's page and page size. */
    public static JsonArray page(JsonArray items, JsonObject params) {
        int size = pageSize(params);
        int from = (page(params) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < items.size() && i < from + size; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    /** how many pages the items make at the request's page size (at least 1). */
    public static int pageCount(JsonArray items, JsonObject params) {
        int size = pageSize(params);
        return Math.max(1, (items.size() + size - 1) / size);
    }

    /** an int param sent as a number or as text; the default when absent or not a number. */
    public static int intParam(JsonObject params, String name, int def) {
        String v = Store.text(params.get(name));
        if (v == null) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
