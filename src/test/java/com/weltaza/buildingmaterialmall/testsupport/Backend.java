/*
 * Holds the single MallServer for this class loader and points the app at it. server() starts it
 * lazily and publishes its address in the "mall.host" property. It also clears
 * RetrofitManager.instance so that the next client is built for that address. Every other method
 * goes through server(), so any of them can be the first use. The synchronized method keeps two
 * threads from starting two servers.
 */
package com.weltaza.buildingmaterialmall.testsupport;

import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import mallserver.MallServer;
import mallserver.Store;

/**
 * The back-end stand-in (stubs/server) for tests and the start: one MallServer, started on first use,
 * with the system property "mall.host" pointing the app's {@link Constant} (and so
 * {@link RetrofitManager}) at it.
 * <p>
 * One per class loader: under Robolectric that is one per sandbox, i.e. one for the whole run as long
 * as the tests share one SDK and configuration.
 */
public final class Backend {
    private static MallServer server;

    private Backend() {
    }

    /** the running stand-in; starts it and points the app at it on first use. */
    public static synchronized MallServer server() {
        if (server == null) {
            try {
                // start() can fail with an IOException, which is rethrown unchecked so callers
                // need no throws clause.
                server = new MallServer().start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // The property is set before the client singleton is dropped, so the rebuilt client
            // sees the new host.
            System.setProperty("mall.host", server.baseUrl());
            RetrofitManager.instance = null;
        }
        // Constant reads mall.host when first used; if the app got there before the stand-in
        // (the Application starts before a test body), make it read the property again.
        if (!server.baseUrl().equals(Constant.HOST)) {
            Constant.initHost();
            RetrofitManager.instance = null;
        }
        return server;
    }

    /** "http://127.0.0.1:<port>/" */
    public static String baseUrl() {
        return server().baseUrl();
    }

    /** every interface call the stand-in received, oldest first. */
    public static List<MallServer.Call> calls() {
        return server().calls();
    }

    /** the latest call of an interface (e.g. "get_ad_boot", "sms/get_t_code"), or null. */
    public static MallServer.Call lastCall(String interfaceName) {
        return server().lastCall(interfaceName);
    }

    /**
     * Empties the shared log for all later calls and lastCall lookups, in this test and the ones
     * after it.
     */
    public static void clearCalls() {
        server().clearCalls();
    }

    /** the last SMS code the stand-in "sent" to this mobile, or null. */
    public static String smsCode(String mobile) {
        return server().lastSmsCode(mobile);
    }

    /** what the stand-in keeps of the app's writes (users, uploads, collections). */
    public static Store store() {
        return server().store();
    }
}
