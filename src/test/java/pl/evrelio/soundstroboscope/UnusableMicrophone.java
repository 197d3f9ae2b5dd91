package pl.evrelio.soundstroboscope;

import android.media.AudioRecord;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test shadow: an AudioRecord that fails to initialise, as when the microphone can't be used. */
@Implements(AudioRecord.class)
public class UnusableMicrophone {
    /**
     * Robolectric only substitutes this when the parameter list matches the native_setup signature
     * of the SDK level under test.
     */
    @Implementation
    protected int native_setup(Object audioRecord, Object attributes, int[] sampleRate, int channelMask,
            int channelIndexMask, int audioFormat, int bufferSize, int[] sessionId, Parcel attributionSource,
            long nativeRecord, int maxSharedAudioHistoryMs, int halInputFlags) {
        // A non-success result leaves the AudioRecord in STATE_UNINITIALIZED.
        return AudioRecord.ERROR;
    }
}
