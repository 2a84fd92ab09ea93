// Replaces kotlin.jvm.internal.Ref.IntRef (shrunk name m0.k_2): a mutable cell shared with a lambda.
package m0;

public final class k_2 {
    public int b;
}
