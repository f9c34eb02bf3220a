/*
 * Holds the region of a Portuguese locale key used when building the voice catalog; equality,
 * hashing and toString treat the language as fixed, so only the country distinguishes two keys.
 */
package unnamed;

import java.io.Serializable;

public final class LanguageKey implements Serializable {
    public final String country;

    public LanguageKey(String country) {
        this.country = country;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LanguageKey)) {
            return false;
        }
        return this.country.equals(((LanguageKey) other).country) &&
                "pt".equals("pt");
    }

    @Override
    public int hashCode() {
        return this.country.hashCode() * 31 + 3588;
    }

    @Override
    public String toString() {
        return "(" + this.country + ", " +
                "pt" + ")";
    }
}
