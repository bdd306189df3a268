/*
 * Caches the result of a UriProvider, asking it only on the first getValue call.
 */
package functions;

/** Asks its provider once, on first use, and keeps the value. */
public final class LazyValue {
    private UriProvider provider;
    private Object value;

    public LazyValue(UriProvider provider) {
        this.provider = provider;
    }

    public synchronized Object getValue() {
        if (provider != null) {
            value = provider.getBaseUrl();
            // Dropping the provider marks the value as fetched, so it is never asked again, even
            // when it returned null; synchronized keeps concurrent first calls from asking twice.
            provider = null;
        }
        return value;
    }
}
