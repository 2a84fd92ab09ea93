package app.update;

/** An app update newer than this build is offered. */
public final class OfferAvailable implements CheckResult {
    public final Offer offer;

    public OfferAvailable(Offer offer) {
        this.offer = offer;
    }
}
