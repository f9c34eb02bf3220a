/*
 * Asks the engine for a voice's sample rate on the motor thread; any nonzero voice queries Joana
 * (1).
 */
package unnamed;

import br.voz.digalo.Motor;

import java.util.concurrent.Callable;

public final class SamplingTask implements Callable {
    public final boolean joana;

    public SamplingTask(int voice) {
        this.joana = voice != 0;
    }

    @Override
    public Object call() {
        return Motor.getSampleRate(!this.joana ? 0 : 1);
    }
}
