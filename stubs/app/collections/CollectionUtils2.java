// Replaces kotlin.collections.CollectionsKt under the renamed name app.collections.CollectionUtils2;
// hands on to kotlin-stdlib (snapshot = toList, toSet = toHashSet). joinToString is the "$default" form: mask bits name
// the arguments left at their default (1 separator, 2 prefix, 4 postfix, 32 transform); the third
// argument is the first of prefix and postfix that is given.
package app.collections;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.HashSet;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class CollectionUtils2 {
    private CollectionUtils2() {
    }

    public static List drop(Iterable iterable, int n) {
        return CollectionsKt.drop(iterable, n);
    }

    public static Object first(List list) {
        return CollectionsKt.first(list);
    }

    public static Object first(Iterable iterable) {
        return CollectionsKt.first(iterable);
    }

    public static Object firstOrNull(List list) {
        return CollectionsKt.firstOrNull(list);
    }

    public static String joinToString(Iterable iterable, CharSequence separator, CharSequence third, Function1 transform, int mask) {
        CharSequence prefix = "";
        CharSequence postfix = "";
        if ((mask & 2) == 0) {
            prefix = third;
        } else if ((mask & 4) == 0) {
            postfix = third;
        }
        if ((mask & 1) != 0) {
            separator = ", ";
        }
        if ((mask & 32) != 0) {
            transform = null;
        }
        return CollectionsKt.joinToString(iterable, separator, prefix, postfix, -1, "...", transform);
    }

    public static List plus(Collection collection, Iterable elements) {
        return CollectionsKt.plus(collection, elements);
    }

    public static List snapshot(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static List sorted(Iterable iterable) {
        return CollectionsKt.sorted(iterable);
    }

    public static List sortedWith(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    public static List takeLast(List list, int n) {
        return CollectionsKt.takeLast(list, n);
    }

    public static HashSet toSet(Iterable iterable) {
        return CollectionsKt.toHashSet(iterable);
    }
}
