package pl.evrelio.soundstroboscope;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** Test shadow: the legacy camera, which fails to open while another app holds it. */
@Implements(Camera.class)
public class BusyCamera extends ShadowCamera {
    /**
     * Static, so it outlives a test: whoever sets it must clear it afterwards, as the flash test
     * does in its finally block.
     */
    static volatile boolean busy;

    @Implementation
    protected static Camera open() {
        // Thrown from open(), so code that opens the camera meets the same failure as when another
        // app holds it.
        if (busy) throw new RuntimeException("Fail to connect to camera service");
        return ShadowCamera.open();
    }
}
