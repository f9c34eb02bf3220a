/*
 * Carries one synthesis request onto the motor thread: Motor.synthesizeWithWatchdog submits it,
 * and the watchdog loop reads its Integer result.
 */
package unnamed;

import android.speech.tts.SynthesisCallback;

import br.voz.digalo.Motor;

import java.util.concurrent.Callable;

public final class SynthesisTask implements Callable {
    public final String text;
    public final boolean joana;
    public final int speechRate;
    public final int pitch;
    public final SynthesisCallback callback;

    public SynthesisTask(String text, int voice, int speed, int pitch, SynthesisCallback callback) {
        this.text = text;
        // Any nonzero voice is stored as Joana and sent to the engine as 1.
        this.joana = voice != 0;
        this.speechRate = speed;
        this.pitch = pitch;
        this.callback = callback;
    }

    @Override
    public Object call() {
        return Motor.synthesize(this.text, !this.joana ? 0 : 1, this.speechRate, this.pitch, this.callback);
    }
}
