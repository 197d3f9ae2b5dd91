/*
 * Checks the app's entry point: the package manager's launch intent names PanelActivity, and a
 * PanelActivity built from that intent shows its default screen. No permissions are granted and
 * nothing is saved, so the circle panel, sensitivity level 3, the general and microphone warnings
 * and the donate question are all expected.
 */
package pl.evrelio.soundstroboscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app as Android does: the manifest's launcher intent, then PanelActivity with its panel. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherIntentStartsPanelActivityWithItsPanel() {
        // getLaunchIntentForPackage resolves the launcher activity declared in the manifest, so
        // this fails if the launcher entry is removed or moved.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("pl.evrelio.soundstroboscope");
        assertEquals(PanelActivity.class.getName(), launch.getComponent().getClassName());

        PanelActivity activity = Robolectric.buildActivity(PanelActivity.class, launch).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.pnlKolowy).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pnlProstokatny).getVisibility());
        // Level 3 is the default when no level is saved. The label shows the bar's progress plus
        // one, so progress 4 reads level 5 in PanelActivityTest.
        assertEquals("Sensitivity level 3", ((TextView) activity.findViewById(R.id.lbRate)).getText().toString());
        // The promoted entry can change between resumes, so only the presence of its title and
        // image is checked, not which entry it is.
        assertTrue(((TextView) activity.findViewById(R.id.lbReklamaTitile)).getText().length() > 0);
        assertNotNull(((ImageView) activity.findViewById(R.id.imgReklamaImage)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pnlWarning).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pnlWarningMic).getVisibility());

        // getLatestAlertDialog returns the last dialog created in the test, which is the donate
        // question shown at start-up.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.donateTitle), shadowOf(dialog).getTitle().toString());
    }
}
