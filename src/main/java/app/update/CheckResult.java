package app.update;

/** Outcome of an app update check: OfferAvailable, UpdateError or KeyboardUpdater.IDLE. */
public interface CheckResult {
}
