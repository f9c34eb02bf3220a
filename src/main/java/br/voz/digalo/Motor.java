package br.voz.digalo;

import android.content.res.AssetManager;
import android.os.SystemClock;
import android.speech.tts.SynthesisCallback;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import unnamed.Failure;
import unnamed.Marker;
import unnamed.MotorThreadFactory;
import unnamed.RestartRunnable;
import unnamed.SynthesisTask;

/**
 * A ponte entre o serviço de voz e a biblioteca nativa do Digalo.
 * Tudo o que toca o motor roda numa única thread dedicada.
 */
public final class Motor {
    public static final Motor INSTANCE = new Motor();

    // Quanto o vigia espera antes de dar o Digalo por travado; ajustado
    // conforme o tempo que as vozes levaram para abrir.
    public static volatile int watchdogMs = 20000;

    // A thread única, de pilha grande, onde o motor trabalha.
    public static final ExecutorService executor =
            Executors.newSingleThreadExecutor(new MotorThreadFactory());

    // A biblioteca nativa já foi carregada?
    public static volatile boolean loaded = false;

    public static final Integer getSampleRate(int voice) {
        return INSTANCE.amostragem(voice);
    }

    public static final Integer synthesize(String text, int voice, int speed, int pitch, SynthesisCallback callback) {
        return INSTANCE.sintetizar(text, voice, speed, pitch, callback);
    }

    /**
     * Runs on the motor thread. It returns true only when the library loaded, iniciar succeeded
     * and both voices report a positive sample rate.
     */
    public static final Boolean initEngine(AssetManager assets) {
        Motor motor = INSTANCE;
        Object loadResult;
        try {
            System.loadLibrary("digalo");
            loadResult = Marker.UNIT;
        } catch (Throwable e) {
            loadResult = new Failure(e);
        }
        if (loadResult instanceof Failure) {
            Log.e("DigaloReconstruido", "a biblioteca do Digalo não carregou");
        } else {
            // This is set before iniciar, so stopSpeaking can reach the library even when opening
            // the voices then fails.
            loaded = true;
            if (!motor.iniciar(assets)) {
                Log.e("DigaloReconstruido", "o Digalo não ficou pronto");
            } else {
                long startMs = SystemClock.elapsedRealtime();
                int pedroRate = motor.amostragem(0);
                int joanaRate = motor.amostragem(1);
                if (pedroRate <= 0 || joanaRate <= 0) {
                    Log.e("DigaloReconstruido", "as vozes não abriram (Pedro: " + pedroRate + ", Joana: " + joanaRate + ")");
                    return false;
                }
                long elapsedMs = SystemClock.elapsedRealtime() - startMs;
                // The watchdog is 40 times the time both voices took to open, never below 20000 ms
                // and capped to fit an int. For example, 300 ms gives 20000 and 800 ms gives
                // 32000.
                watchdogMs = (int) Math.min(Math.max(20000L, 40 * elapsedMs), Integer.MAX_VALUE);
                Log.i("DigaloReconstruido", "Pedro e Joana prontos em " + elapsedMs + " ms (" + pedroRate + " amostras por segundo; vigia: " + watchdogMs + " ms)");
                return true;
            }
        }
        return false;
    }

    /** O motor terminou de abrir com sucesso? Espera a abertura em andamento. */
    public static boolean isReady() {
        try {
            // This blocks the caller until the load submitted in ServicoDeVoz.onCreate finishes.
            // It gives false if no load was submitted, the load threw, or it returned false.
            Future future = pendingLoad;
            if (future != null) {
                return Boolean.TRUE.equals(future.get());
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns -1 without touching the engine when it is not ready, and when the synthesis threw or
     * the wait was interrupted; otherwise it returns the native result. A negative native result
     * also restarts the process.
     */
    public final int synthesizeWithWatchdog(String text, int voice, int speed, int pitch, SynthesisCallback callback) {
        if (!isReady()) {
            return -1;
        }
        Future future = executor.submit(
                new SynthesisTask(text, voice, speed, pitch, callback));
        // Espera em passos de dois segundos; se o motor travou, recomeça o processo.
        while (true) {
            try {
                int result = (Integer) future.get(2L, TimeUnit.SECONDS);
                if (result < 0) {
                    Log.e("DigaloReconstruido", "o emulador acusou um erro grave; recomeçando o processo");
                    new Thread(new RestartRunnable()).start();
                }
                return result;
            } catch (TimeoutException e) {
                // travado judges with watchdogMs whether the engine is stuck. The restart thread
                // kills the process after 300 ms, and this loop keeps waiting until then.
                if (travado(watchdogMs)) {
                    Log.e("DigaloReconstruido", "o Digalo parou de responder; recomeçando o processo");
                    new Thread(new RestartRunnable()).start();
                }
            } catch (Exception e) {
                return -1;
            }
        }
    }

    public final void stopSpeaking() {
        // Calling a native method before its library loads throws UnsatisfiedLinkError, so the
        // call is skipped.
        if (loaded) {
            pararFala();
        }
    }

    private final native int amostragem(int speaker);

    private final native boolean iniciar(AssetManager assets);

    private final native void pararFala();

    private final native int sintetizar(String text, int speaker, int speed, int pitch, SynthesisCallback callback);

    private final native boolean travado(int timeoutMs);

    // A abertura do motor em andamento (ou já concluída).
    public static volatile Future pendingLoad;

}
