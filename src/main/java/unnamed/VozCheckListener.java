/*
 * Saves the settings screen's voice choice as 0 for Pedro or 1 for Joana under "voz" in
 * device-protected preferences, where SampleClickListener and ServicoDeVoz read it; any checked id
 * other than Joana saves Pedro.
 */
package unnamed;

import android.content.Context;
import android.widget.RadioGroup;

import br.voz.digalo.Ajustes;
import br.voz.digalo.R;

public final class VozCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final Ajustes activity;

    public VozCheckListener(Ajustes activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checked) {
        int pedro = 0, joana = 1;
        int voice = checked == R.id.joana ? joana : pedro;
        this.activity.getApplicationContext().createDeviceProtectedStorageContext()
                .getSharedPreferences("ajustes", Context.MODE_PRIVATE).edit().putInt("voz", voice)
                .apply();
    }
}
