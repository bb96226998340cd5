// Stand-in for a Mobile Ads internal value that EntrySupplier hands out (app.providers.Entry).
package app.providers;

public class Entry {
}
