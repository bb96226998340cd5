// Stand-in for a Mobile Ads internal value that DataSupplier hands out (app.providers.Data).
package app.providers;

public class Data {
}
