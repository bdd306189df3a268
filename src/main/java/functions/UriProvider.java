/*
 * Supplies a base URL as a plain Object, which LazyValue fetches once and keeps.
 */
package functions;

/** Supplies the site's base URI. */
public interface UriProvider {
    Object getBaseUrl();
}
