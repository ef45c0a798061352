package app.functional;

/**
 * 두 인자를 받아 결과를 반환하는 함수 인터페이스.
 */
public interface TwoArgFunction<A, B, R> {
    /**
     * This is the only abstract method, so a two-argument lambda can implement it.
     */
    R apply(A a, B b);
}
