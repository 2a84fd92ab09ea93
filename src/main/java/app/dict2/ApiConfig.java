/*
 * Shared static list of four scheme name strings, built once when the class loads.
 */
package app.dict2;

import java.util.List;
import kotlin.collections.CollectionsKt;

public abstract class ApiConfig {
    public static final List schemes = CollectionsKt.listOf("ziranma", "flypy", "sogou", "ziguang");
}
