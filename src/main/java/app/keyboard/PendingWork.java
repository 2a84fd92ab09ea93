package app.keyboard;

/** Work that a bound reference (ServiceCallAction kind 0) runs later. */
public interface PendingWork extends Runnable {
}
