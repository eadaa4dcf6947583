/* Back-end stand-in (test-only): the list of handler groups. A new area of the back end is a new
   class here with a register(MallServer) method, added to the list below. */
package mallserver.handlers;

import mallserver.MallServer;

public final class AllHandlers {
    private AllHandlers() {
    }

    public static void register(MallServer server) {
        StartHandlers.register(server);
        SmsHandlers.register(server);
        AccountHandlers.register(server);
        MeHandlers.register(server);
        EvaluateHandlers.register(server);
        MiscHandlers.register(server);
        StewardHandlers.register(server);
        ShoppingHandlers.register(server);
        DecorationHandlers.register(server);
        HomeHandlers.register(server);
    }
}
