// Replaces kotlin.NoWhenBranchMatchedException under its shrunk name L.c_2.
package L;

public class c_2 extends RuntimeException {
    public c_2() {
        super();
    }
}
