// Stand-in for Firebase Installations' stored installation entry (app.cache.CacheEntry): an auth
// token with its creation time and lifetime in seconds.
package app.cache;

public class CacheEntry {
    public String authToken;
    public long tokenCreationEpochSeconds;
    public long expiresInSeconds;

    public String getAuthToken() {
        return authToken;
    }

    public long getTokenCreationEpochSeconds() {
        return tokenCreationEpochSeconds;
    }

    public long getExpiresInSeconds() {
        return expiresInSeconds;
    }
}
