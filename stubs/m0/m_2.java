// Replaces kotlin.jvm.internal.Ref.ObjectRef (shrunk name m0.m_2): a mutable cell shared with a lambda.
package m0;

public final class m_2 {
    public Object b;
}
