/*
 * Unboxes each Long so a stream of Longs becomes a LongStream.
 */
package app.ui2;

import java.util.function.ToLongFunction;

public final class LongValueMapper implements ToLongFunction<Long> {
    @Override
    public final long applyAsLong(Long obj) {
        return obj;
    }
}
