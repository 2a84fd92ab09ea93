package app.random;

import java.security.SecureRandom;
import java.util.Random;

/**
 * The random source codes are drawn from, one generator per thread.
 */
public final class CodeGenerators {
    public static final ThreadLocal<Random> random = ThreadLocal.withInitial(SecureRandom::new);
}
