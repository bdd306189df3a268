/*
 * Picks hash table capacities in advance so a map filled to a known size never has to grow.
 */
package collections;

public final class CollectionHelper {
    private CollectionHelper() {
    }

    /** A hash table capacity that holds the given number of entries at load factor 0.75 without growing. */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 3) {
            // Small sizes get one extra slot, for example 2 gives 3.
            return expectedSize + 1;
        }
        // Example: 12 gives 12 / 0.75 + 1 = 17; sizes of 2^30 and above get Integer.MAX_VALUE.
        return expectedSize < (1 << 30) ? (int) (expectedSize / 0.75f + 1.0f) : Integer.MAX_VALUE;
    }
}
