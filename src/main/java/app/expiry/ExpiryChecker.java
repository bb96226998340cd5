/*
 * Decides whether a cached entry's auth token should be treated as expired, comparing its creation
 * time plus lifetime against the current wall-clock seconds. getInstance creates a shared
 * ServiceRegistry if none exists, then builds and keeps one shared checker around it.
 */
package app.expiry;

import android.text.TextUtils;

import app.cache.CacheEntry;
import app.core.ServiceRegistry;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

final public class ExpiryChecker {
    /**
     * Equals 3600; isExpired adds it to the current time as a safety margin.
     */
    public static final long SECONDS_PER_HOUR = TimeUnit.HOURS.toSeconds(1);

    public static final Pattern USER_ID_PATTERN =
            Pattern.compile("\\AA[\\w-]{38}\\z");

    public static ExpiryChecker shared;

    public final ServiceRegistry clock;

    /**
     * The registry is created before the checker, so the first call fixes which registry the
     * shared checker holds; later calls return that same checker.
     */
    public static ExpiryChecker getInstance() {
        if (ServiceRegistry.instance == null) {
            ServiceRegistry.instance = new ServiceRegistry(7);
        }
        final ServiceRegistry registry = ServiceRegistry.instance;
        if (shared == null) {
            shared = new ExpiryChecker(registry);
        }
        return shared;
    }

    public ExpiryChecker(ServiceRegistry clock) {
        this.clock = clock;
    }

    public long now() {
        return System.currentTimeMillis();
    }

    public long nowSeconds() {
        // Truncates toward zero, e.g. 5999 ms gives 5 s.
        return TimeUnit.MILLISECONDS.toSeconds(now());
    }

    public boolean isExpired(CacheEntry entry) {
        // An entry without an auth token counts as expired.
        if (TextUtils.isEmpty(entry.getAuthToken())) {
            return true;
        }
        // Tokens count as expired one hour early.
        final long expiration = entry.getTokenCreationEpochSeconds() + entry.getExpiresInSeconds();
        // Example: created at 1000 with expiresIn 7200 gives 8200; at now 4601, 4601 + 3600 = 8201
        // exceeds it, so expired, while at now 4599 it is not.
        return expiration < nowSeconds() + SECONDS_PER_HOUR;
    }
}
