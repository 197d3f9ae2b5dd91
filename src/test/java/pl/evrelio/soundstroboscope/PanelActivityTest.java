/*
 * Robolectric tests of PanelActivity, the sound-driven panel. Each test grants permissions and
 * builds a fresh activity through start, then drives clicks, lifecycle steps and fake microphone
 * peaks. It then checks drawables, visibility, toasts, saved preferences and started intents. The
 * microphone is faked in two places: LevelMediaRecorder supplies the peak, and ShadowAudioRecord's
 * source is slowed to 5 ms per read, so the background listening task runs in real time while the
 * test polls. awaitPeak and assertMicrophoneReleased poll by sleeping and draining the main
 * looper. Static shadow state and the audio source are reset around each test, and each built
 * controller is destroyed, so no listening task outlives its test.
 */
package pl.evrelio.soundstroboscope;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LevelMediaRecorder.class)
public class PanelActivityTest {
    /**
     * Both store prefixes stop at the package root, and each check appends the entry's suffix; for
     * example, MARKET + "soundstroboscopepro" is the PRO page.
     */
    private static final String MARKET = "market://details?id=pl.evrelio.";
    private static final String WEB = "https://play.google.com/store/apps/details?id=pl.evrelio.";
    /**
     * The permission tests pass these request codes straight to onRequestPermissionsResult, so
     * they must match the codes the activity uses for the camera and microphone.
     */
    private static final int CAMERA_REQUEST = 50;
    private static final int MIC_REQUEST = 950;

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PanelActivity> controller;
    private PanelActivity activity;

    @Before
    public void pacedMicrophone() {
        // These shadow fields are static and outlive a test within the same JVM, so every test
        // starts from peak 0 and a prepare call that succeeds.
        LevelMediaRecorder.level = 0;
        LevelMediaRecorder.failPrepare = false;
        // AudioRecord.read returns at once under Robolectric; pace it like a microphone buffer.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Returning size after 5 ms reports a full buffer for each read, without letting
                // the listening thread spin.
                sleep(5);
                return size;
            }
        });
    }

    @After
    public void stopListening() {
        // Destroying the last activity stops its listening task before the audio source goes back
        // to Robolectric's default.
        if (controller != null) controller.pause().stop().destroy();
        ShadowAudioRecord.clearSource();
    }

    private void start(String... permissions) {
        // A test may call start more than once with different permissions, so the earlier activity
        // is torn down first to release its microphone and camera.
        if (controller != null) controller.pause().stop().destroy();
        // Grants add to those already given in the same test, which is why
        // savedChoicesComeBackAndTheFlashOnlyWithCameraAccess denies CAMERA explicitly before its
        // second start.
        shadowOf(app).grantPermissions(permissions);
        controller = Robolectric.buildActivity(PanelActivity.class).setup();
        activity = controller.get();
    }

    private void flashCamera() {
        // The flash needs both the package feature and a camera2 camera with FLASH_INFO_AVAILABLE.
        // Camera "0" is the id whose torch changes bandsFollowThePeakAndTheTopThreeBlinkTheTorch
        // records.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", characteristics);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // the listening task was cancelled
        }
    }

    static void idle() {
        // Runs every task queued on the paused main looper, including those posted by the
        // listening task or a timer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void clickButton(String label) {
        clickButton(activity.getWindow().getDecorView(), label);
    }

    static void clickButton(View root, String label) {
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case, so
        // text views are skipped and only the first Button found is clicked. If there is none, the
        // test fails.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** A browser for https links, so that the store's web page resolves and the store app does not. */
    static void installBrowser(Application app) {
        // The component only has to resolve for https view intents; nothing is launched, because
        // the shadow just records started intents.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static int res(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private int image(int id) {
        return res(((ImageView) view(id)).getDrawable());
    }

    private int background(int id) {
        return res(view(id).getBackground());
    }

    private SharedPreferences prefs() {
        // This preferences file name must match the one the activity saves ss_shape, ss_flash and
        // ss_rate to.
        return app.getSharedPreferences("SoundStroboscope", Context.MODE_PRIVATE);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Sets the microphone peak and waits until the listening task has shown it in lb1. */
    private void awaitPeak(int peak) {
        LevelMediaRecorder.level = peak;
        // lb1 shows the peak as a double, so a peak of 4501 is expected to read "4501.0".
        String shown = String.valueOf((double) peak);
        // Polls up to 300 times, 10 ms apart, so about 3 s. Each round drains the looper so the
        // task's UI update can land, and the assert after the loop reports a timeout.
        for (int i = 0; i < 300 && !shown.equals(text(R.id.lb1)); i++) {
            sleep(10);
            idle();
        }
        assertEquals(shown, text(R.id.lb1));
    }

    /** Waits until the listening task has ended, then checks that it let go of the microphone. */
    private void assertMicrophoneReleased() {
        // recordTask and audioRecord are read straight from the activity. mRecorder is private and
        // is read by reflection below.
        AsyncTask<?, ?, ?> task = activity.recordTask;
        // Same 3 s poll as awaitPeak. The releases are checked only once the task reports
        // FINISHED.
        for (int i = 0; i < 300 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            sleep(10);
            idle();
        }
        // A released AudioRecord reports STATE_UNINITIALIZED.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, activity.audioRecord.getState());
        MediaRecorder recorder = ReflectionHelpers.getField(activity, "mRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, ((ShadowMediaRecorder) Shadow.extract(recorder)).getState());
    }

    @Test
    public void startButtonListensLightsThePanelAndStops() {
        start(RECORD_AUDIO);
        click(R.id.btnStart);
        // Listening swaps the start button to its stop image and hides pnlRT.
        assertEquals(R.drawable.btn_stoped, image(R.id.btnStart));
        assertEquals(View.GONE, view(R.id.pnlRT).getVisibility());

        // At the default level 3, a peak of 4501 falls in the top band: the full gradient on both
        // panels and the black stop button.
        awaitPeak(4501);
        assertEquals(R.drawable.gradient_circle, background(R.id.pnlKolowy));
        assertEquals(R.drawable.gradient_rec, background(R.id.pnlProstokatny));
        assertEquals(R.drawable.btn_stoped_black, image(R.id.btnStart));

        // A second click stops listening. The panel returns to gradient_circle_0, the button to
        // its start image, and pnlRT shows again.
        click(R.id.btnStart);
        assertFalse(activity.started);
        assertEquals(R.drawable.gradient_circle_0, background(R.id.pnlKolowy));
        assertEquals(R.drawable.btn_started, image(R.id.btnStart));
        assertEquals(View.VISIBLE, view(R.id.pnlRT).getVisibility());
        assertMicrophoneReleased();
    }

    @Test
    public void pausedWhileListeningLetsGoOfTheMicrophoneAndListensAgainOnResume() {
        start(RECORD_AUDIO);
        click(R.id.btnStart);
        awaitPeak(600);
        // Pausing while listening must release both recorders. On resume, started is still true
        // and listening restarts, which the new peak proves.
        controller.pause();
        assertMicrophoneReleased();

        controller.resume();
        assertTrue(activity.started);
        awaitPeak(4501);
        assertEquals(R.drawable.gradient_circle, background(R.id.pnlKolowy));
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void legacyCameraIsReleasedOnPauseAndABusyOneSkipsTheFlash() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to LOLLIPOP_MR1 so the activity takes its legacy Camera path. The
        // finally block restores it and clears busy, because both are static and shared with later
        // tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
            start();
            Camera camera = ReflectionHelpers.getField(activity, "camera");
            controller.pause();
            // Pause must release the legacy camera that the activity opened.
            assertTrue(shadowOf(camera).isReleased());

            // From now on, opening the camera throws. The flash toggle and the top band must still
            // work, so the failure must not stop the panel.
            BusyCamera.busy = true;
            controller.resume();
            click(R.id.imgFlash);
            assertEquals(R.drawable.flash_on, image(R.id.imgFlash));
            click(R.id.btnStart);
            awaitPeak(4501); // the top band blinks the flash, whose camera can't be opened
            assertEquals(R.drawable.gradient_circle, background(R.id.pnlKolowy));
        } finally {
            BusyCamera.busy = false;
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void bandsFollowThePeakAndTheTopThreeBlinkTheTorch() {
        flashCamera();
        start(RECORD_AUDIO, CAMERA);
        final List<Boolean> torch = new ArrayList<>();
        // Records each torch mode change. A full blink therefore shows up as true first and false
        // last.
        app.getSystemService(CameraManager.class).registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                torch.add(enabled);
            }
        }, null);
        click(R.id.imgFlash);
        click(R.id.btnStart);

        // peak, panel and button at level 3, and whether the torch blinks
        int[][] bands = {
                {4501, R.drawable.gradient_circle, R.drawable.btn_stoped_black, 1},
                {3751, R.drawable.gradient_circle_40, R.drawable.btn_stoped_black, 1},
                {3001, R.drawable.gradient_circle_30, R.drawable.btn_stoped_black, 1},
                {2251, R.drawable.gradient_circle_20, R.drawable.btn_stoped, 0},
                {1501, R.drawable.gradient_circle_10, R.drawable.btn_stoped, 0},
                {1500, R.drawable.gradient_circle_0, R.drawable.btn_stoped, 0},
        };
        for (int[] band : bands) {
            awaitPeak(band[0]);
            // Cleared only once the new peak is shown, so the 30 ms wait and idle capture only
            // torch changes caused by this band.
            torch.clear();
            sleep(30);
            idle();
            assertEquals("peak " + band[0], band[1], background(R.id.pnlKolowy));
            assertEquals("peak " + band[0], band[2], image(R.id.btnStart));
            if (band[3] == 1) {
                // At least two changes, on first and off last, mean the torch blinked and was left
                // off.
                assertTrue("peak " + band[0], torch.size() >= 2);
                assertEquals(true, torch.get(0));
                assertEquals(false, torch.get(torch.size() - 1));
            } else {
                assertTrue("peak " + band[0], torch.isEmpty());
            }
        }
    }

    @Test
    public void sensitivityBarShowsTheLevelScalesTheBandsAndIsSavedOnRelease() {
        start(RECORD_AUDIO);
        SeekBar bar = (SeekBar) view(R.id.sbRate);
        // Progress 4 reads level 5: the label shows progress plus one.
        bar.setProgress(4);
        assertEquals("Sensitivity level 5", text(R.id.lbRate));

        click(R.id.btnStart);
        awaitPeak(4501); // the top band at level 3, the 20 band at level 5
        assertEquals(R.drawable.gradient_circle_20, background(R.id.pnlKolowy));

        // setProgress alone saves nothing. Only onStopTrackingTouch writes ss_rate, and it stores
        // the raw progress 4, not the level.
        assertFalse(prefs().contains("ss_rate"));
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(4, prefs().getInt("ss_rate", -1));
    }

    @Test
    public void shapeButtonSwitchesCircleAndRectangleAndIsSaved() {
        start(RECORD_AUDIO);
        click(R.id.imgShape);
        assertEquals(View.VISIBLE, view(R.id.pnlProstokatny).getVisibility());
        assertEquals(View.GONE, view(R.id.pnlKolowy).getVisibility());
        assertEquals(R.drawable.shape_rec, image(R.id.imgShape));
        // The rectangle is saved as ss_shape true and the circle as false.
        assertTrue(prefs().getBoolean("ss_shape", false));

        click(R.id.imgShape);
        assertEquals(View.VISIBLE, view(R.id.pnlKolowy).getVisibility());
        assertEquals(View.GONE, view(R.id.pnlProstokatny).getVisibility());
        assertEquals(R.drawable.shape_circle, image(R.id.imgShape));
        assertFalse(prefs().getBoolean("ss_shape", true));
    }

    @Test
    public void flashButtonWithCameraAccessSwitchesAndIsSaved() {
        flashCamera();
        start(RECORD_AUDIO, CAMERA);
        // With no saved choice, the flash starts off.
        assertEquals(R.drawable.flash_off, image(R.id.imgFlash));
        click(R.id.imgFlash);
        assertEquals(R.drawable.flash_on, image(R.id.imgFlash));
        assertTrue(prefs().getBoolean("ss_flash", false));

        click(R.id.imgFlash);
        assertEquals(R.drawable.flash_off, image(R.id.imgFlash));
        assertFalse(prefs().getBoolean("ss_flash", true));
    }

    @Test
    public void savedChoicesComeBackAndTheFlashOnlyWithCameraAccess() {
        // commit() writes synchronously, so the values are in place before onCreate reads them.
        // ss_rate 6 must read as level 7.
        prefs().edit().putBoolean("ss_shape", true).putBoolean("ss_flash", true).putInt("ss_rate", 6).commit();
        flashCamera();
        start(RECORD_AUDIO, CAMERA);
        assertEquals(View.VISIBLE, view(R.id.pnlProstokatny).getVisibility());
        assertEquals(View.GONE, view(R.id.pnlKolowy).getVisibility());
        assertEquals(R.drawable.shape_rec, image(R.id.imgShape));
        assertEquals(R.drawable.flash_on, image(R.id.imgFlash));
        assertEquals("Sensitivity level 7", text(R.id.lbRate));

        // The saved ss_flash is still true. Without CAMERA, the flash must still come back off.
        shadowOf(app).denyPermissions(CAMERA);
        start(RECORD_AUDIO);
        assertEquals(R.drawable.flash_off, image(R.id.imgFlash));
    }

    @Test
    public void warningsNameWhatIsMissing() {
        start(); // no flash hardware, no microphone permission
        assertEquals(View.VISIBLE, view(R.id.pnlWarning).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.pnlWarningFlash).getVisibility());
        // With no flash hardware, lbFlashInformation names the device as the cause, not the
        // permission.
        assertEquals(activity.getString(R.string.noCamOnDevice), text(R.id.lbFlashInformation));
        assertEquals(View.VISIBLE, view(R.id.pnlWarningMic).getVisibility());
        SeekBar bar = (SeekBar) view(R.id.sbRate);
        assertFalse(bar.isEnabled());
        // Without the microphone, the bar is disabled and shows its blocked progress drawable.
        assertEquals(R.drawable.seekbar_progress_block, res(bar.getProgressDrawable()));

        // With flash hardware but no CAMERA grant, the cause changes to the permission. The
        // microphone is granted, so its warning hides and the bar is enabled.
        flashCamera();
        start(RECORD_AUDIO);
        assertEquals(View.VISIBLE, view(R.id.pnlWarning).getVisibility());
        assertEquals(activity.getString(R.string.noCameraPermissions), text(R.id.lbFlashInformation));
        assertEquals(View.GONE, view(R.id.pnlWarningMic).getVisibility());
        bar = (SeekBar) view(R.id.sbRate);
        assertTrue(bar.isEnabled());
        assertEquals(R.drawable.seekbar_progress, res(bar.getProgressDrawable()));

        start(RECORD_AUDIO, CAMERA);
        // With both permissions and flash hardware, the whole warning panel hides.
        assertEquals(View.GONE, view(R.id.pnlWarning).getVisibility());
    }

    @Test
    public void permissionResultsSetTheFlagsOrTellTheDenial() {
        flashCamera();
        start();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // Results are fed straight to the callback. A denied result only shows the matching toast.
        activity.onRequestPermissionsResult(MIC_REQUEST, new String[]{RECORD_AUDIO}, denied);
        assertEquals(activity.getString(R.string.noMicPermissions), ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(CAMERA_REQUEST, new String[]{CAMERA}, denied);
        assertEquals(activity.getString(R.string.noCameraPermissions), ShadowToast.getTextOfLatestToast());

        // Granted results let shape and flash work even though the app-level grants were never
        // changed, so the activity goes by these results.
        activity.onRequestPermissionsResult(MIC_REQUEST, new String[]{RECORD_AUDIO}, granted);
        activity.onRequestPermissionsResult(CAMERA_REQUEST, new String[]{CAMERA}, granted);
        click(R.id.imgShape);
        assertEquals(R.drawable.shape_rec, image(R.id.imgShape));
        click(R.id.imgFlash);
        assertEquals(R.drawable.flash_on, image(R.id.imgFlash));
    }

    @Test
    public void promotedEntryOpensTheStorePageOfTheEntryShown() {
        // Maps each promoted title to its store suffix. An unlisted title makes the expected URL
        // end in null, which fails the assert.
        Map<String, String> ids = new HashMap<>();
        ids.put("Egg Checker", "eggchecker");
        ids.put("Important Dates Keeper", "importantdateskeeper");
        ids.put("Refueling Vehicle Logger", "refuelingvehiclelogger");
        ids.put("Stolice Panstw", "stolicepanstw");
        ids.put("Mobile Sensor Seeker", "mobilesensorseeker");
        ids.put("GPS Meteo", "gpsmeteo");
        ids.put("Stroboscope", "stroboscope");
        ids.put("Moon Phases", "moonphases");
        ids.put("Animal Reminder", "animalreminder");
        ids.put("Car Finder", "carfinder");
        ids.put("Sound Stroboscope PRO", "soundstroboscopepro");
        start(RECORD_AUDIO);
        // Each round pauses and resumes the activity, so the check covers whichever entry each
        // resume shows, not only the first. Each click must open that entry's market page and show
        // thxToClick.
        for (int i = 0; i < 40; i++) {
            String title = text(R.id.lbReklamaTitile);
            click(R.id.pnlRT);
            Intent intent = nextStarted();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(title, MARKET + ids.get(title), intent.getDataString());
            assertEquals(activity.getString(R.string.thxToClick), ShadowToast.getTextOfLatestToast());
            controller.pause().resume();
        }

        // The PRO button always targets the PRO app, whatever entry is promoted.
        clickButton("PRO");
        assertEquals(MARKET + "soundstroboscopepro", nextStarted().getDataString());
    }

    @Test
    public void proQuestionOnResumeGetOpensTheProPageAndNoDismisses() {
        start(RECORD_AUDIO);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.donateMessage), shadowOf(dialog).getMessage().toString());
        // The positive button of the start-up question opens the PRO market page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MARKET + "soundstroboscopepro", nextStarted().getDataString());

        // The question is asked again on each resume. The negative button closes it and starts
        // nothing.
        controller.pause().resume();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void backToastsCancelsListeningGoesHomeAndFinishes() {
        start(RECORD_AUDIO);
        click(R.id.btnStart);
        awaitPeak(600);
        // Both the down and the up event are sent. Together they must show app_cloced, cancel the
        // listening task, start the home screen and finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(activity.getString(R.string.app_cloced), ShadowToast.getTextOfLatestToast());
        assertTrue(((AsyncTask<?, ?, ?>) activity.recordTask).isCancelled());
        Intent home = nextStarted();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedWhileListeningListensAgain() {
        start(RECORD_AUDIO);
        click(R.id.btnStart);
        // recreate builds a new activity instance, so the field is re-read. The listening state
        // must survive and listening must restart.
        controller.recreate();
        activity = controller.get();
        assertTrue(activity.started);
        assertEquals(R.drawable.btn_stoped, image(R.id.btnStart));
        awaitPeak(4501);
        assertEquals(R.drawable.gradient_circle, background(R.id.pnlKolowy));
    }

    @Test
    public void startWithoutMicrophonePermissionAsksAgainAndStaysIdle() {
        start();
        // onResume already asked for the microphone because it was not granted. The click must
        // make a new request, shown by a different request object.
        Object askedOnResume = shadowOf(activity).getLastRequestedPermission();
        click(R.id.btnStart);
        assertNotSame(askedOnResume, shadowOf(activity).getLastRequestedPermission());
        assertEquals(RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(activity.started);
        assertEquals(R.drawable.btn_started, image(R.id.btnStart));
    }

    @Test
    public void recorderThatFailsToPrepareTellsAndReturnsToIdle() {
        // prepare now throws. The loop below waits up to 2 s for the failure to clear started.
        LevelMediaRecorder.failPrepare = true;
        start(RECORD_AUDIO);
        click(R.id.btnStart);
        for (int i = 0; i < 200 && activity.started; i++) {
            sleep(10);
            idle();
        }
        assertEquals(activity.getString(R.string.noMicDevice), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.started);
        assertEquals(R.drawable.btn_started, image(R.id.btnStart));
        assertEquals(View.VISIBLE, view(R.id.pnlRT).getVisibility());
        // Even after a failed prepare, the task must end and release both recorders.
        assertMicrophoneReleased();
    }

    @Test
    @Config(shadows = UnusableMicrophone.class)
    public void microphoneThatFailsToInitialiseShowsTheWarning() {
        // RECORD_AUDIO is granted, so the warning and the disabled bar here come from the
        // microphone's state, not from the permission.
        start(RECORD_AUDIO);
        assertEquals(View.VISIBLE, view(R.id.pnlWarningMic).getVisibility());
        assertFalse(view(R.id.sbRate).isEnabled());
    }

    @Test
    public void shapeAndFlashButtonsNeedAUsableMicrophone() {
        flashCamera();
        // Only CAMERA is granted. Shape and flash must refuse with noMicPermissions and keep their
        // current state.
        start(CAMERA);
        click(R.id.imgShape);
        assertEquals(activity.getString(R.string.noMicPermissions), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.pnlKolowy).getVisibility());

        // Reset so that the next assert sees a toast from the flash click, not the one left by the
        // shape click.
        ShadowToast.reset();
        click(R.id.imgFlash);
        assertEquals(activity.getString(R.string.noMicPermissions), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.flash_off, image(R.id.imgFlash));
        // Neither refused click may write any preference.
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void flashButtonWithoutCameraAccessNamesTheCause() {
        start(RECORD_AUDIO); // no flash hardware
        click(R.id.imgFlash);
        assertEquals(activity.getString(R.string.noCamOnDevice), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.flash_off, image(R.id.imgFlash));

        flashCamera();
        start(RECORD_AUDIO); // flash hardware, no camera permission
        click(R.id.imgFlash);
        assertEquals(activity.getString(R.string.noCameraPermissions), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.flash_off, image(R.id.imgFlash));
        // A refused flash click never writes ss_flash.
        assertFalse(prefs().contains("ss_flash"));
    }

    @Test
    public void storeClicksFallBackToTheWebPageOrTellWhy() {
        start(RECORD_AUDIO);
        // With activity checking on and no handler installed, the market link fails, so nothing is
        // started and NoAndroidMarketInfo is shown.
        shadowOf(app).checkActivities(true);
        click(R.id.pnlRT);
        assertNull(nextStarted());
        assertEquals(activity.getString(R.string.NoAndroidMarketInfo), ShadowToast.getTextOfLatestToast());

        // Once a browser is installed, PRO falls back to the web page and still thanks the user.
        installBrowser(app);
        clickButton("PRO");
        assertEquals(WEB + "soundstroboscopepro", nextStarted().getDataString());
        assertEquals(activity.getString(R.string.thxToClick), ShadowToast.getTextOfLatestToast());

        // With no network, both the promoted panel and PRO report the missing connection. The
        // reset between them shows the second toast is new, and neither click starts anything.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(R.id.pnlRT);
        assertEquals(activity.getString(R.string.BrakPolaczeniaZInternetem), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        clickButton("PRO");
        assertEquals(activity.getString(R.string.BrakPolaczeniaZInternetem), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
