// Replaces kotlin.jvm.internal.FunctionReferenceImpl (shrunk name m0.e_2): a function reference with
// its arity, bound receiver (field c), owner, name and signature. It is also the two-argument
// function type l0.o_2, so a reference can be passed where one is expected.
package m0;

public abstract class e_2 implements l0.o_2 {
    public final int arity;
    public final Object c;
    public final Class owner;
    public final String name;
    public final String signature;

    public e_2(int arity, Class owner, String name, String signature) {
        this(arity, null, owner, name, signature);
    }

    public e_2(int arity, Object receiver, Class owner, String name, String signature) {
        this.arity = arity;
        this.c = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
    }
}
