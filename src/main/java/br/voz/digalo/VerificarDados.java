/*
 * Answers the voice-data check without any UI. It reports a pass, lists the catalog's locale tags
 * as available and finishes immediately; reading the tags may build the lazy catalog on first use.
 */
package br.voz.digalo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;

import unnamed.VoiceCatalog;
import unnamed.VoiceLocales;

public final class VerificarDados extends Activity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent data = new Intent();
        // Every catalog locale is listed as available, and the unavailable list is always empty.
        setResult(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, data
                .putStringArrayListExtra("availableVoices", new ArrayList<>(((VoiceCatalog) VoiceLocales.defaults
                        .getValue()).localeTags))
                .putStringArrayListExtra("unavailableVoices", new ArrayList<>()));
        finish();
    }
}
