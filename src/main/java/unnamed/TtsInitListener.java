/*
 * Records whether the settings screen's TextToSpeech connected; ttsReady stays false on any other
 * status, so sample clicks are ignored.
 */
package unnamed;

import android.speech.tts.TextToSpeech;

import br.voz.digalo.Ajustes;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final Ajustes activity;

    public TtsInitListener(Ajustes activity) {
        this.activity = activity;
    }

    @Override
    public void onInit(int status) {
        this.activity.ttsReady = status == TextToSpeech.SUCCESS;
    }
}
