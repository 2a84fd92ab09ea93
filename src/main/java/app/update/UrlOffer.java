package app.update;

/** A parsed update answer whose package URL resolved against the server. */
public final class UrlOffer {
    public final Offer offer;

    public UrlOffer(Offer offer) {
        this.offer = offer;
    }
}
