package randombase;

import java.util.Random;

/**
 * 난수 공급원의 공통 부모: 하위 클래스가 사용할 java.util.Random 을 만든다.
 */
public abstract class RandomSource {
    public abstract Random createRandom();
}
