// Replaces kotlin.collections.CollectionsKt (shrunk name Y.m_2); each member hands on to kotlin-stdlib.
// r0/s0 (plus) give the ArrayList that kotlin-stdlib builds. p0 is joinToString's "$default" form:
// bits of mask name the arguments left at their default (1 separator, 2 prefix, 4 postfix, 32
// transform); the third argument is the first of prefix and postfix that is given.
package Y;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class m_2 {
    public static List i0(Iterable iterable, int n) {
        return CollectionsKt.drop(iterable, n);
    }

    public static Object k0(List list) {
        return CollectionsKt.first(list);
    }

    public static Object m0(List list, int index) {
        return CollectionsKt.getOrNull(list, index);
    }

    public static String p0(Iterable iterable, CharSequence separator, CharSequence third, Function1 transform, int mask) {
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

    public static ArrayList r0(Collection collection, Iterable elements) {
        ArrayList result = new ArrayList(collection);
        CollectionsKt.addAll(result, elements);
        return result;
    }

    public static ArrayList s0(Collection collection, Object element) {
        ArrayList result = new ArrayList(collection.size() + 1);
        result.addAll(collection);
        result.add(element);
        return result;
    }

    public static List v0(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    public static List w0(Iterable iterable, int n) {
        return CollectionsKt.take(iterable, n);
    }

    public static List A0(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static Set C0(Iterable iterable) {
        return CollectionsKt.toSet(iterable);
    }
}
