/*
 * Returns a value chosen by kind, building a new object on each call where one is made. Kinds 0
 * and 2 give single-thread executors and kind 1 a fixed pool of two threads, each with a
 * NamedThreadFactory2 given its own argument. Kinds 3 to 8 give constants, Unit for 4 to 8, and
 * any other kind gives System.currentTimeMillis() boxed as a Long.
 */
package app.keyboard;

import java.util.concurrent.Executors;

public final class ValueSupplier implements l0.a_2 {
    public final int kind;

    public ValueSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        Object result = app.result.Unit.INSTANCE;
        switch (kind) {
            case 0:
                return Executors.newSingleThreadExecutor(new NamedThreadFactory2(3));
            case 1:
                return Executors.newFixedThreadPool(2, new NamedThreadFactory2(4));
            case 2:
                return Executors.newSingleThreadExecutor(new NamedThreadFactory2(5));
            case 3: {
                return "";
            }
            case 4: {
                return result;
            }
            case 5: {
                return result;
            }
            case 6: {
                return result;
            }
            case 7: {
                return result;
            }
            case 8:
                break;
            default:
                result = System.currentTimeMillis();
                break;
        }
        return result;
    }
}
