/* Back-end stand-in (test-only): the mall's back end as a small in-process HTTP server on
   127.0.0.1 (free port), for the tests and the start. It answers
     POST materialMall/management_interface  (form field json_msg, or multipart: a json_msg part and
                                              file parts) with the envelope {"method":..,"params":{..}}
     POST sms/get_app_token, sms/get_t_code   (form field params)
     GET  img/<name>.png                      (placeholder image)
     GET  a path registered with registerFile (its bytes, e.g. an APK download)
     GET  h5/<anything> (and any other GET)   (a small HTML page)
   by handlers registered per interface name (handlers.AllHandlers), prints each call, and keeps a
   call log, an in-memory Store and the Seed content. */
package mallserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mallserver.handlers.AllHandlers;

public final class MallServer {
    public static final String INTERFACE_PATH = "/materialMall/management_interface";
    public static final String SMS_PATH = "/sms/";

    /** one call of an interface as the stand-in received it. */
    public static final class Call {
        public final String name;
        public final JsonObject params;
        public final List<Upload> uploads;

        Call(String name, JsonObject params, List<Upload> uploads) {
            this.name = name;
            this.params = params;
            this.uploads = uploads;
        }

        /** a param as text (a string's content, a number's digits), or null. */
        public String param(String key) {
            return Store.text(params.get(key));
        }

        @Override
        public String toString() {
            return name + " " + params + (uploads.isEmpty() ? "" : " files " + uploads);
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private final Store store = new Store();
    private volatile Seed seed;
    private HttpServer http;
    private ExecutorService pool;

    public MallServer() {
        AllHandlers.register(this);
    }

    /** registers (or replaces) the handler of an interface; sms endpoints are named "sms/<name>". */
    public void register(String interfaceName, Handler handler) {
        handlers.put(interfaceName, handler);
    }

    /** serves these bytes at GET /<path> (e.g. "download/x.apk"), as a file download. */
    public void registerFile(String path, byte[] body) {
        files.put(path, body);
    }

    /** binds 127.0.0.1 on a free port, loads the seed and starts answering. */
    public synchronized MallServer start() throws IOException {
        if (http != null) {
            return this;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // the app's web screens take any URL holding "404" for the offline page, so no such port
        while (String.valueOf(http.getAddress().getPort()).contains("404")) {
            HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.stop(0);
            http = other;
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mall-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        seed = Seed.load(baseUrl());
        // started from a daemon thread, whose daemon flag the server's dispatcher thread inherits,
        // so that the stand-in never keeps the JVM alive
        Thread starter = new Thread(http::start, "mall-stand-in-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        System.out.println("[stand-in] listening at " + baseUrl());
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    public synchronized int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    public Seed seed() {
        return seed;
    }

    // ---- what a test reads ----

    /** every call so far, oldest first. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** the calls of one interface, oldest first. */
    public List<Call> calls(String interfaceName) {
        List<Call> out = new ArrayList<>();
        for (Call c : calls()) {
            if (c.name.equals(interfaceName)) {
                out.add(c);
            }
        }
        return out;
    }

    /** the latest call of one interface, or null. */
    public Call lastCall(String interfaceName) {
        List<Call> list = calls(interfaceName);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public void clearCalls() {
        calls.clear();
    }

    /** the last SMS code "sent" to this mobile (sms/get_t_code), or null. */
    public String lastSmsCode(String mobile) {
        return store.smsCode(mobile);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("POST".equals(method) && path.equals(INTERFACE_PATH)) {
                send(ex, "application/json;charset=UTF-8", managementInterface(ex));
            } else if ("POST".equals(method) && path.startsWith(SMS_PATH)) {
                send(ex, "application/json;charset=UTF-8", sms(ex, path.substring(1)));
            } else if ("GET".equals(method) && path.startsWith("/img/") && path.endsWith(".png")) {
                System.out.println("[stand-in] GET " + path);
                send(ex, "image/png", Pages.png(path));
            } else if ("GET".equals(method) && files.containsKey(path.substring(1))) {
                System.out.println("[stand-in] GET " + path);
                send(ex, "application/octet-stream", files.get(path.substring(1)));
            } else if ("GET".equals(method)) {
                // any other page (h5/..., and the app's other web links) is a small HTML page
                System.out.println("[stand-in] GET " + path);
                send(ex, "text/html;charset=UTF-8", Pages.html(path).getBytes(StandardCharsets.UTF_8));
            } else {
                System.out.println("[stand-in] " + method + " " + path + " -> no such path");
                byte[] body = json(Reply.fail("no such path: " + path));
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                ex.sendResponseHeaders(404, body.length);
                ex.getResponseBody().write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private byte[] managementInterface(HttpExchange ex) throws IOException {
        Forms form = Forms.parse(ex.getRequestHeaders().getFirst("Content-Type"), Forms.readAll(ex.getRequestBody()));
        String jsonMsg = form.fields.get("json_msg");
        if (jsonMsg == null) {
            System.out.println("[stand-in] management_interface without json_msg");
            return json(Reply.fail("json_msg missing"));
        }
        String name;
        JsonObject params;
        try {
            JsonObject envelope = new JsonParser().parse(jsonMsg).getAsJsonObject();
            name = envelope.get("method").getAsString();
            JsonElement p = envelope.get("params");
            params = p == null || p.isJsonNull() ? new JsonObject() : p.getAsJsonObject();
        } catch (RuntimeException e) {
            System.out.println("[stand-in] bad json_msg: " + jsonMsg);
            return json(Reply.fail("bad json_msg: " + e.getMessage()));
        }
        List<Upload> uploads = new ArrayList<>();
        for (Forms.FilePart f : form.files) {
            uploads.add(new Upload(name, f.field, f.fileName, f.contentType, f.bytes));
        }
        store.addUploads(uploads);
        return json(dispatch(name, params, uploads));
    }

    private byte[] sms(HttpExchange ex, String name) throws IOException {
        Forms form = Forms.parse(ex.getRequestHeaders().getFirst("Content-Type"), Forms.readAll(ex.getRequestBody()));
        String text = form.fields.get("params");
        JsonObject params;
        try {
            params = text == null ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            System.out.println("[stand-in] " + name + " bad params: " + text);
            return json(Reply.fail("bad params: " + e.getMessage()));
        }
        return json(dispatch(name, params, Collections.<Upload>emptyList()));
    }

    /** logs and prints the call, then runs its handler; an unknown interface is refused. */
    Reply dispatch(String name, JsonObject params, List<Upload> uploads) {
        Call call = new Call(name, params, Collections.unmodifiableList(uploads));
        calls.add(call);
        System.out.println("[stand-in] " + name + " " + gson.toJson(params)
                + (uploads.isEmpty() ? "" : " files " + uploads));
        Handler h = handlers.get(name);
        Reply reply;
        if (h == null) {
            reply = Reply.fail("no such interface: " + name);
        } else {
            try {
                reply = h.handle(params, call.uploads);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.fail("stand-in error in " + name + ": " + e);
            }
        }
        if (!"200".equals(reply.status)) {
            System.out.println("[stand-in]   -> " + reply.status + " " + reply.message);
        }
        return reply;
    }

    private byte[] json(Reply reply) {
        return gson.toJson(reply.toEnvelope()).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
    }

    /** runs the stand-in alone until the process is stopped (for trying it with curl). */
    public static void main(String[] args) throws Exception {
        new MallServer().start();
        Thread.currentThread().join();
    }
}
