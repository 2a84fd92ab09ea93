// Replaces kotlin.jvm.internal.Ref.BooleanRef (shrunk name m0.j_2): a mutable cell shared with a lambda.
package m0;

public final class j_2 {
    public boolean b;
}
