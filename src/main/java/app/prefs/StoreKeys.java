package app.prefs;

import java.util.List;

/** The keyboard page's own stored values that pushStores may save and getStores gives back. */
public final class StoreKeys {
    public static final List<String> keys = List.of("layout", "recentEmoji", "recentSymbols", "symbolPage",
            "candidateStyle", "toolbar", "panelOrder", "clipPins");
}
