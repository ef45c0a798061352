package random;

import checks.ParamChecks;
import randombase.RandomSource;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends RandomSource {
    @Override
    public final Random createRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        ParamChecks.checkNotNullExpression("ThreadLocalRandom.current()", current);
        return current;
    }
}
