/*
 * String and list helpers: joinToString writes the prefix, then the items with separators between
 * them, then the postfix, and toList copies a list into a new ArrayList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

abstract public class JoinKt {
    /**
     * Joins the items' strings with the separator. A null prefix, postfix or transform takes its
     * default (none, none, String.valueOf); defaults only tells which ones the caller left out.
     */
    public static String joinToString(Iterable items, String separator, String prefix, String postfix,
                                      Function<Object, String> transform, int defaults) {
        StringBuilder builder = new StringBuilder(prefix == null ? "" : prefix);
        boolean first = true;
        for (Object item : items) {
            // The separator goes before every item except the first, so [a, b, c] with ", " gives
            // "a, b, c", and an empty Iterable gives only the prefix and the postfix.
            if (!first) builder.append(separator);
            builder.append(transform == null ? String.valueOf(item) : transform.apply(item));
            first = false;
        }
        return builder.append(postfix == null ? "" : postfix).toString();
    }

    public static <T> List<T> toList(List<T> list) {
        return new ArrayList<T>(list);
    }
}
