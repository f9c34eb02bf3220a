/*
 * Orders Locales by their language-tag strings, e.g. "en-US" before "pt-BR"; a null tag sorts
 * before any non-null one.
 */
package unnamed;

import java.util.Comparator;
import java.util.Locale;

/**
 * Ordena os Locales pela etiqueta de idioma.
 */
public final class LocaleComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        Locale a = (Locale) o1;
        Locale b = (Locale) o2;
        String v1 = a.toLanguageTag();
        String v2 = b.toLanguageTag();
        if (v1 == null)
            return v2 == null ? 0 : -1;
        if (v2 == null)
            return 1;
        return v1.compareTo(v2);
    }
}
