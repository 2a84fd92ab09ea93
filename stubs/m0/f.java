// Replaces the owner class (kotlin file facade) that function references name as m0.f; only its
// class literal is used.
package m0;

public final class f {
}
