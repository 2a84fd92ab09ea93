// Replaces commons-io ProxyInputStream's exception handler (Erase.rethrow), which SafeInputStream
// holds.
package app.io;

public final class ErrorCollector {
}
