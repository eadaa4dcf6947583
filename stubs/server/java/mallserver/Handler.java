/* Back-end stand-in (test-only): one interface of the back end. Handlers are registered by name in
   MallServer (see handlers.AllHandlers) and get the request's params and its uploaded files. */
package mallserver;

import com.google.gson.JsonObject;

import java.util.List;

@FunctionalInterface
public interface Handler {
    /**
     * @param params  the envelope's "params" object (never null)
     * @param uploads the file parts of a multipart call (empty for a form call)
     */
    Reply handle(JsonObject params, List<Upload> uploads) throws Exception;
}
