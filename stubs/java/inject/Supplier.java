// Stand-in for the dependency-injection library's supplier (inject.Supplier) that the Mobile Ads
// internals in app.providers implement.
package inject;

public interface Supplier {
    Object get();
}
