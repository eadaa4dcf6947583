/* Back-end stand-in (test-only): in-memory state of the back end — what the app writes (users, app
   tokens, SMS codes, uploads, and generic per-user collections such as cart, addresses or orders),
   so that the matching reads give it back. Lives as long as its MallServer. */
package mallserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> appTokens = new HashMap<>();   // relation_no -> token
    private final Map<String, String> smsCodes = new HashMap<>();    // mobile -> last code sent
    private final List<Upload> uploads = new ArrayList<>();
    private final Map<String, Map<String, List<JsonObject>>> collections = new HashMap<>();
    private int lastId = 1000;

    /** a new id, unique within this store. */
    public synchronized String nextId() {
        return String.valueOf(++lastId);
    }

    // ---- users ----

    public synchronized void putUser(String userId, JsonObject user) {
        users.put(userId, user);
    }

    public synchronized JsonObject user(String userId) {
        return users.get(userId);
    }

    /** the first user whose field has the given value (e.g. "mobile"), or null. */
    public synchronized JsonObject findUser(String field, String value) {
        for (JsonObject u : users.values()) {
            if (value != null && value.equals(text(u.get(field)))) {
                return u;
            }
        }
        return null;
    }

    public synchronized List<JsonObject> users() {
        return new ArrayList<>(users.values());
    }

    // ---- app tokens and SMS codes ----

    public synchronized void putAppToken(String relationNo, String token) {
        appTokens.put(relationNo, token);
    }

    public synchronized String appToken(String relationNo) {
        return appTokens.get(relationNo);
    }

    public synchronized void putSmsCode(String mobile, String code) {
        smsCodes.put(mobile, code);
    }

    /** the last code "sent" to this mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    // ---- uploads ----

    public synchronized void addUploads(List<Upload> files) {
        uploads.addAll(files);
    }

    public synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    public synchronized List<Upload> uploads(String interfaceName) {
        List<Upload> out = new ArrayList<>();
        for (Upload u : uploads) {
            if (u.interfaceName.equals(interfaceName)) {
                out.add(u);
            }
        }
        return out;
    }

    // ---- generic per-user collections ----

    /** the user's items of a collection (a copy of the list; the items themselves are live). */
    public synchronized List<JsonObject> list(String collection, String userId) {
        return new ArrayList<>(items(collection, userId));
    }

    /** adds an item; gives it an "id" from nextId() when it has none. Returns the item. */
    public synchronized JsonObject add(String collection, String userId, JsonObject item) {
        if (!item.has("id")) {
            item.addProperty("id", nextId());
        }
        items(collection, userId).add(item);
        return item;
    }

    /** the user's item with this "id", or null. */
    public synchronized JsonObject find(String collection, String userId, String id) {
        for (JsonObject o : items(collection, userId)) {
            if (id != null && id.equals(text(o.get("id")))) {
                return o;
            }
        }
        return null;
    }

    /** removes the user's item with this "id"; true when there was one. */
    public synchronized boolean remove(String collection, String userId, String id) {
        JsonObject o = find(collection, userId, id);
        return o != null && items(collection, userId).remove(o);
    }

    private List<JsonObject> items(String collection, String userId) {
        return collections.computeIfAbsent(collection, k -> new HashMap<>())
                .computeIfAbsent(userId == null ? "" : userId, k -> new ArrayList<>());
    }

    /** a JSON value as text: a string's content, a number's digits, null for null/absent. */
    static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
