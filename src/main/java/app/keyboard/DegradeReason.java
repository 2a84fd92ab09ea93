package app.keyboard;

import java.util.LinkedHashMap;

/** A mode that fell back to direct input, waiting to be told to the user; entries keep one per mode. */
public final class DegradeReason {
    public Object lock = new Object();
    public LinkedHashMap entries = new LinkedHashMap<>();
    public Object modeId;
    public String message;
}
