package app.keyboard;

/** A process-wide value ValueSupplier's kinds 4 to 7 read before answering (it makes sure this class is loaded). */
public final class SharedState {
    public static int value;
}
