package pl.evrelio.soundstroboscope;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/** Test shadow: feeds the microphone peak that getMaxAmplitude reports, and can make prepare fail. */
@Implements(MediaRecorder.class)
public class LevelMediaRecorder extends ShadowMediaRecorder {
    /**
     * Static and volatile: set on the test thread and read on the listening task's thread;
     * PanelActivityTest resets both before each test.
     */
    static volatile int level;
    static volatile boolean failPrepare;

    @Implementation
    protected int getMaxAmplitude() {
        return level;
    }

    @Implementation
    @Override
    protected void prepare() {
        // Fails before the real prepare, so the recorder never reaches the prepared state.
        if (failPrepare) throw new IllegalStateException("no microphone");
        super.prepare();
    }
}
