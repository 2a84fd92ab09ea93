/*
 * Holds a provider name with its option list and extra entries, alongside static patterns for ids
 * and currency codes and the set of three recognized environment names.
 */
package app.auth;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.text.Regex;

public final class ProviderConfig {
    public static final Regex idPattern = new Regex("[A-Za-z0-9_-]{1,32}");
    public static final Regex currencyPattern = new Regex("[A-Z]{3}");
    public static final Set validEnvironments = SetsKt.setOf(new String[]{"sandbox", "production", "opcpay"});
    public final ArrayList extras;
    public final String name;
    public final List options;

    /**
     * Both lists are stored as given, not copied.
     */
    public ProviderConfig(String str, List list, ArrayList arrayList) {
        this.name = str;
        this.options = list;
        this.extras = arrayList;
    }
}
