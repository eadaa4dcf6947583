/* Back-end stand-in (test-only): the answer of one interface, written out as the four-key envelope
   {"error":"", "message":..., "status":"200"|"400", "data":...}. */
package mallserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class Reply {
    public final String error;
    public final String status;
    public final String message;
    public final JsonElement data;

    public Reply(String status, String message, JsonElement data) {
        this("", status, message, data);
    }

    private Reply(String error, String status, String message, JsonElement data) {
        this.error = error;
        this.status = status;
        this.message = message;
        this.data = data == null ? JsonNull.INSTANCE : data;
    }

    /** status "200" with the data the caller parses (object, array, string or null). */
    public static Reply ok(JsonElement data) {
        return new Reply("200", "成功", data);
    }

    public static Reply ok(String message, JsonElement data) {
        return new Reply("200", message, data);
    }

    /** status "200" with a string as data. */
    public static Reply ok(String data) {
        return ok(data == null ? null : new JsonPrimitive(data));
    }

    /** status "400": a refusal; the app shows the message. */
    public static Reply fail(String message) {
        return new Reply("400", message, null);
    }

    /** the same reply with an "error" code the app reads (e.g. "405": a third-party account not bound yet). */
    public Reply withError(String error) {
        return new Reply(error, status, message, data);
    }

    public JsonObject toEnvelope() {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("message", message);
        o.addProperty("status", status);
        o.add("data", data);
        return o;
    }
}
