// Stand-in for Firebase's shared component registry (app.core.ServiceRegistry) that ExpiryChecker
// hangs on; it holds nothing.
package app.core;

public class ServiceRegistry {
    public static ServiceRegistry instance;

    public ServiceRegistry(int kind) {
    }
}
