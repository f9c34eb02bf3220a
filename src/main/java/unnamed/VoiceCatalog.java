/*
 * Bundles the voice data built elsewhere into one object: the voices, a set of their names, two
 * string-to-string tag maps and the ordered ISO3 locale tags.
 */
package unnamed;

import android.speech.tts.Voice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * O catálogo montado por VoiceRepositoryFactory: as vozes, seus nomes e as etiquetas de idioma.
 */
public final class VoiceCatalog {
    public final List<Voice> voices;
    public final HashSet<String> voiceNames;
    public final LinkedHashMap<String, String> tagsByRegion;
    public final HashMap<String, String> tagsByLanguage;
    /** The ISO3 tags, e.g. por-BRA, in catalog order. */
    public final List<String> localeTags;

    /**
     * Keeps the given collections by reference, with no copying and no null checks, so later
     * changes by their owner show through the public fields.
     */
    public VoiceCatalog(List<Voice> voices, HashSet<String> voiceNames, LinkedHashMap<String, String> tagsByRegion,
                        HashMap<String, String> tagsByLanguage, List<String> localeTags) {
        this.voices = voices;
        this.voiceNames = voiceNames;
        this.tagsByRegion = tagsByRegion;
        this.tagsByLanguage = tagsByLanguage;
        this.localeTags = localeTags;
    }
}
