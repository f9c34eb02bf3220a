package br.voz.digalo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Answers the sample-text request. Result code 0 equals TextToSpeech.LANG_AVAILABLE.
 */
public final class TextoDeExemplo extends Activity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent data =
                new Intent().putExtra("sampleText", getString(R.string.exemplo));
        setResult(0, data);
        finish();
    }
}
