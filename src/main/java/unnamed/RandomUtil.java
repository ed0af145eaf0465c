package unnamed;

import java.util.Random;

/**
 * Static utility for generating random integers within a bounded range.
 * Wraps a single shared {@link Random} instance.
 */
public final class RandomUtil {

    /** Shared random number generator. */
    private static Random random = new Random();

    /**
     * Returns a non-negative random integer in the range [0, bound], inclusive.
     *
     * @param bound inclusive upper bound
     * @return a pseudo-random value between 0 and {@code bound} inclusive
     */
    public static final int nextBounded(int bound) {
        int value;
        if ((value = random.nextInt()) < 0) {
            // Integer.MIN_VALUE stays negative when negated; the mask turns it into 0.
            value = -1 * value & Integer.MAX_VALUE;
        }
        // Taking the remainder by bound + 1 makes bound itself reachable: bound 5 gives values 0
        // to 5.
        return value % (bound + 1);
    }
}
