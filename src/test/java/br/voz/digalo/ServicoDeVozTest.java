/*
 * Drives the text-to-speech service under Robolectric the way the Android host would. It resolves
 * the service from the manifest, then calls its voice, language, synthesis and stop entry points
 * directly. Each synthesis gets a SynthesisRequest filled by reflection and a recording Ouvinte,
 * whose PCM, format and end state the tests inspect. Pitch is compared through the zero-crossing
 * rate of the recorded audio. Stopping is tested by slowing the callback so onStop arrives
 * mid-synthesis.
 */
package br.voz.digalo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioFormat;
import android.os.Bundle;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.SynthesisRequest;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicoDeVozTest {
    private static final String FRASE = "Bom dia, tudo bem com você?";

    private ServicoDeVoz servico;

    /** Starts the engine as Android does: the service that answers TTS_SERVICE in this package. */
    @Before
    public void inicia() throws Exception {
        // Resolving by action and package, rather than naming the class, checks that the manifest
        // exposes the service; asSubclass fails the setup if that class is not a ServicoDeVoz.
        Intent intent = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE).setPackage("br.voz.digalo");
        String nome = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(intent, 0).serviceInfo.name;
        servico = Robolectric.buildService(Class.forName(nome).asSubclass(ServicoDeVoz.class), intent).create().get();
    }

    @Test
    public void vozes() {
        List<String> nomes = new ArrayList<>();
        for (Object voz : servico.onGetVoices()) {
            nomes.add(((Voice) voz).getName());
        }
        int n = nomes.size();
        // The expected order is the three fixed Portuguese voices first, then whatever voices the
        // device offers sorted by name, then Pedro and Joana last; the middle slice may be empty.
        assertEquals(List.of("pt-BR", "pt-PT", "pt"), nomes.subList(0, 3));
        assertEquals(List.of("Pedro", "Joana"), nomes.subList(n - 2, n));
        List<String> doAparelho = new ArrayList<>(nomes.subList(3, n - 2));
        doAparelho.sort(null);
        assertEquals(doAparelho, nomes.subList(3, n - 2));

        assertEquals(TextToSpeech.SUCCESS, servico.onIsValidVoiceName("Joana"));
        assertEquals(TextToSpeech.ERROR, servico.onIsValidVoiceName("Ninguém"));
        assertEquals(TextToSpeech.SUCCESS, servico.onLoadVoice("Joana"));
        assertArrayEquals(new String[]{"por", "BRA", ""}, servico.onGetLanguage());

        // Default voice lookup accepts two-letter or three-letter codes in any case, and an
        // unknown language falls back to pt-BR.
        assertEquals("pt-BR", servico.onGetDefaultVoiceNameFor("PT", "br", ""));
        assertEquals("en-US", servico.onGetDefaultVoiceNameFor("eng", "USA", ""));
        assertEquals("pt-BR", servico.onGetDefaultVoiceNameFor("xx", "", ""));
    }

    @Test
    public void idiomas() {
        // A known language with its country gives LANG_COUNTRY_AVAILABLE, without a country only
        // LANG_AVAILABLE, and a country with no language is rejected.
        assertEquals(TextToSpeech.LANG_COUNTRY_AVAILABLE, servico.onIsLanguageAvailable("por", "BRA", ""));
        assertEquals(TextToSpeech.LANG_AVAILABLE, servico.onIsLanguageAvailable("por", "", ""));
        assertEquals(TextToSpeech.LANG_NOT_SUPPORTED, servico.onIsLanguageAvailable("", "BRA", ""));

        // A null variant is accepted and comes back from onGetLanguage as an empty string.
        assertEquals(TextToSpeech.LANG_COUNTRY_AVAILABLE, servico.onLoadLanguage("spa", "MEX", null));
        assertArrayEquals(new String[]{"spa", "MEX", ""}, servico.onGetLanguage());
    }

    @Test
    public void fala() throws Exception {
        Ouvinte pedro = fala(FRASE, "Pedro", 100);
        Ouvinte joana = fala(FRASE, "Joana", 100);
        for (Ouvinte ouvinte : List.of(pedro, joana)) {
            assertTrue(ouvinte.taxa > 0);
            assertEquals(AudioFormat.ENCODING_PCM_16BIT, ouvinte.formato);
            assertEquals(1, ouvinte.canais);
            assertTrue(ouvinte.pcm.size() > 0 && ouvinte.terminou && !ouvinte.falhou);
        }
        // Joana's voice is higher: its wave crosses zero more often.
        assertTrue(joana.cruzamentos() > pedro.cruzamentos() * 1.2);

        // A request naming neither voice speaks the one chosen in Ajustes.
        servico.createDeviceProtectedStorageContext().getSharedPreferences("ajustes", 0)
                .edit().putInt("voz", 1).commit();
        // commit() writes the preference before synthesis starts; the null voice name then makes
        // the engine use index 1, whose audio must cross zero as often as Joana's.
        assertTrue(fala(FRASE, null, 100).cruzamentos() > pedro.cruzamentos() * 1.2);

        // Twice the speech rate gives clearly shorter audio.
        assertTrue(fala(FRASE, "Pedro", 200).pcm.size() < pedro.pcm.size() * 3 / 4);

        // A synthesis that throws on the motor thread is reported as an error, not as done.
        Ouvinte quebrado = new Ouvinte(0) {
            @Override
            public int audioAvailable(byte[] dados, int inicio, int tamanho) {
                throw new IllegalStateException("a saída de áudio fechou");
            }
        };
        // onSynthesizeText returns only after the work on the motor thread ends, so the flags can
        // be checked right after the call.
        servico.onSynthesizeText(pedido(FRASE, "Pedro", 100), quebrado);
        assertTrue(quebrado.falhou && !quebrado.terminou);
    }

    @Test
    public void parar() throws Exception {
        // Twenty repetitions make the full audio long enough that a stop after the first piece
        // leaves well under a tenth of it.
        String texto = FRASE.repeat(20);
        int inteiro = fala(texto, "Pedro", 100).pcm.size();

        // The host's audioAvailable blocks while the audio plays; here each piece takes 5 ms.
        Ouvinte ouvinte = new Ouvinte(5);
        Thread sintese = new Thread(() -> servico.onSynthesizeText(pedido(texto, "Pedro", 100), ouvinte));
        sintese.start();
        // Waiting for the first piece makes onStop land while synthesis is under way rather than
        // before it starts.
        ouvinte.primeiroPedaco.await();
        servico.onStop();
        // The join is bounded at ten seconds so a synthesis that ignores the stop fails the
        // assertions instead of hanging the test.
        sintese.join(10000);

        // A stopped synthesis must still end with done(), holding less than a tenth of the
        // uninterrupted byte count.
        assertTrue(ouvinte.terminou);
        assertTrue(ouvinte.pcm.size() < inteiro / 10);
    }

    /**
     * Runs one synthesis on the calling thread with no pause per piece and returns the filled
     * callback.
     */
    private Ouvinte fala(String texto, String voz, int velocidade) {
        Ouvinte ouvinte = new Ouvinte(0);
        servico.onSynthesizeText(pedido(texto, voz, velocidade), ouvinte);
        return ouvinte;
    }

    /** The framework fills these through package-private setters. */
    private static SynthesisRequest pedido(String texto, String voz, int velocidade) {
        try {
            SynthesisRequest pedido = new SynthesisRequest(texto, new Bundle());
            // A null voz is passed through as a null voice name; pitch stays at 100 for every
            // request.
            chama(pedido, "setVoiceName", String.class, voz);
            chama(pedido, "setSpeechRate", int.class, velocidade);
            chama(pedido, "setPitch", int.class, 100);
            return pedido;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Looks the setter up on SynthesisRequest whatever alvo's class is, and opens it with
     * setAccessible before invoking it.
     */
    private static void chama(Object alvo, String nome, Class<?> tipo, Object valor) throws ReflectiveOperationException {
        Method metodo = SynthesisRequest.class.getDeclaredMethod(nome, tipo);
        metodo.setAccessible(true);
        metodo.invoke(alvo, valor);
    }

    /** The host's side of one synthesis: keeps what the engine hands it. */
    static class Ouvinte implements SynthesisCallback {
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        /**
         * Counted down on every piece; only the first countdown releases waiters.
         */
        final CountDownLatch primeiroPedaco = new CountDownLatch(1);
        final long pausaMs;
        int taxa, formato, canais;
        /**
         * Volatile because the engine may set them on a thread other than the one asserting.
         */
        volatile boolean terminou, falhou;

        Ouvinte(long pausaMs) {
            this.pausaMs = pausaMs;
        }

        /** Zero crossings per sample of the 16-bit little-endian PCM. */
        double cruzamentos() {
            byte[] dados = pcm.toByteArray();
            int cruzou = 0;
            for (int i = 3; i < dados.length; i += 2) {
                if ((dados[i] < 0) != (dados[i - 2] < 0)) {
                    cruzou++;
                }
            }
            return cruzou * 2.0 / dados.length;
        }

        @Override
        public int getMaxBufferSize() {
            return 2048;
        }

        @Override
        public int start(int taxa, int formato, int canais) {
            this.taxa = taxa;
            this.formato = formato;
            this.canais = canais;
            return TextToSpeech.SUCCESS;
        }

        @Override
        public int audioAvailable(byte[] dados, int inicio, int tamanho) {
            synchronized (pcm) {
                pcm.write(dados, inicio, tamanho);
            }
            // Counting down after the write guarantees the waiting test sees at least one stored
            // piece.
            primeiroPedaco.countDown();
            try {
                Thread.sleep(pausaMs);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the engine's thread can still notice it.
                Thread.currentThread().interrupt();
            }
            return TextToSpeech.SUCCESS;
        }

        @Override
        public int done() {
            terminou = true;
            return TextToSpeech.SUCCESS;
        }

        @Override
        public void error() {
            falhou = true;
        }

        @Override
        public void error(int codigo) {
            falhou = true;
        }

        @Override
        public boolean hasStarted() {
            // Reports started once start() has stored a positive rate.
            return taxa > 0;
        }

        @Override
        public boolean hasFinished() {
            return terminou || falhou;
        }
    }
}
