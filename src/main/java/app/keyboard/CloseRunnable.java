/*
 * Packages one close of a NetworkModelClient as a Runnable that can be queued and run later. The
 * kind and client are fixed at construction.
 */
package app.keyboard;

/**
 * Closes a model client, ignoring any failure; kind 0 marks it closed first.
 */
public final class CloseRunnable implements Runnable {
  public final int kind;

  public final NetworkModelClient client;

  public CloseRunnable(Object owner, NetworkModelClient client, int kind) {
    this.kind = kind;
    this.client = client;
  }

  @Override
  public final void run() {
    final NetworkModelClient client = this.client;
    switch (kind) {
      case 0:
        try {
          // The flag is set before close() is called, so it stays set even when close() throws and
          // the catch swallows the failure.
          client.closed = true;
          client.close();
        } catch (Throwable ignored) {
        }
        break;
      case 1:
        try {
          client.close();
        } catch (Throwable ignored) {
        }
        break;
      // Any kind other than 0 or 1 closes the same way as kind 1.
      default:
        try {
          client.close();
        } catch (Throwable ignored) {
        }
        break;
    }
  }

}
