/*
 * Plays a sample of the saved voice when the settings button is clicked: it reads the choice saved
 * by VozCheckListener, selects the engine voice with that name and speaks the matching sample
 * string.
 */
package unnamed;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;

import br.voz.digalo.Ajustes;
import br.voz.digalo.R;

public final class SampleClickListener implements View.OnClickListener {
    public final Ajustes activity;

    public SampleClickListener(Ajustes activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int pedro = 0, joana = 1;
        TextToSpeech tts = this.activity.tts;
        // Clicks arriving before TtsInitListener reports success, or after onDestroy has cleared
        // tts, are ignored.
        if (tts == null || !this.activity.ttsReady) {
            return;
        }
        int savedVoice = this.activity.getApplicationContext().createDeviceProtectedStorageContext()
                .getSharedPreferences("ajustes", Context.MODE_PRIVATE).getInt("voz", pedro);
        // Any saved value other than 1 plays Pedro.
        boolean isJoana = savedVoice == joana;
        // A voz escolhida é procurada pelo nome.
        Iterable<Voice> voices = tts.getVoices();
        Voice match = null;
        if (voices != null) {
            for (Voice v : voices) {
                if (CollectionUtils.safeEquals(v.getName(), isJoana ? "Joana" : "Pedro")) {
                    match = v;
                    break;
                }
            }
        }
        // If no voice carries the name, the sample is spoken with whatever voice is current.
        if (match != null) {
            tts.setVoice(match);
        }
        String sample = this.activity
                .getString(isJoana ? R.string.exemplo_joana : R.string.exemplo_pedro);
        // QUEUE_FLUSH makes each click cut off the previous sample.
        tts.speak(sample, TextToSpeech.QUEUE_FLUSH, null, "exemplo");
    }
}
