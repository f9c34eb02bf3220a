/*
 * Builds the VoiceCatalog, reached on first use through SafeLazy. Portuguese locales for Brazil,
 * Portugal and no region are registered first, then each device locale that has a language but no
 * script or variant, in language-tag order. The language map is then completed from the region
 * map, and the two named voices Pedro and Joana are appended.
 */
package unnamed;

import android.speech.tts.Voice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Monta o catálogo das vozes e dos idiomas que o motor atende.
 */
public final class VoiceRepositoryFactory {
    public static VoiceCatalog buildRepository() {
        ArrayList<Voice> baseVoices = new ArrayList<>();
        HashSet<String> baseVoiceNames = new HashSet<>();
        LinkedHashMap<String, String> tagsByRegion = new LinkedHashMap<>();
        HashMap<String, String> tagsByLanguage = new HashMap<>();
        ArrayList<String> baseLocaleTags = new ArrayList<>();

        // Português vem primeiro: Brasil, Portugal e sem região.
        Iterator<LanguageKey> keys = CollectionUtils.listOf(new LanguageKey[]{new LanguageKey("BR"), new LanguageKey("PT"), new LanguageKey("")}).iterator();
        // createLocale may return null, and such a key is skipped.
        while (keys.hasNext()) {
            LanguageKey languageKey = keys.next();
            Locale keyLocale = VoiceLocales.createLocale("pt", languageKey.country);
            if (keyLocale != null) {
                VoiceLocales.addVoice(baseVoiceNames, baseVoices, baseLocaleTags, tagsByLanguage, tagsByRegion, keyLocale);
            }
        }
        // Depois, os demais idiomas do aparelho, em ordem de etiqueta.
        Locale[] localeArr = Locale.getAvailableLocales();
        LocaleComparator localeComparator = new LocaleComparator();
        if (localeArr.length != 0) {
            // Sorting a copy leaves the array returned by getAvailableLocales unchanged.
            localeArr = Arrays.copyOf(localeArr, localeArr.length);
            if (localeArr.length > 1) {
                Arrays.sort(localeArr, localeComparator);
            }
        }
        Iterator<Locale> it = Arrays.asList(localeArr).iterator();
        while (it.hasNext()) {
            Locale locale = it.next();
            String language = locale.getLanguage();
            // Locales with an empty language, a variant or a script are skipped, so a tag such as
            // "sr-Latn-RS" never reaches addVoice.
            if (language.length() != 0) {
                String variant = locale.getVariant();
                if (variant.length() <= 0) {
                    String script = locale.getScript();
                    if (script.length() <= 0) {
                        String country = locale.getCountry();
                        Locale availableLocale = VoiceLocales.createLocale(language, country);
                        if (availableLocale != null) {
                            VoiceLocales.addVoice(baseVoiceNames, baseVoices, baseLocaleTags, tagsByLanguage, tagsByRegion, availableLocale);
                        }
                    }
                }
            }
        }
        // Português, sem região, fala com a voz do Brasil.
        tagsByLanguage.put("pt", "pt-BR");
        tagsByLanguage.put("por", "pt-BR");
        // Cada idioma fica com a primeira região encontrada.
        for (Map.Entry<String, String> entry : tagsByRegion.entrySet()) {
            String key = entry.getKey();
            String localeTag = entry.getValue();
            // "en-US" gives the language key "en". A key without '-' stays whole.
            int indexOf = key.indexOf('-');
            if (indexOf != -1) {
                key = key.substring(0, indexOf);
            }
            // Existing entries win, so "pt" and "por" keep "pt-BR", and the LinkedHashMap's
            // insertion order decides the rest: if "en-AU" was added before "en-US", "en" maps to
            // the value stored for "en-AU".
            if (tagsByLanguage.get(key) == null) {
                tagsByLanguage.put(key, localeTag);
            }
        }
        Locale defaultLocale = VoiceLocales.createLocale("pt", "BR");
        // If createLocale gives null for Brazil, the voices still get a pt-BR Locale built from
        // the tag.
        if (defaultLocale == null) {
            defaultLocale = Locale.forLanguageTag("pt-BR");
        }
        // Both voices use the pt-BR locale; adding their names to the name set lets
        // onIsValidVoiceName and onLoadVoice accept them.
        for (String name : new String[]{"Pedro", "Joana"}) {
            baseVoices.add(new Voice(name, defaultLocale, Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, VoiceFeatures.DEFAULT));
            baseVoiceNames.add(name);
        }
        return new VoiceCatalog(baseVoices, baseVoiceNames, tagsByRegion, tagsByLanguage,
                baseLocaleTags);

    }
}
