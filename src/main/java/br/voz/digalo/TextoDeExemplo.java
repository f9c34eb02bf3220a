/*
 * Shows no screen: it returns the localized sample string under "sampleText" with result code
 * LANG_AVAILABLE and finishes at once.
 */
package br.voz.digalo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

/**
 * Answers the sample-text request.
 */
public final class TextoDeExemplo extends Activity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent data =
                new Intent().putExtra("sampleText", getString(R.string.exemplo));
        setResult(TextToSpeech.LANG_AVAILABLE, data);
        finish();
    }
}
