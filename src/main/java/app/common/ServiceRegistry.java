/*
 * Holds one shared OkHttpClient, built once when the nested Instance class is first initialized.
 */
package app.common;

import okhttp3.OkHttpClient;

public class ServiceRegistry {
    public final OkHttpClient registry;

    private ServiceRegistry() {
        registry = new OkHttpClient();
    }

    public static class Instance {
        public static final ServiceRegistry INSTANCE = new ServiceRegistry();
    }
}
