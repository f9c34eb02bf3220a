/*
 * Turns locales into high-quality text-to-speech voices, registering each language tag once and
 * indexing it by language and language-region keys. addVoice mutates the caller's collections, and
 * a locale whose ISO3 codes fail is removed from seen again.
 */
package unnamed;

import android.speech.tts.Voice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

abstract public class VoiceLocales {
    public static final SafeLazy defaults = new SafeLazy(new VoiceRepositoryFactory());

    /**
     * Returns null instead of throwing when the builder rejects a malformed language or region.
     */
    public static final Locale createLocale(String language, String region) {
        try {
            return new Locale.Builder().setLanguage(language).setRegion(region).build();
        } catch (Throwable err) {
            return null;
        }
    }

    public static final void addVoice(HashSet seen, ArrayList voices, ArrayList localeTags, HashMap languageTags, LinkedHashMap regionTags, Locale locale) {
        String tag = locale.toLanguageTag();
        // seen.add both tests and records the tag, so duplicates return here.
        if (tag.length() == 0 || tag.equals("und") || !seen.add(tag)) return;
        String language;
        try {
            language = locale.getISO3Language();
        } catch (Throwable err) {
            language = null;
        }
        String region = locale.getCountry();
        // An empty country marks a language-only locale, while a failed ISO3 lookup leaves null
        // and rejects it.
        if (region.length() != 0) {
            try {
                region = locale.getISO3Country();
            } catch (Throwable err) {
                region = null;
            }
        }

        // Locales without a usable ISO3 language or country are dropped again
        if (language != null && language.length() != 0 && region != null) {
            voices.add(new Voice(tag, locale, Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, VoiceFeatures.DEFAULT));
            localeTags.add(region.length() == 0 ? language : language + "-" + region);

            // Keys use both code forms: "en" and "eng", or with region GB, "en-GB", "en-GBR",
            // "eng-GB" and "eng-GBR", and putIfAbsent keeps the first tag for each key.
            String[] lang = { locale.getLanguage(), language };
            for (String l : (List<String>) CollectionUtils.listOf(lang)) {
                if (region.length() == 0) languageTags.putIfAbsent(l, tag);
                else {
                    String[] reg = { locale.getCountry(), region };
                    for (String r : (List<String>) CollectionUtils.listOf(reg)) regionTags.putIfAbsent(l + "-" + r, tag);
                }
            }
        } else seen.remove(tag);
    }
}
