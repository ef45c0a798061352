/*
 * Supplies the calling thread's ThreadLocalRandom as the Random of a RandomSource. Kotlin's null
 * check throws if current() ever returned null.
 */
package random;

import kotlin.jvm.internal.Intrinsics;
import randombase.RandomSource;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends RandomSource {
    @Override
    public final Random createRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(current, "ThreadLocalRandom.current()");
        return current;
    }
}
