package app.common;

import registry.Registry;

public class ServiceRegistry {
    public final Registry registry;

    private ServiceRegistry() {
        registry = new Registry();
    }

    /**
     * Holder class, so INSTANCE is created on first access, guarded by class initialisation.
     */
    public static class Instance {
        public static final ServiceRegistry INSTANCE = new ServiceRegistry();
    }
}
