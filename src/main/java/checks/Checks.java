/*
 * Static null checks that throw NullPointerException with a message built from the given name,
 * plus one that always throws IllegalStateException for a property read before it was set.
 */
package checks;

/** Null checks; each failure names the parameter, value or property that was missing. */
public final class Checks {
    private Checks() {
    }

    public static void checkParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter " + name + " must not be null");
        }
    }

    public static void checkValue(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    /**
     * The only check whose exception carries no message.
     */
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Never returns normally, so code after a call to it in the same branch is never reached.
     */
    public static void throwUninitialized(String name) {
        throw new IllegalStateException("Property " + name + " has not been initialized");
    }
}
