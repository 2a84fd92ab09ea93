// Replaces kotlin.UNINITIALIZED_VALUE (kotlin.UninitializedValue) under the name app.result
// .UninitializedValue: the marker SynchronizedLazy holds until its value is made.
package app.result;

public final class UninitializedValue {
    public static final UninitializedValue INSTANCE = new UninitializedValue();
}
