package br.voz.digalo;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.RadioGroup;

import unnamed.SampleClickListener;
import unnamed.TtsInitListener;
import unnamed.VozCheckListener;

/**
 * A tela de ajustes: onde se escolhe a voz e se manda ouvir um exemplo.
 */
public final class Ajustes extends Activity {
    /**
     * This is null once onDestroy has run, and the sample button checks for that before speaking.
     */
    public TextToSpeech tts;
    // O motor avisa quando está pronto; até lá, não fala o exemplo.
    public boolean ttsReady;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ajustes);

        final RadioGroup group = findViewById(R.id.vozes);

        // A voz já escolhida aparece marcada.
        int savedVoice = getApplicationContext().createDeviceProtectedStorageContext()
                .getSharedPreferences("ajustes", MODE_PRIVATE).getInt("voz", 0);
        // The voice is checked before the listener is attached, so restoring it does not write it
        // back. Any stored value other than 1 shows Pedro.
        group.check(savedVoice == 1 ? R.id.joana : R.id.pedro);
        group.setOnCheckedChangeListener(new VozCheckListener(this));

        tts = new TextToSpeech(this, new TtsInitListener(this), getPackageName());

        findViewById(R.id.ouvir).setOnClickListener(new SampleClickListener(this));
    }

    @Override
    public final void onDestroy() {
        TextToSpeech tts = this.tts;
        if (tts != null) {
            tts.shutdown();
        }
        this.tts = null;
        super.onDestroy();
    }
}
