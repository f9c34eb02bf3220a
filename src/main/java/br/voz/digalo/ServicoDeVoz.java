/*
 * Implements the Android text-to-speech service on top of Motor. onCreate submits the one-time
 * native engine load to the motor thread. Each synthesis request then waits for that load through
 * Motor.isReady, picks Pedro or Joana, asks the motor thread for that voice's sample rate, opens a
 * 16-bit mono PCM stream and hands the text to Motor's watchdog loop. Language and voice queries
 * are answered from the lazily built VoiceCatalog, and the last loaded language is kept in
 * languageTags.
 */
package br.voz.digalo;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.SynthesisRequest;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeechService;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

import unnamed.CollectionUtils;
import unnamed.Failure;
import unnamed.SamplingTask;
import unnamed.VoiceCatalog;
import unnamed.VoiceLocales;

/**
 * A ponta Java: o Android conversa com o Digalo por aqui.
 */
public final class ServicoDeVoz extends TextToSpeechService {
    /**
     * Holds a three-letter language, a three-letter country and a variant, the shape onGetLanguage
     * returns; onLoadLanguage and onLoadVoice overwrite it.
     */
    public volatile String[] languageTags = new String[]{"por", "BRA", ""};

    /** Sobe o Digalo no início do serviço. */
    @Override
    public final void onCreate() {
        super.onCreate();

        // Carrega o motor em segundo plano, na thread do motor.
        synchronized (Motor.INSTANCE) {
            // Locking on the shared Motor instance and checking the static pendingLoad keeps a
            // second onCreate in the same process from submitting another load.
            if (Motor.pendingLoad == null) {
                AssetManager assets = getApplicationContext().getAssets();
                Motor.pendingLoad = Motor.executor.submit(() -> Motor.initEngine(assets));
            }
        }
    }

    /** Idioma padrão do sistema → a voz que o motor conhece. */
    @Override
    public final String onGetDefaultVoiceNameFor(String lang, String country, String variant) {
        // Lower-casing the language and upper-casing the region builds catalog keys such as
        // "en-US" from input like ("EN", "us"); null parts become empty.
        String language = lang != null ? lang.toLowerCase(Locale.ROOT) : "";
        String region = country != null ? country.toUpperCase(Locale.ROOT) : "";
        if (language.length() != 0) {
            if (region.length() > 0) {
                String mapped = ((VoiceCatalog) VoiceLocales.defaults.getValue()).tagsByRegion.get(language + "-" + region);
                if (mapped != null) return mapped;
            }
            // Without a region match, the bare language is tried; anything unmapped, or an empty
            // language, falls back to "pt-BR".
            String mapped = ((VoiceCatalog) VoiceLocales.defaults.getValue()).tagsByLanguage.get(language);
            if (mapped != null) return mapped;
        }
        return "pt-BR";
    }

    /** O idioma carregado; de partida, português do Brasil. */
    @Override
    public final String[] onGetLanguage() {
        return languageTags;
    }

    /** As vozes que oferecemos. */
    @Override
    public final List onGetVoices() {
        return ((VoiceCatalog) VoiceLocales.defaults.getValue()).voices;
    }

    @Override
    public final int onIsLanguageAvailable(String lang, String country, String variant) {
        // Only an empty or null language is refused; any non-empty country is reported as
        // available without consulting the catalog.
        if (lang == null || lang.length() == 0) return TextToSpeech.LANG_NOT_SUPPORTED;
        if (country != null && country.length() != 0) return TextToSpeech.LANG_COUNTRY_AVAILABLE;
        return TextToSpeech.LANG_AVAILABLE;
    }

    @Override
    public final int onIsValidVoiceName(String voiceName) {
        if (voiceName == null || !((VoiceCatalog) VoiceLocales.defaults.getValue()).voiceNames.contains(voiceName)) {
            return TextToSpeech.ERROR;
        }
        return TextToSpeech.SUCCESS;
    }

    @Override
    public final int onLoadLanguage(String lang, String country, String variant) {
        // A null language is stored as "por" and a null country or variant as empty, so
        // onGetLanguage never returns null elements.
        languageTags = new String[]{
                lang == null ? "por" : lang,
                country == null ? "" : country,
                variant == null ? "" : variant};
        return onIsLanguageAvailable(lang, country, variant);
    }

    @Override
    public final int onLoadVoice(String voiceName) {
        if (voiceName == null || !((VoiceCatalog) VoiceLocales.defaults.getValue()).voiceNames.contains(voiceName)) {
            return TextToSpeech.ERROR;
        }
        String tag = voiceName;

        // Pedro and Joana both map to Brazilian Portuguese; any other catalog name is used
        // directly as a language tag, e.g. "en-US" yields {"eng", "USA", ""}.
        if (CollectionUtils.safeEquals(voiceName, "Pedro") ||
                CollectionUtils.safeEquals(voiceName, "Joana")) {
            tag = "pt-BR";
        }

        if (tag == null) {
            tag = "pt-BR";
        }

        Locale locale = Locale.forLanguageTag(tag);
        Object iso3Language;
        Object iso3Country;

        // getISO3Language can throw for locales without a three-letter code, so a failure or an
        // empty result falls back to "por"; a failing country falls back to empty.
        try {
            iso3Language = locale.getISO3Language();
        } catch (Throwable throwable) {
            iso3Language = new Failure(throwable);
        }

        String safeLang = iso3Language instanceof Failure ? "por" : (String) iso3Language;
        if (safeLang.length() == 0) {
            safeLang = "por";
        }

        try {
            iso3Country = locale.getISO3Country();
        } catch (Throwable throwable) {
            iso3Country = new Failure(throwable);
        }

        String safeCountry = iso3Country instanceof Failure ? "" : (String) iso3Country;

        languageTags = new String[]{safeLang, safeCountry, ""};
        return TextToSpeech.SUCCESS;
    }

    @Override
    public final void onStop() {
        Motor.INSTANCE.stopSpeaking();
    }

    /** Fala: abre a voz pedida, informa a taxa de amostragem e sintetiza o texto. */
    @Override
    public final void onSynthesizeText(SynthesisRequest request, SynthesisCallback callback) {
        // isReady blocks until the engine load finishes, so the first request may wait for
        // initEngine; a failed load reports an error.
        if (!Motor.isReady()) {
            callback.error();
            return;
        }

        String voiceName = request.getVoiceName();
        final int PEDRO = 0, JOANA = 1;
        int voice;
        if (CollectionUtils.safeEquals(voiceName, "Pedro")) {
            voice = PEDRO;
        } else if (CollectionUtils.safeEquals(voiceName, "Joana")) {
            voice = JOANA;
        } else {
            // A request naming neither voice uses the choice saved by the settings screen in
            // device-protected storage; any stored value other than 1 means Pedro.
            SharedPreferences prefs =
                    getApplicationContext().createDeviceProtectedStorageContext()
                            .getSharedPreferences("ajustes", MODE_PRIVATE);
            voice = prefs.getInt("voz", PEDRO) == JOANA ? JOANA : PEDRO;
        }

        int sampleRate = 0;
        if (Motor.isReady()) {
            try {
                // The sample-rate query runs on the motor thread like the other native calls; an
                // exception leaves the rate at 0, which becomes an error below.
                Future future = Motor.executor.submit(new SamplingTask(voice));
                sampleRate = ((Number) future.get()).intValue();
            } catch (Exception ignored) {
            }
        }

        if (sampleRate <= 0) {
            callback.error();
            return;
        }

        int startCode = callback.start(
                sampleRate,
                AudioFormat.ENCODING_PCM_16BIT,
                1
        );

        // If the framework refuses to start the stream, the method returns without calling error
        // or done.
        if (startCode != TextToSpeech.SUCCESS) {
            return;
        }

        CharSequence text = request.getCharSequenceText();
        String safeText = text != null ? text.toString() : "";

        // Any negative code, including the -1 for a not-ready engine or a failed task, ends the
        // request with error; zero or more ends it with done.
        int code = Motor.INSTANCE.synthesizeWithWatchdog(
                safeText,
                voice,
                request.getSpeechRate(),
                request.getPitch(),
                callback
        );

        if (code < 0) {
            callback.error();
        } else {
            callback.done();
        }
    }
}
