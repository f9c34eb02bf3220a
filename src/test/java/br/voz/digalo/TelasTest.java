/*
 * Opens the engine's screens as the framework would, resolving each from the manifest by intent,
 * and checks their results under Robolectric. The settings test follows the settings activity
 * named in the service's meta-data. It checks that the voice choice is stored and restored, and
 * drives the text-to-speech init callback by hand. The other two tests check the sample-text and
 * voice-data replies.
 */
package br.voz.digalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.speech.tts.TextToSpeech;
import android.widget.RadioGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class TelasTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the screen that answers this intent, as the framework would. */
    private Activity abre(Intent intent) throws Exception {
        intent.setPackage("br.voz.digalo");
        // Resolving by intent checks the manifest filter; setup() runs the activity through
        // create, start and resume.
        String nome = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(nome).asSubclass(Activity.class), intent).setup().get();
    }

    /** The settings screen named by the engine's android.speech.tts meta-data. */
    private Intent ajustes() throws Exception {
        PackageManager pm = app.getPackageManager();
        ServiceInfo servico = pm.resolveService(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE)
                .setPackage("br.voz.digalo"), PackageManager.GET_META_DATA).serviceInfo;
        XmlResourceParser xml = servico.loadXmlMetaData(pm, "android.speech.tts");
        // Skips to the first start tag, the root element of the meta-data XML, whose attributes
        // name the settings screen.
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        String tela = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "settingsActivity");
        return new Intent().setClassName("br.voz.digalo", tela);
    }

    @Test
    public void ajustesGuardaAVozEOuveOExemplo() throws Exception {
        Ajustes tela = (Ajustes) abre(ajustes());
        RadioGroup vozes = tela.findViewById(R.id.vozes);
        // With nothing stored, Pedro is checked by default.
        assertEquals(R.id.pedro, vozes.getCheckedRadioButtonId());

        vozes.check(R.id.joana);
        // Checking a button stores its index at once under voz in the device-protected ajustes
        // preferences, the same place the service test writes the choice the engine reads.
        assertEquals(1, app.createDeviceProtectedStorageContext().getSharedPreferences("ajustes", 0).getInt("voz", 0));
        // Reopening the screen restores the stored choice.
        tela = (Ajustes) abre(ajustes());
        assertEquals(R.id.joana, ((RadioGroup) tela.findViewById(R.id.vozes)).getCheckedRadioButtonId());

        // Until the bound engine reports SUCCESS, "ouvir" says nothing.
        ShadowTextToSpeech tts = shadowOf(tela.tts);
        tela.findViewById(R.id.ouvir).performClick();
        assertNull(tts.getLastSpokenText());

        // Reporting SUCCESS through the screen's own listener enables the button, which then
        // speaks the sample text of the chosen voice.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        tela.findViewById(R.id.ouvir).performClick();
        assertEquals(tela.getString(R.string.exemplo_joana), tts.getLastSpokenText());
    }

    @Test
    public void textoDeExemplo() throws Exception {
        Activity tela = abre(new Intent(TextToSpeech.Engine.ACTION_GET_SAMPLE_TEXT));
        // Result code 0 is TextToSpeech.LANG_AVAILABLE, and the text travels in the sampleText
        // extra.
        assertEquals(0, shadowOf(tela).getResultCode());
        assertEquals(tela.getString(R.string.exemplo), shadowOf(tela).getResultIntent().getStringExtra("sampleText"));
    }

    @Test
    public void verificarDados() throws Exception {
        Activity tela = abre(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA));
        Intent dados = shadowOf(tela).getResultIntent();
        assertEquals(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, shadowOf(tela).getResultCode());
        // The available list starts with the ISO3 tags of the three fixed Portuguese voices, and
        // nothing is listed as unavailable.
        assertEquals(List.of("por-BRA", "por-PRT", "por"),
                dados.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES).subList(0, 3));
        assertEquals(List.of(), dados.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_UNAVAILABLE_VOICES));
    }
}
