/*
 * Listens to the microphone and turns loud sounds into visual pulses: a circle or rectangle
 * gradient that brightens in steps and, when enabled and camera access works, a torch blink.
 * onResume checks flash hardware and permissions, prepares a torch handle, reloads saved settings,
 * then shows a dialog or restarts listening. startSoundListening toggles a RecordAudio task whose
 * background loop publishes peak amplitudes to onProgressUpdate on the UI thread, which picks the
 * gradient tier and calls flashBlink. started, CANCELLED_FLAG, levelRate and the two recorders are
 * shared by that loop and the UI thread. A promotional panel, rechosen at random on each resume,
 * opens store pages when clicked.
 */
package pl.evrelio.soundstroboscope;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Holds view references, permission and flash state, and the recorder state shared with the inner
 * RecordAudio task. Every view field is null until powiazObiekty runs in onCreate, so nothing may
 * touch them earlier.
 */
public class PanelActivity extends AppCompatActivity {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // MESSAGE FOR DIALOGS /////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private boolean questionShow = false;

    /**
     * Holds the promotion chosen by wyswietlReklame: 1 to 10 pick a specific listing, while 100,
     * and 0 before the first pick, fall to the default branch in both wyswietlReklame and
     * OtworzReklame1Now. Because both switches read this one field, the panel shown and the page
     * opened on click match.
     */
    private int reklamaShowingNumber = 0; //0 losowy ciąg




    ////////////////////////////////////////////////////////////////////////////////////////////////
    // UI /////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private TextView lb1; // do usunięcia
    /**
     * Rewritten on every seek bar change as the level title followed by progress + 1, so the
     * number shown equals levelRate; at progress 0 it reads 1.
     */
    private TextView lbRate;
    /**
     * Its drawable doubles as the run indicator: btn_started after a stop, btn_stoped while
     * listening, and btn_stoped_black while a sound reaches one of the top three tiers in
     * onProgressUpdate.
     */
    private ImageView btnStart; //przycisk lub tło main
    private LinearLayout pnlProstokatny; //Panel z animacją dla kształtu prostokątnego
    private LinearLayout pnlKolowy; //Panel z animacją dla kształtu kołowego
    /**
     * Progress is 0-based; levelRate is always progress + 1, so the sensitivity multiplier is
     * never 0. onResume disables it with a blocked drawable while the microphone is unusable.
     */
    private SeekBar sbRate; //suwak - ustawiający czułość nasłuchu
    /**
     * Parent warning, shown by onResume whenever pnlWarningFlash or pnlWarningMic is visible and
     * hidden only when both are gone.
     */
    private LinearLayout pnlWarning; //Informacja o błędzie
    private LinearLayout pnlWarningFlash; //Informacja o błędzie - nie aktywuj flasha
    private LinearLayout pnlWarningMic; //Informacja o błędzie - mikrofon nie nagrywa
    private TextView lbFlashInformation; //Podpowiedź dlaczego nie działa flash..
    private LinearLayout pnlConf; //Panel z ustawieniami
    /**
     * pnlRT is hidden while listening and shown again when stopped or when starting fails; pnlConf
     * is set visible in both states.
     */
    private LinearLayout pnlRT; //Panel z ustawieniami
    /**
     * Its tag, "shapeCircle" or "shapeRec", is the real shape state: savePreferences reads it, and
     * the click handler toggles it together with which of the two panels is visible.
     */
    private ImageView imgShape; //przycisk wyboru kształtu świecenia
    /**
     * Its tag, "flashON" or "flashOFF", is kept in step with flashLight by the click handler and
     * by loadPreferences.
     */
    private ImageView imgFlash; //przycisk wyboru reakcji flasha

    /**
     * Filled together with imgReklamaImage by wyswietlReklame according to reklamaShowingNumber.
     */
    private TextView lbReklamaTitile;
    private TextView lbReklamaLine1;
    private TextView lbReklamaLine2;
    private ImageView imgReklamaImage;

    //-------------------------------
    private final String APP_SHARED_PREFS = "SoundStroboscope";
    /**
     * Reopened from context on every save and load rather than kept from onCreate.
     */
    private SharedPreferences _sharedPrefs;
    /**
     * PREF_SHAPE is true for the rectangle and false for the circle, so a fresh install loads the
     * circle. PREF_RATE keeps the raw 0-based progress, not levelRate. PREF_FLASH is written as
     * false whenever the camera is unusable at save time.
     */
    private final String PREF_SHAPE = "ss_shape";
    private final String PREF_RATE = "ss_rate";
    private final String PREF_FLASH = "ss_flash";





    ////////////////////////////////////////////////////////////////////////////////////////////////
    // ZMIENNE MAGICZNE /////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private Context context; //kontekst
    /**
     * Overwritten by every call to checkPermissionCamera and checkPermissionMic. onResume always
     * calls checkPermissionMic, so after any resume this reflects the SDK level, and flashBlink
     * uses it to choose the SDK 23+ torch over the legacy Camera.
     */
    private boolean newAPI = false; //czy jest to nowe api (Marshmallow+, uprawnienia w czasie działania)
    /**
     * Gates the flash button, flashBlink and the saved flash preference. Set true only when flash
     * hardware exists and camera permission is held or granted; pre-Marshmallow devices count as
     * granted.
     */
    private boolean privilanges_camera_ok = false; //czy działa bywajaja camera...
    /**
     * Gates starting, the shape button and the flash button. Set from validateMicAvailability on
     * resume when permission is held, or straight from the permission result.
     */
    private boolean privilanges_mic_ok = false; //czy mic ok



    ////////////////////////////////////////////////////////////////////////////////////////////////
    // FLASH LIGHT /////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean hasCameraFlash = false; //czy mamy kamere i flasha
    /**
     * The user's own choice; flashBlink also needs privilanges_camera_ok, so a stored true does
     * nothing on a device without a usable flash.
     */
    private boolean flashLight = false; //czy flash ma być używany (nie tylko hasFlash all)



    /**
     * Set in onResume on pre-23 devices only: true when the legacy camera lists the off mode
     * (here) or the torch mode (next field). The legacy flash methods set a mode only when its
     * flag is true, otherwise they push the parameters unchanged.
     */
    private boolean FLASH_MODE_OFF; //czy flash poprawnie działa starszy AAPI
    private boolean FLASH_MODE_TORCH;

    /**
     * Released and nulled by onPause; reopened by onResume on pre-23 devices with flash hardware
     * and, if still null, by either legacy flash method on demand.
     */
    private Camera camera; // flash starszego api
    /**
     * First id in the CameraManager list, set in onResume on SDK 23+; the torch methods return
     * early when it is empty.
     */
    private String cameraId; // flash ver23+
    private CameraManager cM; // zmienna wykrywająca jak się nastawiać...





    ////////////////////////////////////////////////////////////////////////////////////////////////
    // STROBOSCOPE /////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    String valueProgress = ""; //zmienna progressu do wyświetlanai, a nie go używam :P
    /**
     * Sample rate in Hz given to AudioRecord and to getMinBufferSize. With blockSize below, one
     * read covers 256 / 8000 = 32 ms of audio.
     */
    int frequency = 8000; //częstotliwość (wpływa tylko na ilość bitów z początku próbki)
    int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
    int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    AudioRecord audioRecord;
    //---------------------------------
    private MediaRecorder mRecorder = null;
    /**
     * Number of 16-bit samples requested per read in the background loop, and the length of the
     * short buffer.
     */
    int blockSize = 256; //wielkość buffora
    //---------------------------------------
    private final static double EMA_FILTER = 0.6;
    /**
     * Markers sent as one-element arrays: onProgressUpdate treats any length-1 array as a control
     * message, 100 here for cancellation and 200 in errorResult for a recorder failure, while data
     * arrays have length 4.
     */
    private static final double[] CANCELLED = new double[]{100};
    /**
     * Written by the UI thread (true on stop, false on start) and polled by the background loop on
     * each pass; clearing it before a new task runs keeps the loop from quitting at once.
     */
    boolean CANCELLED_FLAG = false;
    /**
     * Wrapped in double[][] so that passing them to the varargs publishProgress delivers the inner
     * array as values[0].
     */
    double[][] cancelledResult = new double[][]{CANCELLED};
    double[][] errorResult = new double[][]{new double[]{200}};

    /**
     * Running average kept across loop passes; reset to 0 each time recording starts, and updated
     * only for samples above the threshold.
     */
    private double mEMA = 0.0;
    /**
     * Whether listening should be on when the screen returns. startSoundListening sets and clears
     * it, onPause leaves it alone, it is carried through saved state, and onResume restarts
     * listening when it is true.
     */
    private boolean soundstroboscope_runed = false; //ustawia czy ma działać dalej po wyjściu, default start = false (w onresume) i onskipping back e.x. ale tylko PO onStart
    /**
     * Toggle state of the start button and the condition of the background while loop; the loop
     * clears it itself when it sees a cancel.
     */
    boolean started = false;
    /**
     * The most recent task; a new one is created for each start. onPause, onBackPressed, onDestroy
     * and the stop branch cancel it.
     */
    RecordAudio recordTask;
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // POZIOM CZUŁOŚCI /////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private int levelRate = 1;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // PERMISSIONS ////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static final int CAMERA_REQUEST = 50;
    /**
     * Request codes that let onRequestPermissionsResult tell the camera answer from the microphone
     * answer.
     */
    private static final int MIC_REQUEST = 950;


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // ************************************************************************************** ACTION
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel);

        // Application context, used for SharedPreferences and checkSelfPermission; dialogs and
        // toasts use the activity instead.
        context = getApplicationContext();
        // Must run before the listeners below and everything in onResume, since they all
        // dereference the view fields it fills.
        powiazObiekty();


        //change event scrollbar
        sbRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 2 shows level 3, matching the levelRate set on the next line.
                lbRate.setText(getResources().getString(R.string.levelTitle) +" " + getResources().getString(R.string.level) + " " + String.valueOf(progress+1));
                // Read by the background loop for its threshold and by onProgressUpdate for the
                // tier limits, so a drag takes effect on the next sample.
                levelRate = sbRate.getProgress() + 1;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
               // Saved once when the finger lifts, not on every step; loadPreferences restores it
               // on each resume.
               savePreferences();
            }
        });

        //change shape button
        imgShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons refuse to change anything while the microphone is unusable and show
                // the same toast.
                if(!privilanges_mic_ok) {
                    wyswietlToast(getResources().getString(R.string.noMicPermissions));
                    return;
                }
                // Any tag other than "shapeRec" counts as the circle, so the toggle always moves
                // to the other shape and swaps the visible panel; savePreferences then records the
                // new tag.
                if (imgShape.getTag().equals("shapeRec")){
                    //rec change to circle
                    imgShape.setTag("shapeCircle");
                    // Mode 1 of this helper sets the ImageView drawable, the same effect as mode 1
                    // of deprecatedImagesDrawableSet used elsewhere.
                    deprecatedBackgroundColorSet(1, imgShape, R.drawable.shape_circle);
                    pnlKolowy.setVisibility(View.VISIBLE);
                    pnlProstokatny.setVisibility(View.GONE);
                }
                else
                {
                    //circle change to rec
                    imgShape.setTag("shapeRec");
                    deprecatedBackgroundColorSet(1, imgShape, R.drawable.shape_rec);
                    pnlKolowy.setVisibility(View.GONE);
                    pnlProstokatny.setVisibility(View.VISIBLE);
                }
                savePreferences();
            }
        });

        //change flash button
        imgFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!privilanges_mic_ok) {
                    wyswietlToast(getResources().getString(R.string.noMicPermissions));
                    return;
                }
                // The flash can be toggled only when the camera is usable; otherwise the icon is
                // forced to off, nothing is saved, and the toast says whether the flash hardware
                // or the permission is lacking.
                if(privilanges_camera_ok){
                    if(imgFlash.getTag().equals("flashON")){
                        //on change to off
                        imgFlash.setTag("flashOFF");
                        deprecatedImagesDrawableSet(1, imgFlash, R.drawable.flash_off);
                        flashLight = false;
                    }
                    else {
                        //off change to on
                        imgFlash.setTag("flashON");
                        deprecatedImagesDrawableSet(1, imgFlash, R.drawable.flash_on);
                        flashLight = true;
                    }
                    savePreferences();
                }else{
                    //przetestowac czy trzeba
                    deprecatedImagesDrawableSet(1, imgFlash, R.drawable.flash_off);
                    if(!hasCameraFlash){
                        wyswietlToast(getResources().getString(R.string.noCamOnDevice));
                    }
                    else{
                        wyswietlToast(getResources().getString(R.string.noCameraPermissions));
                    }
                }
            }
        });


        // Both panels start on the darkest gradient, the same look startSoundListening and
        // onProgressUpdate use for silence.
        pnlKolowy.setBackground(getResources().getDrawable(R.drawable.gradient_circle_0));
        pnlProstokatny.setBackground(getResources().getDrawable(R.drawable.gradient_rec_0));

        // Calling onRestoreInstanceState here reads the saved flags during creation. Without saved
        // state the circle is set up, but loadPreferences in onResume overrides the shape with the
        // stored one either way.
        if(savedInstanceState != null){
            onRestoreInstanceState(savedInstanceState);
        }
        else{
            imgShape.setTag("shapeCircle");
            pnlKolowy.setVisibility(View.VISIBLE);
            pnlProstokatny.setVisibility(View.GONE);
            deprecatedImagesDrawableSet(1, imgShape, R.drawable.shape_circle);
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // SAVE INSTANSE ////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the dialog and running state
        savedInstanceState.putBoolean("donate", true);
        // "started" carries soundstroboscope_runed so onResume can restart listening after
        // recreation. "donate" is always stored as true, so after recreation questionShow comes
        // back true and showDonate does not offer the dialog again.
        savedInstanceState.putBoolean("started", soundstroboscope_runed);

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);

        // Restore state members from saved instance
        questionShow = savedInstanceState.getBoolean("donate", false);
        // Missing keys default to false, which leaves listening off and lets the dialog show.
        soundstroboscope_runed = savedInstanceState.getBoolean("started", false);

    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // SHARED PREFERENCES //////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void savePreferences(){
        // Any failure, such as a view without a tag, is logged and the save is skipped; nothing
        // propagates to the caller.
        try {
            _sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = _sharedPrefs.edit();

            // Stored as a boolean: true only when the tag is "shapeRec".
            prefsEditor.putBoolean(PREF_SHAPE, imgShape.getTag().equals("shapeRec") );

            // Without camera privileges flash is stored as off, so the next load starts with the
            // flash icon and flashLight off.
            if (privilanges_camera_ok) prefsEditor.putBoolean(PREF_FLASH, flashLight);
            else prefsEditor.putBoolean(PREF_FLASH, false);

            // The raw 0-based progress is stored; loadPreferences adds 1 again when rebuilding
            // levelRate.
            prefsEditor.putInt(PREF_RATE, sbRate.getProgress());
            //lets save current
            prefsEditor.apply();
        }catch(Exception e){
            Log.e("soundStrobo", "savePreferences error: " + e.getMessage());
        }
    }


    /**
     * Runs on every resume, after the permission checks, so the stored shape and flash state
     * override what onCreate set up. Failures are logged and leave the current views as they are.
     */
    private void loadPreferences(){
        try {
            _sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
            //lets load
            if (_sharedPrefs.getBoolean(PREF_SHAPE, false)){
                imgShape.setTag("shapeRec");
                deprecatedImagesDrawableSet(1, imgShape, R.drawable.shape_rec);
                pnlKolowy.setVisibility(View.GONE);
                pnlProstokatny.setVisibility(View.VISIBLE);
            }
            else {
                imgShape.setTag("shapeCircle");
                deprecatedImagesDrawableSet(1, imgShape, R.drawable.shape_circle);
                pnlKolowy.setVisibility(View.VISIBLE);
                pnlProstokatny.setVisibility(View.GONE);
            }

            // Loaded regardless of privileges; onResume then forces the off icon when the camera
            // is unusable, and flashBlink checks privilanges_camera_ok on its own.
            if (_sharedPrefs.getBoolean(PREF_FLASH, false)){
                imgFlash.setTag("flashON");
                deprecatedImagesDrawableSet(1, imgFlash, R.drawable.flash_on);
                flashLight = true;
            }
            else{
                imgFlash.setTag("flashOFF");
                deprecatedImagesDrawableSet(1, imgFlash, R.drawable.flash_off);
                flashLight = false;
            }
            // Default 2 when nothing is stored, giving levelRate 3. setProgress fires the change
            // listener when the value differs, which refreshes lbRate.
            sbRate.setProgress(_sharedPrefs.getInt(PREF_RATE, 2));
            //ustaw w zmiennej
            levelRate = sbRate.getProgress() + 1;
        }catch(Exception e){
            Log.e("soundStrobo", "loadPreferences error: " + e.getMessage());
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // ON START ON STOP ///////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * Stops listening and frees the legacy camera while the screen is away; onResume opens the
     * camera again and restarts listening when soundstroboscope_runed is still true.
     */
    @Override
    protected void onPause(){
        super.onPause();
        // cancel makes isCancelled true, so the background loop leaves at its next check, clears
        // started and releases both recorders; soundstroboscope_runed is left as it is.
        if (recordTask != null)
            recordTask.cancel(true);
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    public void finish(){
        super.finish();
    }


    @Override
    public void onResume(){
        super.onResume();
        // A new promotion is drawn on each resume.
        wyswietlReklame();

        //================================================
        hasCameraFlash = getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);

        // Without flash hardware no camera permission is requested at all and the camera counts as
        // unusable.
        if (!hasCameraFlash) {
            privilanges_camera_ok = false;
        }else{
            //check permissions to camera...
            if(checkPermissionCamera()){
                //ok its ok, but its not all becouse we need to check that LED works :P
                privilanges_camera_ok = true;
            }else{
                //we dont have camera permission
                //ask for permission, leave with no privilages.. ;p
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
                //from now all about flash as "privilages_camera_ok = true" will be executed after user will say yes...
            }
        }

        //check and set privilages to mic
        if(checkPermissionMic()){
            //validate micAvailability
            privilanges_mic_ok = validateMicAvailability();
        }else{
            //dont have permissions
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, MIC_REQUEST);
        }

        // Prepares the torch path that flashBlink will use: CameraManager plus a camera id on SDK
        // 23+, the legacy Camera below. Without flash hardware nothing is prepared.
        if (hasCameraFlash) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //sdk >= 23
                cM = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                try {
                    // Takes index 0 of the id list, so the torch is switched on that camera only.
                    // On CameraAccessException cameraId keeps its previous value.
                    cameraId = cM.getCameraIdList()[0];
                } catch (CameraAccessException e) {
                    Log.e("soundStrobo", "Error turnFlashLight cameraId: " + e.getMessage());
                }
            } else {
                // sdk < 23
                try {
                    // The legacy Camera is opened on each resume, as onPause releases it; one still
                    // held only has its preview stopped. The supported-mode flags read here decide
                    // what the flash methods may set.
                    if (camera == null) {
                        camera = Camera.open();
                    } else {
                        camera.stopPreview();
                    }
                    // getSupportedFlashModes can return null; the resulting exception is caught
                    // below and both flags keep their earlier values.
                    List<String> flashModes = camera.getParameters().getSupportedFlashModes();
                    //sprawdza , czy moze włączyc flash
                    FLASH_MODE_OFF = flashModes.contains(Camera.Parameters.FLASH_MODE_OFF);
                    FLASH_MODE_TORCH = flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
                } catch (Exception e) {
                    Log.e("stroboscope", "Error resume: " + e.getMessage());
                }
            }
        }

        // Runs before the warning block so that block's off icon wins over a stored "on" when the
        // camera is unusable.
        loadPreferences();

        // The warning text tells missing flash hardware apart from missing permission, the same
        // split the flash button uses.
        if(!privilanges_camera_ok){
            pnlWarningFlash.setVisibility(View.VISIBLE);
            deprecatedImagesDrawableSet(1, imgFlash, R.drawable.flash_off);
            if(!hasCameraFlash)
                lbFlashInformation.setText(getResources().getString(R.string.noCamOnDevice));
            else
                lbFlashInformation.setText(getResources().getString(R.string.noCameraPermissions));
        }else{
            pnlWarningFlash.setVisibility(View.GONE);
        }




        // With the microphone unusable the sensitivity bar is disabled and drawn with the blocked
        // progress drawable; mode 4 replaces the SeekBar progress drawable.
        if(!privilanges_mic_ok){
            pnlWarningMic.setVisibility(View.VISIBLE);
            deprecatedBackgroundColorSet(4, sbRate, R.drawable.seekbar_progress_block);
            sbRate.setEnabled(false);
        }else{
            pnlWarningMic.setVisibility(View.GONE);
            deprecatedBackgroundColorSet(4, sbRate, R.drawable.seekbar_progress);
            sbRate.setEnabled(true);
        }


        //ostrzeżenie main
        if(pnlWarningFlash.getVisibility()== View.GONE && pnlWarningMic.getVisibility() == View.GONE)
            pnlWarning.setVisibility(View.GONE);
        else
            pnlWarning.setVisibility(View.VISIBLE);

        //================================================
        //we resume - sprawdzamy czy ma uruchomic stroboskop, czy tylko wysw komunikat??
        if(!soundstroboscope_runed) {
            //wyświetlamy komunikat i działamy dalej
            showDonate();
            // Not running: the dialog is offered (once until answered) and started is cleared so
            // the next press starts. Otherwise listening restarts with justInfo true, which takes
            // the start path even if started is still true.
            started = false;
        }
        else{
            //startujemy recording
            //taki sam jakby użytkownik coś zrobił
            //dlatego w tej funkcji musi byc uwzględnione wywoływanie bez usera :P
            startSoundListening(true);
        }
    }

    /**
     * Opens the microphone at 44100 Hz mono with a 44100-byte buffer, tries to start recording and
     * checks the state. Returns false if the recorder was not idle at first or did not enter the
     * recording state, or if startRecording throws because the recorder failed to initialise. The
     * recorder is always released in the finally block so this probe does not keep the microphone.
     */
    private boolean validateMicAvailability(){
        Boolean available = true;
        // This probe uses its own rate, encoding and buffer, unrelated to the frequency,
        // channelConfiguration and audioEncoding RecordAudio uses later.
        AudioRecord recorder =
                new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT, 44100);
        try{
            if(recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED ){
                available = false;

            }

            recorder.startRecording();
            if(recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING){
                recorder.stop();
                available = false;

            }
            recorder.stop();
        } catch (IllegalStateException e){
            available = false;
        } finally{
            recorder.release();
            recorder = null;
        }

        return available;
    }

    /**
     * Only updates the flag and, on denial, shows a toast; the warning panels and the microphone
     * probe are redone only in onResume, which also asks again for whichever permission is still
     * missing (the camera only with flash hardware).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            // A cancelled request arrives with empty arrays and is treated as a denial.
            case CAMERA_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    privilanges_camera_ok = true;
                } else {

                    // permission denied
                    privilanges_camera_ok = false;
                    wyswietlToast(getResources().getString(R.string.noCameraPermissions));

                }
                return;
            }

            // A grant sets privilanges_mic_ok directly, without the availability probe that
            // onResume runs.
            case MIC_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    privilanges_mic_ok = true;
                } else {

                    // permission denied
                    privilanges_mic_ok = false;
                    wyswietlToast(getResources().getString(R.string.noMicPermissions));

                }
                return;
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // BUTTONS ///////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //start button
    public void recordStartNow(View view){
        // The view argument is unused; passing false makes each press toggle between start and
        // stop.
        startSoundListening(false);
    }
    /**
     * Three outcomes: not started (or justInfo true) with a usable microphone starts a new task;
     * not started without one asks for permission and resets the idle UI; started with justInfo
     * false stops. Example: onProgressUpdate on a recorder error calls this with false while
     * started is still true, so it stops.
     */
    private void startSoundListening(boolean justInfo){
        //toggle de bouton "Start":
        if (!started || justInfo) {
            // No listening without the microphone: the run flag is cleared so onResume will not
            // restart it, permission is requested and the screen is reset to idle.
            if(!privilanges_mic_ok) {
                soundstroboscope_runed = false;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, MIC_REQUEST);
                deprecatedImagesDrawableSet(1, btnStart, R.drawable.btn_started);
                pnlKolowy.setBackground(getResources().getDrawable(R.drawable.gradient_circle_0));
                pnlProstokatny.setBackground(getResources().getDrawable(R.drawable.gradient_rec_0));

                pnlRT.setVisibility(View.VISIBLE);
                pnlConf.setVisibility(View.VISIBLE);
                //we must to ask for appliaction to see if user not grant us...
                wyswietlReklame();
                return;
            }else {
                //start listening
                started = true;
                soundstroboscope_runed = true;
                // Cleared before the task starts, otherwise a flag left true by the last stop
                // would end the new loop on its first pass.
                CANCELLED_FLAG = false;
                deprecatedImagesDrawableSet(1, btnStart, R.drawable.btn_stoped);
                pnlKolowy.setBackground(getResources().getDrawable(R.drawable.gradient_circle_0));
                pnlProstokatny.setBackground(getResources().getDrawable(R.drawable.gradient_rec_0));

                pnlRT.setVisibility(View.GONE);
                pnlConf.setVisibility(View.VISIBLE);

                // A new task each time, since an AsyncTask instance can execute only once.
                recordTask = new RecordAudio();
                recordTask.execute();
            }
        } else {
            soundstroboscope_runed = false;
            // This flag and the cleared started below both end the background loop. The catch
            // covers audioRecord still being null before any task ran, or a state in which stop
            // throws.
            CANCELLED_FLAG = true;
            try{
                audioRecord.stop();
            }catch(Exception e){
                //czasem null... jakby usunyto natychmiast w Cancell
                Log.e("soundStrobo", e.getMessage());
            }
            pnlKolowy.setBackground(getResources().getDrawable(R.drawable.gradient_circle_0));
            pnlProstokatny.setBackground(getResources().getDrawable(R.drawable.gradient_rec_0));
            deprecatedImagesDrawableSet(1, btnStart, R.drawable.btn_started);

            pnlRT.setVisibility(View.VISIBLE);
            pnlConf.setVisibility(View.VISIBLE);
            wyswietlReklame();
            // Clearing started also makes onProgressUpdate turn any data still queued into the
            // idle look.
            started = false;

            if (recordTask != null)
                recordTask.cancel(true);
        }
    }


    /**
     * A pulse needs both the user's choice and a usable camera. The torch goes on and straight off
     * within one call, so each loud update gives one short blink; newAPI, set by the last
     * permission check, picks the SDK 23+ torch over the legacy Camera.
     */
    private void flashBlink(){
        if(!flashLight) return; //jesli zaznaczony nie chce flasza
        if(!privilanges_camera_ok) return; //jesli nie działa mu flash, to ...

        if (newAPI) {
            //SDK >= 23
            flashLightNEW_On();
            flashLightNEW_Off();
        } else {
            //SDK < 23
            try {
                flashLightOLD_On();
                flashLightOLD_Off();
            } catch (Exception e){
                Log.e("soundStrobo", "FlashOld: " + e.getMessage());
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // GETER SETER /////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private double getAmplitude(double amplitude) {
        // Scales the raw peak by 2700; for example 5400 gives 2.0. The loop stores it as
        // results[1].
        return amplitude / 2700;
    }

    /**
     * MediaRecorder.getMaxAmplitude returns the largest absolute sample since its previous call,
     * so each loop pass sees the peak since the last pass. Returns 1 when no recorder exists,
     * which is below every threshold since the lowest is 900 × levelRate.
     */
    private double getMaxAmplitude() {
        if (mRecorder != null)
            return  mRecorder.getMaxAmplitude();
        else
            return 1;
    }

    /**
     * Same scaling as getAmplitude, then blended with the previous average. Worked: mEMA 0 and
     * amplitude 5400 give 0.6 × 2.0 + 0.4 × 0 = 1.2; a following 2700 gives 0.6 × 1.0 + 0.4 × 1.2
     * = 1.08.
     */
    private double getAmplitudeEMA(double amplitude) {

        double amp = amplitude / 2700.0;
        mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;

        return mEMA;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // RECORD AUDIO ////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private class RecordAudio extends AsyncTask<Void, double[], Boolean> {

        /**
         * Runs on a worker thread. An AudioRecord paces the loop through blocking reads while a
         * MediaRecorder on the same microphone supplies the peak amplitude; its encoded output
         * goes to the path set below and is not read back. Returns false on setup failure after
         * publishing errorResult, and true after the loop ends.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            // Smallest buffer the platform accepts for 8000 Hz mono 16-bit input.
            int bufferSize = AudioRecord.getMinBufferSize(frequency,
                    channelConfiguration, audioEncoding);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    frequency, channelConfiguration, audioEncoding, bufferSize);


            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile("/dev/null/");

            short[] buffer = new short[blockSize];
            double amplitude = 0;

            try {
                // If prepare or start fails, both recorders are released, errorResult makes
                // onProgressUpdate show a toast and flip the button back, and the task ends with
                // false.
                mRecorder.prepare();
            }catch (Exception e){
                Log.e("soundStrobo", "mRecoreder prepare exception: " + e.getMessage());
                mRecorder.release();
                audioRecord.release();
                publishProgress(errorResult);
                return false;
            }
            try {
                audioRecord.startRecording();
                mRecorder.start();
                // The average restarts at 0 for each session, so an earlier session's level does
                // not carry over.
                mEMA = 0.0;
            }catch (Exception e){
                Log.e("soundStrobo", "mRecoreder start exception: " + e.getMessage());
                mRecorder.release();
                audioRecord.release();
                publishProgress(errorResult);
                return false;
            }

            // One array of length 4 reused on every pass; the length is what marks it as data in
            // onProgressUpdate, and index 0 always carries the raw peak.
            double[] results = new double[4]; //res[0] - wartosc bazowa
            //res[1] - amplituda / 2700
            //res[2] - wartosc EMA
            //res[3] - nieuzywane (-1)


            while (started) {
                // Either a task cancel or the UI flag ends the loop; the cancel marker is only
                // logged by onProgressUpdate.
                if (isCancelled() || CANCELLED_FLAG) {
                    started = false;
                    publishProgress(cancelledResult);
                    Log.d("soundStrobo", "Cancelling the RecordTask");
                    break;

                } else {

                    // Reads at most blockSize (256) samples; the samples themselves are not used.
                    audioRecord.read(buffer, 0, blockSize);

                    // The blocking read of 256 samples at 8000 Hz makes each pass last about 32
                    // ms, so this peak covers roughly that span.
                    amplitude  = getMaxAmplitude();

                    // The threshold is 900 × levelRate. Worked: levelRate 3 gives 2700; a peak of
                    // 3000 passes and fills index 1 with 3000 / 2700 ≈ 1.11 and index 2 with the
                    // updated average, while a peak of 2000 leaves indexes 1 to 3 at -1.
                    if ((amplitude) > 20 * 45 * levelRate ) {
                        double amplitudeBasic = getAmplitude(amplitude);
                        double amplitudeEMA = getAmplitudeEMA(amplitude);

                        results[0] = amplitude;
                        results[1] = amplitudeBasic;
                        results[2] = amplitudeEMA;
                        results[3] = -1;
                    } else {
                        results[0] = amplitude;
                        results[1] = -1;
                        results[2] = -1;
                        results[3] = -1;
                    }


                    // publishProgress hands the array to the UI thread; the loop continues without
                    // waiting for it to be drawn.
                    publishProgress(results);

                }
            }

            // Releasing also stops both recorders, so the microphone is free once listening ends.
            mRecorder.release();
            audioRecord.release();
            return true;
        }

        /**
         * Runs on the UI thread. Length-1 arrays are control markers; length-4 arrays are samples
         * whose index 0 picks the display tier.
         */
        @Override
        protected void onProgressUpdate(double[]... values) {
            valueProgress = "";

            if (values[0].length == 1) {
                // tutaj czysto informacja o starcie/bledzie/zatrzymaniu...

                if(values[0][0] == 200) {
                    //wsytapil blad - trzeba komunikat i robimy PRZYCISK START
                    wyswietlToast(getResources().getString(R.string.noMicDevice));
                    // started is still true when an error arrives, so passing false takes the stop
                    // branch and restores the idle UI.
                    startSoundListening(false); //to po prostu gasi STOP
                }else
                    Log.d("soundStrobo", "onProgressUpdate: " + "Blackening the screen");

            } else {
                // analiza poziomu dzwieku
                boolean shouldFlash = false;

                // Tier limits are multiples of levelRate: above 1500, 1250, 1000, 750 and 500
                // times levelRate pick brighter gradients, and the top three also blacken the
                // button and request a blink. Worked: levelRate 2 and x 2200 exceed 2000 but not
                // 2500, giving the 30 gradient and a blink.
                double x = values[0][0];
                // The raw peak is shown as text in lb1.
                lb1.setText(String.valueOf(x));
                valueProgress = "";

                if (x > 1500 * levelRate) {
                    pnlKolowy.setBackground(getResources().getDrawable(R.drawable.gradient_circle));
                    pnlProstokatny.setBackground(getResources().getDrawable(R.drawable.gradient_rec));
                    deprecatedImagesDrawableSet(1, btnStart, R.drawable.btn_stoped_black);
                    shouldFlash = true;
                } else if (x > 1250 * levelRate) {
                    pnlKolowy.setBackground(getResources().getDrawable(R.drawable.gradient_circle_40));
                    pnlProstokatny.setBackground(getResources().getDrawable(R.drawable.gradient_rec_40));
                    deprecatedImagesDrawableSet(1, btnStart, R.drawable.btn_stoped_black);
                    shouldFlash = true;
                } else if (x > 1000 * levelRate) {
                    pnlKolowy.setBackground(getResources().getDrawable(R.drawable.gradient_circle_30));
                    pnlProstokatny.setBackground(getResources().getDrawable(R.drawable.gradient_rec_30));
                    deprecatedImagesDrawableSet(1, btnStart, R.drawable.btn_stoped_black);
                    shouldFlash = true;
                } else if (x > 750 * levelRate) {
                    pnlKolowy.setBackground(getResources().getDrawable(R.drawable.gradient_circle_20));
                    pnlProstokatny.setBackground(getResources().getDrawable(R.drawable.gradient_rec_20));
                    deprecatedImagesDrawableSet(1, btnStart, R.drawable.btn_stoped);
                } else if (x > 500 * levelRate) {
                    pnlKolowy.setBackground(getResources().getDrawable(R.drawable.gradient_circle_10));
                    pnlProstokatny.setBackground(getResources().getDrawable(R.drawable.gradient_rec_10));
                    deprecatedImagesDrawableSet(1, btnStart, R.drawable.btn_stoped);
                } else {
                    pnlKolowy.setBackground(getResources().getDrawable(R.drawable.gradient_circle_0));
                    pnlProstokatny.setBackground(getResources().getDrawable(R.drawable.gradient_rec_0));
                    deprecatedImagesDrawableSet(1, btnStart, R.drawable.btn_stoped);
                }

                // A sample queued before a stop can arrive after started was cleared; this
                // restores the idle look and suppresses the blink so a stopped screen stays dark.
                if (!started) {

                    pnlKolowy.setBackground(getResources().getDrawable(R.drawable.gradient_circle_0));
                    pnlProstokatny.setBackground(getResources().getDrawable(R.drawable.gradient_rec_0));
                    deprecatedImagesDrawableSet(1, btnStart, R.drawable.btn_started);
                    shouldFlash = false;
                }

                // flashBlink then applies the user's choice and the camera check.
                if (shouldFlash)
                    flashBlink();

            }

        }

        /**
         * AsyncTask calls this only when the task ended without being cancelled, such as after a
         * setup failure. An IllegalStateException from stop, raised when the recorder is not in an
         * initialised state, is logged.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                Log.e("Stop failed", e.toString());
            }

        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // ON BACK PRESSED //////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onBackPressed() {
        // super.onBackPressed by default finishes the activity; the task is cancelled so the
        // microphone is let go, and the home screen is brought up as a new task.
        super.onBackPressed();
        wyswietlToast(getResources().getString(R.string.app_cloced));
        if (recordTask != null)
            recordTask.cancel(true);

        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory( Intent.CATEGORY_HOME );
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
    }

    @Override
    protected void onDestroy(){
        // Cancels any running task as the activity goes away.
        super.onDestroy();
        Log.d("soundStrobop", "onDestroy Now");
        if (recordTask != null)
            recordTask.cancel(true);

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // SPRAWDZANIE PRZYWILEJÓW ////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean checkPermissionCamera(){
        // Returns whether camera permission is held. Before Marshmallow permissions come with
        // installation, so it returns true and sets privilanges_camera_ok itself; from Marshmallow
        // on it only reports checkSelfPermission and leaves the flag to the caller. Sets newAPI as
        // a side effect.
        newAPI = false;
        int result = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            newAPI = true;
            //we already know theres CAMERA FLASH so dont care "FEATURE_CAMERA"
            result = context.checkSelfPermission(Manifest.permission.CAMERA);
        }

        //pre-Marshmallow: permission granted at install
        if(!newAPI){
            privilanges_camera_ok = true;
            return true;// dzialam wiec

        }
        else{
            //is new API, no we make sure i can...
            if(result == PackageManager.PERMISSION_GRANTED){
                return true;
            }
            else {
                return false;
            }
        }
    }

    /**
     * Same pattern for RECORD_AUDIO. The privilanges_mic_ok set on old devices is replaced right
     * after in onResume by the availability probe.
     */
    private boolean checkPermissionMic(){
        newAPI = false;
        int result = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            newAPI = true;
            result = context.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
        }

        //pre-Marshmallow: permission granted at install
        if(!newAPI){
            privilanges_mic_ok = true;
            return true;// dzialam wiec

        }
        else{
            //is new API, no we make sure i can...
            if(result == PackageManager.PERMISSION_GRANTED){
                return true;
            }
            else {
                return false;
            }
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // WŁĄCZANIE LAPTERNKI ////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @TargetApi(Build.VERSION_CODES.M)
    private void flashLightNEW_On(){
        // Needs the cameraId that onResume sets; an empty id means no torch, and the call returns.
        if(cameraId.length() == 0)
            return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setTorchMode switches the flash without opening a camera session; failures such
                // as the camera being in use are logged and the blink is skipped.
                cM.setTorchMode(cameraId, true);
            }
        } catch (Exception e){
            Log.e("soundStrobo", "FlashNew_on: " + e.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void flashLightNEW_Off(){
        if(cameraId.length() == 0)
            return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cM.setTorchMode(cameraId, false);
            }
        } catch (Exception e){
            Log.e("soundStrobo", "FlashNew_off: " + e.getMessage());
        }
    }

    /**
     * Opens the legacy camera if onPause released it, otherwise stops the preview, then applies
     * torch mode when supported and restarts the preview. Exceptions are not caught here.
     */
    private void flashLightOLD_On(){
        if (camera == null) {
            camera = Camera.open();
        } else {
            camera.stopPreview();
        }
        Camera.Parameters params = camera.getParameters();
        if(FLASH_MODE_TORCH) params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(params);
        camera.startPreview();
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // WYŁĄCZANIE LAPTERNKI ///////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void flashLightOLD_Off(){
        // Same pattern as the on method, with FLASH_MODE_OFF. Camera.open() here can throw if
        // another app holds the camera; there is no catch in either method, so flashBlink logs
        // the exception and skips the pulse.
        if (camera == null) {
            camera = Camera.open();
        } else {
            camera.stopPreview();
        }
        Camera.Parameters params = camera.getParameters();
        if(FLASH_MODE_OFF) params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(params);
        camera.startPreview();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // START INFORMATION ACTIVITY //////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void startInformationNow(View view){
        // Clearing questionShow lets showDonate offer the dialog again on the resume that follows
        // the return from InformationActivity.
        questionShow = false; //usuwamy messege
        Intent i = new Intent(this, InformationActivity.class);
        startActivity(i);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // POWIĄZ OBIEKTY /////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private void powiazObiekty(){
        // Binds every view field by id from activity_panel; all later code assumes these lookups
        // succeeded.
        lb1 = findViewById(R.id.lb1);
        lbRate = findViewById(R.id.lbRate);
        btnStart = findViewById(R.id.btnStart);  //przycisk lub tło main
        pnlProstokatny = findViewById(R.id.pnlProstokatny);
        pnlKolowy = findViewById(R.id.pnlKolowy);
        sbRate = findViewById(R.id.sbRate);
        pnlWarning = findViewById(R.id.pnlWarning);
        pnlWarningFlash = findViewById(R.id.pnlWarningFlash);
        pnlWarningMic = findViewById(R.id.pnlWarningMic);
        lbFlashInformation = findViewById(R.id.lbFlashInformation);
        pnlConf = findViewById(R.id.pnlConf);
        imgShape = findViewById(R.id.imgShape);
        imgFlash = findViewById(R.id.imgFlash);
        lbReklamaTitile = findViewById(R.id.lbReklamaTitile);
        lbReklamaLine1 = findViewById(R.id.lbReklamaLine1);
        lbReklamaLine2 = findViewById(R.id.lbReklamaLine2);
        imgReklamaImage = findViewById(R.id.imgReklamaImage);
        pnlRT = findViewById(R.id.pnlRT);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // FUNKCJA PRZEJDŹ DO SKLEPU PO PEŁNĄ WERSJĘ ///////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private void IdzDoSklepuPoPelnaWersje() {
        // Offline, only a toast is shown. Online, it tries the store app's URI first, then the
        // store's web page in a browser, then shows a toast when neither can be handled;
        // MyStartActivity reports each attempt.
        if (isOnline()) {
            //wywołai sie intent filter
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=pl.evrelio.soundstroboscopepro"));
            if (!MyStartActivity(intent)) {
                //take user to Google Play in web browser
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=pl.evrelio.soundstroboscopepro"));
                if (!MyStartActivity(intent)) {
                    // Well if this also fails, we have run out of options, inform the user.
                    Toast.makeText(this, R.string.NoAndroidMarketInfo, Toast.LENGTH_SHORT ).show();
                }
            }

        } else {
            //no internet connection - nie mozna wejsc
            Toast.makeText(this, getResources().getString(R.string.BrakPolaczeniaZInternetem), Toast.LENGTH_SHORT ).show();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // FUNKCJA CZY JESTEŚ ONLINE? ///////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean isOnline() {
        // Counts the device as online when the active network is connected or connecting; no
        // active network (null) or any exception counts as offline.
        try {
            ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            if ( conMgr.getActiveNetworkInfo() != null
                    && conMgr.getActiveNetworkInfo().isConnectedOrConnecting() )
                return true;
            else
                return false; // brak polaczenia
        } catch(Exception e) {
            //App context error
            return false;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // FUNKCJA MyStartActivity (czy uruchomi intent poprawnie?) /////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean MyStartActivity(Intent aIntent) {
        // Returns true when startActivity found a handler, after showing the thxToClick toast;
        // false only on ActivityNotFoundException, which lets callers try the next address.
        try
        {
            startActivity(aIntent);
            wyswietlToast(getResources().getString(R.string.thxToClick));
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            return false;
        }
    }




    //================= DEPRECATED COLOR CHANGER ====================
    @SuppressWarnings({"unused", "deprecation" })
    private void deprecatedBackgroundColorSet(int mode, Object object, int chosenColor){
        //MODE:
        //1 - ImageView img
        //2 -> obj: SeekBar.setThumb
        //3 -> obj: <NULL>
        //4 -> obj: SeekBar (setProgressDrawable)
        //5--> obj: ScrollView
        //6--> obj: TextView
        //7-> obj: SeekBar
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            deprecatedColorNew(mode, object, chosenColor);
        else
            deprecatedColorOld(mode, object, chosenColor);
    }

    /**
     * Pre-Lollipop branch of deprecatedBackgroundColorSet, using the Resources getters. Each mode
     * acts only when the object has the expected type, and mode 3 or an unknown mode does nothing.
     * This activity uses only modes 1 and 4: 1 sets an ImageView drawable, 4 a SeekBar progress
     * drawable.
     */
    @SuppressWarnings({ "deprecation" })
    private void deprecatedColorOld(int mode, Object object, int chosenColor){
        if(mode == 1) {
            //1 -> ImageView
            if(object instanceof ImageView) {
                ((ImageView) object).setImageDrawable(getResources().getDrawable(chosenColor));
            }

        }else if (mode == 2){
            //2 -> SeekBar
            if(object instanceof SeekBar) {
                ((SeekBar) object).setThumb(getResources().getDrawable(chosenColor));
            }


        }else if (mode == 3){
            //3 -> brak akcji

        }
        else if (mode == 4){
            //4 -> SeekBar
            if(object instanceof SeekBar) {
                ((SeekBar) object).setProgressDrawable(getResources().getDrawable(chosenColor));
            }

        }
        else if (mode == 5){
            //5 -> ScrollView
            if(object instanceof ScrollView) {
                ((ScrollView) object).setBackgroundColor(getResources().getColor(chosenColor));
            }
        }
        else if (mode == 6){
            //6 -> TextView
            if(object instanceof TextView) {
                ((TextView) object).setTextColor(getResources().getColor(chosenColor));
            }
        }
        else if (mode == 7){
            //7 -> SeekBar
            if(object instanceof SeekBar) {
                ((SeekBar) object).setBackgroundResource(chosenColor);
            }
        }


    }

    /**
     * Lollipop and later branch, with the same modes as deprecatedColorOld but resolving resources
     * through ContextCompat with this activity as context.
     */
    @SuppressLint("NewApi")
    private void deprecatedColorNew(int mode, Object object, int chosenColor){
        if(mode == 1) {
            //1 -> ImageView
            if(object instanceof ImageView) {
                ((ImageView) object).setImageDrawable(ContextCompat.getDrawable(this, chosenColor));
            }

        }else if (mode == 2){
            //2 -> SeekBar
            if(object instanceof SeekBar) {
                ((SeekBar) object).setThumb(ContextCompat.getDrawable(this, chosenColor));
            }


        }else if (mode == 3){
            //3 -> brak akcji

        }
        else if (mode == 4){
            //4 -> SeekBar
            if(object instanceof SeekBar) {
                ((SeekBar) object).setProgressDrawable(ContextCompat.getDrawable(this, chosenColor));
            }

        }
        else if (mode == 5){
            //5 -> ScrollView
            if(object instanceof ScrollView) {
                ((ScrollView) object).setBackgroundColor(ContextCompat.getColor(this, chosenColor));
            }
        }
        else if (mode == 6){
            //6 -> TextView
            if(object instanceof TextView) {
                ((TextView) object).setTextColor(ContextCompat.getColor(this, chosenColor));
            }
        }
        else if (mode == 7){
            //7 -> SeekBar
            if(object instanceof SeekBar) {
                ((SeekBar) object).setBackgroundResource(chosenColor);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // WYŚWIETL MESSAGE - FROM R.STRING ALL IN ONE ////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void MainQuestionMess(String titleString, String messageString, String positiveButtonString, String negativeButtonString, int isThatQuestion){
        // Builds a dialog that back or an outside touch cannot dismiss. Buttons are added only
        // when isThatQuestion is 1; both then clear questionShow so showDonate can offer it again
        // later.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleString);
        builder.setMessage(messageString);
        builder.setCancelable(false);

        if(isThatQuestion == 1)
        {
            builder.setPositiveButton(positiveButtonString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    //questionShow informs that user interacted with that dialog
                    questionShow = false;
                    // After clearing the flag, opens the listing through IdzDoSklepuPoPelnaWersje,
                    // including its online check.
                    IdzDoSklepuPoPelnaWersje();

                }
            });
            builder.setNegativeButton(negativeButtonString, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    questionShow = false;
                    dialog.dismiss();
                    return;
                }});
        }
        builder.show();
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // SHOW DONATE, WHO YOU WANNA HELP?? ///////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private void showDonate(){
        // questionShow is set before showing, so later resumes do not stack dialogs while one is
        // open or after recreation; only the dialog buttons and startInformationNow clear it.
        if(!questionShow) {
            questionShow = true;
            MainQuestionMess(
                    getResources().getString(R.string.donateTitle),
                    getResources().getString(R.string.donateMessage),
                    getResources().getString(R.string.donateGet),
                    getResources().getString(R.string.donateNo),
                    1
            );
        }
    }



    ////////////////////////////////////////////////////////////////////////////////////////////////
    // WYŚWIETL REKLAME /////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void wyswietlToast(String msg){
        // Every toast shown through this helper uses the activity as context and the short
        // duration.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Requires a connection, then opens the listing that matches the promotion currently shown.
     */
    public void OtworzReklame1Now(View view){
        if(!isOnline()){
            wyswietlToast(getResources().getString(R.string.BrakPolaczeniaZInternetem));
            return;
        }
        //wywołai sie intent filter
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Each case repeats the same fallback as IdzDoSklepuPoPelnaWersje: store app URI, then web
        // page, then a toast. 100 and the initial 0 reach the default case, which opens the same
        // listing as IdzDoSklepuPoPelnaWersje.
        switch (reklamaShowingNumber){
            case 1:
                //EC
                intent.setData(Uri.parse("market://details?id=pl.evrelio.eggchecker"));
                if (!MyStartActivity(intent)) {
                    //take user to Google Play in web browser
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=pl.evrelio.eggchecker"));
                    if (!MyStartActivity(intent)) {
                        // Well if this also fails, we have run out of options, inform the user.
                        Toast.makeText(this, R.string.NoAndroidMarketInfo, Toast.LENGTH_SHORT ).show();
                    }
                }
                break;
            case 2:
                //idk
                intent.setData(Uri.parse("market://details?id=pl.evrelio.importantdateskeeper"));
                if (!MyStartActivity(intent)) {
                    //take user to Google Play in web browser
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=pl.evrelio.importantdateskeeper"));
                    if (!MyStartActivity(intent)) {
                        // Well if this also fails, we have run out of options, inform the user.
                        Toast.makeText(this, R.string.NoAndroidMarketInfo, Toast.LENGTH_SHORT ).show();
                    }
                }
                break;


            case 3:
                //rvl
                intent.setData(Uri.parse("market://details?id=pl.evrelio.refuelingvehiclelogger"));
                if (!MyStartActivity(intent)) {
                    //take user to Google Play in web browser
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=pl.evrelio.refuelingvehiclelogger"));
                    if (!MyStartActivity(intent)) {
                        // Well if this also fails, we have run out of options, inform the user.
                        Toast.makeText(this, R.string.NoAndroidMarketInfo, Toast.LENGTH_SHORT ).show();
                    }
                }
                break;

            case 4:
                //SP
                intent.setData(Uri.parse("market://details?id=pl.evrelio.stolicepanstw"));
                if (!MyStartActivity(intent)) {
                    //take user to Google Play in web browser
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=pl.evrelio.stolicepanstw"));
                    if (!MyStartActivity(intent)) {
                        // Well if this also fails, we have run out of options, inform the user.
                        Toast.makeText(this, R.string.NoAndroidMarketInfo, Toast.LENGTH_SHORT ).show();
                    }
                }
                break;

            case 5:
                //MSS
                intent.setData(Uri.parse("market://details?id=pl.evrelio.mobilesensorseeker"));
                if (!MyStartActivity(intent)) {
                    //take user to Google Play in web browser
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=pl.evrelio.mobilesensorseeker"));
                    if (!MyStartActivity(intent)) {
                        // Well if this also fails, we have run out of options, inform the user.
                        Toast.makeText(this, R.string.NoAndroidMarketInfo, Toast.LENGTH_SHORT ).show();
                    }
                }
                break;

            case 6:
                //GPS

                intent.setData(Uri.parse("market://details?id=pl.evrelio.gpsmeteo"));
                if (!MyStartActivity(intent)) {
                    //take user to Google Play in web browser
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=pl.evrelio.gpsmeteo"));
                    if (!MyStartActivity(intent)) {
                        // Well if this also fails, we have run out of options, inform the user.
                        Toast.makeText(this, R.string.NoAndroidMarketInfo, Toast.LENGTH_SHORT ).show();
                    }
                }
                break;

            case 7:
                //stroboscope
                intent.setData(Uri.parse("market://details?id=pl.evrelio.stroboscope"));
                if (!MyStartActivity(intent)) {
                    //take user to Google Play in web browser
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=pl.evrelio.stroboscope"));
                    if (!MyStartActivity(intent)) {
                        // Well if this also fails, we have run out of options, inform the user.
                        Toast.makeText(this, R.string.NoAndroidMarketInfo, Toast.LENGTH_SHORT ).show();
                    }
                }
                break;
            case 8:
                //mp
                intent.setData(Uri.parse("market://details?id=pl.evrelio.moonphases"));
                if (!MyStartActivity(intent)) {
                    //take user to Google Play in web browser
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=pl.evrelio.moonphases"));
                    if (!MyStartActivity(intent)) {
                        // Well if this also fails, we have run out of options, inform the user.
                        Toast.makeText(this, R.string.NoAndroidMarketInfo, Toast.LENGTH_SHORT ).show();
                    }
                }
                break;
            case 9:
                //AR
                intent.setData(Uri.parse("market://details?id=pl.evrelio.animalreminder"));
                if (!MyStartActivity(intent)) {
                    //take user to Google Play in web browser
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=pl.evrelio.animalreminder"));
                    if (!MyStartActivity(intent)) {
                        // Well if this also fails, we have run out of options, inform the user.
                        Toast.makeText(this, R.string.NoAndroidMarketInfo, Toast.LENGTH_SHORT ).show();
                    }
                }
                break;

            case 10:
                //CF
                intent.setData(Uri.parse("market://details?id=pl.evrelio.carfinder"));
                if (!MyStartActivity(intent)) {
                    //take user to Google Play in web browser
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=pl.evrelio.carfinder"));
                    if (!MyStartActivity(intent)) {
                        // Well if this also fails, we have run out of options, inform the user.
                        Toast.makeText(this, R.string.NoAndroidMarketInfo, Toast.LENGTH_SHORT ).show();
                    }
                }
                break;
            default:
                intent.setData(Uri.parse("market://details?id=pl.evrelio.soundstroboscopepro"));
                if (!MyStartActivity(intent)) {
                    //take user to Google Play in web browser
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=pl.evrelio.soundstroboscopepro"));
                    if (!MyStartActivity(intent)) {
                        // Well if this also fails, we have run out of options, inform the user.
                        Toast.makeText(this, R.string.NoAndroidMarketInfo, Toast.LENGTH_SHORT ).show();
                    }
                }
                break;
        }
    }

    /**
     * Same action as the dialog's positive button.
     */
    public void OtworzReklame2Now(View view){//Upgrade
        IdzDoSklepuPoPelnaWersje();
    }

    /**
     * Picks a promotion at random and fills the panel. Called on each resume, on each stop, and
     * when starting fails for lack of the microphone.
     */
    private void wyswietlReklame(){
        try {
            Random r = new Random();
            // x is 0 to 499. Buckets of 50 going down: 451 to 499 picks 10, 401 to 450 picks 9,
            // and so on down to 51 to 100 picking 2. Worked: x 273 exceeds 250 but not 300, so 6.
            // Values 0 to 50 fall to the locale branch.
            int x = r.nextInt(500);
            if(x > 450){
                reklamaShowingNumber = 10;
                //stroboscope - CF
            } else if(x > 400){
                reklamaShowingNumber = 9;
                //stroboscope - AR
            }else if(x >  350){
                reklamaShowingNumber = 8;
                //stroboscope - MP
            }else if(x >  300){
                reklamaShowingNumber = 7;
                //stroboscope - SS
            }else if(x >  250){
                reklamaShowingNumber = 6;
                //stroboscope - GPS
            }else if(x >  200){
                reklamaShowingNumber = 5;
                //stroboscope - MSS
            }else if(x >  150){
                reklamaShowingNumber = 4;
                //stroboscope - SP
            }else if(x >  100){
                reklamaShowingNumber = 3;
                //stroboscope - RVL
            }else if(x >  50){
                reklamaShowingNumber = 2;
                //stroboscope - IDK
            }else{
                // Only under the "pl" default language is 1 reachable: even x in 0 to 50 gives
                // 100, odd gives 1. Other languages always get 100 there. Worked: x 42 gives 100,
                // x 37 gives 1.
                if(Locale.getDefault().getLanguage().equals("pl")){
                    if(x % 2 == 0)
                    {
                        //stroboscope PRO
                        reklamaShowingNumber = 100;
                    }
                    else{
                        //stroboscope - EC
                        reklamaShowingNumber = 1;
                    }
                }else {
                    //stroboscope PRO
                    reklamaShowingNumber = 100;
                }

            }
        }catch (Exception e){
            // Any exception falls back to 100, the default promotion.
            reklamaShowingNumber = 100;
        }

        // 100 and any unlisted value reach the default case; each case sets logo, title and both
        // lines together, so the panel never mixes promotions.
        switch (reklamaShowingNumber){
            case 1:
                //EC
                deprecatedImagesDrawableSet(1, imgReklamaImage, R.drawable.r_ec_logo);
                lbReklamaTitile.setText(getResources().getString(R.string.reklamaTitleEC));
                lbReklamaLine1.setText(getResources().getString(R.string.reklamaLine1EC));
                lbReklamaLine2.setText(getResources().getString(R.string.reklamaLine2EC));
                break;
            case 2:
                //idk
                deprecatedImagesDrawableSet(1, imgReklamaImage, R.drawable.r_idk_logo);
                lbReklamaTitile.setText(getResources().getString(R.string.reklamaTitleIDK));
                lbReklamaLine1.setText(getResources().getString(R.string.reklamaLine1IDK));
                lbReklamaLine2.setText(getResources().getString(R.string.reklamaLine2IDK));
                break;

            case 3:
                //rvl
                deprecatedImagesDrawableSet(1, imgReklamaImage, R.drawable.r_rvl_logo);
                lbReklamaTitile.setText(getResources().getString(R.string.reklamaTitleRVL));
                lbReklamaLine1.setText(getResources().getString(R.string.reklamaLine1RVL));
                lbReklamaLine2.setText(getResources().getString(R.string.reklamaLine2RVL));
                break;

            case 4:
                //SP
                deprecatedImagesDrawableSet(1, imgReklamaImage, R.drawable.r_sp_logo);
                lbReklamaTitile.setText(getResources().getString(R.string.reklamaTitleSP));
                lbReklamaLine1.setText(getResources().getString(R.string.reklamaLine1SP));
                lbReklamaLine2.setText(getResources().getString(R.string.reklamaLine2SP));
                break;

            case 5:
                //MSS
                deprecatedImagesDrawableSet(1, imgReklamaImage, R.drawable.r_mss_logo);
                lbReklamaTitile.setText(getResources().getString(R.string.reklamaTitleMSS));
                lbReklamaLine1.setText(getResources().getString(R.string.reklamaLine1MSS));
                lbReklamaLine2.setText(getResources().getString(R.string.reklamaLine2MSS));
                break;

            case 6:
                //GPS
                deprecatedImagesDrawableSet(1, imgReklamaImage, R.drawable.r_gpsm_logo);
                lbReklamaTitile.setText(getResources().getString(R.string.reklamaTitleGPS));
                lbReklamaLine1.setText(getResources().getString(R.string.reklamaLine1GPS));
                lbReklamaLine2.setText(getResources().getString(R.string.reklamaLine2GPS));
                break;

            case 7:
                //SS
                deprecatedImagesDrawableSet(1, imgReklamaImage, R.drawable.r_ss_logo);
                lbReklamaTitile.setText(getResources().getString(R.string.reklamaTitleSS));
                lbReklamaLine1.setText(getResources().getString(R.string.reklamaLine1SS));
                lbReklamaLine2.setText(getResources().getString(R.string.reklamaLine2SS));
                break;

            case 8:
                //MP
                deprecatedImagesDrawableSet(1, imgReklamaImage, R.drawable.r_mp_logo);
                lbReklamaTitile.setText(getResources().getString(R.string.reklamaTitleMP));
                lbReklamaLine1.setText(getResources().getString(R.string.reklamaLine1MP));
                lbReklamaLine2.setText(getResources().getString(R.string.reklamaLine2MP));
                break;

            case 9:
                //AR
                deprecatedImagesDrawableSet(1, imgReklamaImage, R.drawable.r_ar_logo);
                lbReklamaTitile.setText(getResources().getString(R.string.reklamaTitleAR));
                lbReklamaLine1.setText(getResources().getString(R.string.reklamaLine1AR));
                lbReklamaLine2.setText(getResources().getString(R.string.reklamaLine2AR));
                break;

            case 10:
                //CF
                deprecatedImagesDrawableSet(1, imgReklamaImage, R.drawable.r_cf_logo);
                lbReklamaTitile.setText(getResources().getString(R.string.reklamaTitleCarFinder));
                lbReklamaLine1.setText(getResources().getString(R.string.reklamaLine1CarFinder));
                lbReklamaLine2.setText(getResources().getString(R.string.reklamaLine2CarFinder));
                break;
            default:
                deprecatedImagesDrawableSet(1, imgReklamaImage, R.drawable.r_soundstrobopro);
                lbReklamaTitile.setText(getResources().getString(R.string.reklamaTitleSoundStroboPRO));
                lbReklamaLine1.setText(getResources().getString(R.string.reklamaLine1SoundStroboPRO));
                lbReklamaLine2.setText(getResources().getString(R.string.reklamaLine2SoundStroboPRO));
                break;
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // = deprecatedImagesDrawableSet
    ////////////////////////////////////////////////////////////////////////////////////////////////

    //MODE:
    //1-ImageView -> img
    //2-Layout -> /lb2
    //3-ImageButton -> <NULL>
    //4-TextView -> <NULL>
    private void deprecatedImagesDrawableSet(int mode, Object object, int chosenDrawable){
        // Picks the Lollipop-and-later implementation or the older one by SDK level; every call in
        // this activity uses mode 1 to set an ImageView drawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            deprecatedImageNew(mode, object, chosenDrawable);
        else
            deprecatedImageOld(mode, object, chosenDrawable);
    }

    //MODE:
    //1-ImageView -> img
    //2-Layout -> /lb2
    //3-ImageButton -> <NULL>
    //4-TextView -> <NULL>
    @SuppressWarnings({ "deprecation" })
    private void deprecatedImageOld(int mode, Object object, int chosenDrawable){

        // Resolves resources with the Resources getters; a mode whose object has another type, or
        // an unknown mode, changes nothing. Mode 4 treats the id as a color resource.
        switch(mode){
            case 1:
                if(object instanceof ImageView) ((ImageView) object).setImageDrawable(getResources().getDrawable(chosenDrawable));
                break;

            case 2:

                if(object instanceof LinearLayout) ((LinearLayout) object).setBackground(getResources().getDrawable(chosenDrawable));
                break;

            case 3:
                if(object instanceof ImageButton) ((ImageButton) object).setImageDrawable(getResources().getDrawable(chosenDrawable));
                break;
            case 4:

                if(object instanceof TextView)((TextView) object).setTextColor(getResources().getColor(chosenDrawable));
                break;
        }
    }

    //MODE:
    //1-ImageView -> img
    //2-Layout -> /lb2
    //3-ImageButton -> <NULL>
    //4-TextView -> <NULL>
    @SuppressLint("NewApi")
    private void deprecatedImageNew(int mode, Object object, int chosenDrawable){
        switch(mode){
            case 1:
                if(object instanceof ImageView) ((ImageView) object).setImageDrawable(ContextCompat.getDrawable(this, chosenDrawable));
                break;

            case 2:
                // Here mode 2 sets the background by resource id, while deprecatedImageOld
                // resolves the drawable first and calls setBackground.
                if(object instanceof LinearLayout) ((LinearLayout) object).setBackgroundResource(chosenDrawable);
                break;

            case 3:
                if(object instanceof ImageButton) ((ImageButton) object).setImageDrawable(ContextCompat.getDrawable(this, chosenDrawable));
                break;
            case 4:
                if(object instanceof TextView)((TextView) object).setTextColor(ContextCompat.getColor(this, chosenDrawable));
                break;
        }
    }

}
