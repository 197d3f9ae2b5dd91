/*
 * Robolectric tests of InformationActivity, opened through the intent that PanelActivity starts
 * when its Info button is clicked rather than through a hand-built intent. infoIntentFromPanel
 * builds a panel with the microphone permission, clicks Info and returns the started intent.
 * openFromPanel wraps that intent in a controller that has not yet been created, so each test
 * drives the lifecycle as far as it needs. Timer checks sleep in real time and then drain the main
 * looper through PanelActivityTest.idle, so whatever the timer thread handed to the main thread
 * runs before the asserts. The tests share only the Robolectric application.
 */
package pl.evrelio.soundstroboscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the info screen as the app does: the panel's Info button, then the intent it started. */
    private Intent infoIntentFromPanel() {
        // Granted before the panel is built, so PanelActivity sets up with microphone access, as
        // it does in normal use.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // setup() runs create, start, resume and visible, so the panel is laid out and its Info
        // button can be found by text.
        PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
        PanelActivityTest.clickButton(panel.getWindow().getDecorView(), "Info");
        // getNextStartedActivity removes the intent from the shadow's queue, so each call of this
        // helper builds a new panel and returns a new intent.
        return shadowOf(panel).getNextStartedActivity();
    }

    private ActivityController<InformationActivity> openFromPanel() {
        // The controller is only built, not created, so callers can change views between lifecycle
        // steps, as tallThanksPanelIsLeftAlone does before the first layout.
        return Robolectric.buildActivity(InformationActivity.class, infoIntentFromPanel());
    }

    /** Lets the 50 ms timer tick until the panels have been equalised or left alone. */
    private static void letTimerTick() throws InterruptedException {
        // Ten rounds of 60 ms give about 600 ms of real time, several timer periods, and each
        // round drains the main looper.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(60);
            PanelActivityTest.idle();
        }
    }

    @Test
    public void panelInfoButtonOpensTheInformationScreen() {
        // Only the target class is checked: the intent must name InformationActivity.
        assertEquals(InformationActivity.class.getName(), infoIntentFromPanel().getComponent().getClassName());
    }

    @Test
    public void showsVersionAndCopyrightWithTheCurrentYear() {
        InformationActivity info = openFromPanel().setup().get();
        assertEquals("v.1.0", ((TextView) info.findViewById(R.id.lbINFOversion)).getText().toString());
        assertEquals(info.getString(R.string.INFOCopyright) + " " + Calendar.getInstance().get(Calendar.YEAR) + " "
                        + info.getString(R.string.manufacturer),
                ((TextView) info.findViewById(R.id.lbInformacjeCopyright)).getText().toString());
    }

    @Test
    public void thanksPanelUnderHalfTheMainOneGetsTheMeanHeightOnce() throws InterruptedException {
        InformationActivity info = openFromPanel().setup().get();
        View main = info.findViewById(R.id.scrollGlowny);
        View thanks = info.findViewById(R.id.scrollPodziekowania);
        // Integer mean of the two measured heights taken before the timer acts; for example, main
        // 300 and thanks 100 would give 200.
        int mean = (main.getHeight() + thanks.getHeight()) / 2;
        // This is a precondition of the case under test: with the default text, the thanks panel
        // must be less than half as tall as the main one.
        assertTrue(thanks.getHeight() * 2 < main.getHeight());

        letTimerTick();
        // Both the requested layout height and the measured height must equal the mean, so the
        // change must have been applied and laid out.
        assertEquals(mean, main.getLayoutParams().height);
        assertEquals(mean, thanks.getLayoutParams().height);
        assertEquals(mean, main.getHeight());
        assertEquals(mean, thanks.getHeight());

        // Setting main to 0 after equalising and then ticking again shows the resize happens once:
        // a second pass would have replaced the 0.
        main.getLayoutParams().height = 0;
        letTimerTick();
        assertEquals(0, main.getLayoutParams().height);
    }

    @Test
    public void tallThanksPanelIsLeftAlone() throws InterruptedException {
        // create() only, so the text can be lengthened before the first layout pass measures the
        // panel.
        ActivityController<InformationActivity> controller = openFromPanel().create();
        ViewGroup thanks = controller.get().findViewById(R.id.scrollPodziekowania);
        ((TextView) thanks.getChildAt(0)).setLines(200);
        // With 200 lines the thanks panel is no longer under half of the main one, so it must keep
        // its WRAP_CONTENT height.
        controller.start().resume().visible();

        letTimerTick();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, thanks.getLayoutParams().height);
    }

    @Test
    public void closedScreenStopsItsTimer() throws InterruptedException {
        ActivityController<InformationActivity> controller = openFromPanel();
        // This snapshot is taken before setup, so the set difference afterwards holds only threads
        // started while the screen was set up.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        controller.setup();
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        // Only threads named with the java.util.Timer default prefix are kept, and exactly one
        // such thread must have appeared.
        timers.removeIf(t -> !t.getName().startsWith("Timer-"));
        assertEquals(1, timers.size());

        controller.pause().stop().destroy();
        Thread timer = timers.iterator().next();
        // Waits up to 1 s for the timer thread to end after destroy; if it is still alive, the
        // timer was not cancelled.
        timer.join(1000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void rateOpensTheStorePageOrTellsWhy() {
        InformationActivity info = openFromPanel().setup().get();
        View root = info.getWindow().getDecorView();
        PanelActivityTest.clickButton(root, "Rate");
        // Without activity checking, any intent counts as started, so the first click must use the
        // store app's market link.
        assertEquals("market://details?id=pl.evrelio.soundstroboscope",
                shadowOf(info).getNextStartedActivity().getDataString());

        // checkActivities(true) makes startActivity fail for intents that no installed activity
        // handles, so the market link now fails and the screen must show NoAndroidMarketInfo
        // instead.
        shadowOf(app).checkActivities(true);
        PanelActivityTest.clickButton(root, "Rate");
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals(info.getString(R.string.NoAndroidMarketInfo), ShadowToast.getTextOfLatestToast());

        // A registered https browser makes the web store page resolve while the market link still
        // does not, so the https fallback is started.
        PanelActivityTest.installBrowser(app);
        PanelActivityTest.clickButton(root, "Rate");
        assertEquals("https://play.google.com/store/apps/details?id=pl.evrelio.soundstroboscope",
                shadowOf(info).getNextStartedActivity().getDataString());

        // With no active network, the web fallback is refused with BrakPolaczeniaZInternetem and
        // nothing is started.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PanelActivityTest.clickButton(root, "Rate");
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals(info.getString(R.string.BrakPolaczeniaZInternetem), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeButtonAndBackKeyFinishTheScreen() {
        InformationActivity info = openFromPanel().setup().get();
        info.findViewById(R.id.btnZakonczAplikacje).performClick();
        assertTrue(info.isFinishing());

        info = openFromPanel().setup().get();
        // Only ACTION_DOWN is sent. It must both switch the close button to its red selected
        // background and finish the screen.
        info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(R.mipmap.back_button_red_select,
                shadowOf(info.findViewById(R.id.btnZakonczAplikacje).getBackground()).getCreatedFromResId());
        assertTrue(info.isFinishing());
    }
}
