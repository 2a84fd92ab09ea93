// Replaces kotlin.jvm.internal.Ref.LongRef (shrunk name m0.l_2): a mutable cell shared with a lambda.
package m0;

public final class l_2 {
    public long b;
}
