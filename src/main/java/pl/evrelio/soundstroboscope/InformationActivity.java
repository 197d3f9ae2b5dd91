package pl.evrelio.soundstroboscope;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class InformationActivity extends Activity {
    //zmienne dla paneli przewijanych
    private Boolean            blad_zewnetrzny     = true;
    private ScrollView         scrollGlowny;
    private ScrollView         scrollPodziekowania;
    /**
     * SizeMethod posts SizeTick only once this passes 1, and SizeTick resets it to 0 while the
     * panel has no height, so ticks alternate: tick 1 gives 1 and no post, tick 2 gives 2 and a
     * post, then a reset restarts the count.
     */
    private int                petlaSprawdzajacaTick = 0;
    private ImageButton        zamknij;
    private Timer              timer;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        //ustaw copyright w oknie dialogowym
        final TextView copyrightTv = findViewById(R.id.lbInformacjeCopyright);
        try {
            final String yearCopyright = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
            copyrightTv.setText(getResources().getString(R.string.INFOCopyright) + ' ' + yearCopyright + ' ' + getResources().getString(
                    R.string.manufacturer));
        } catch (final Exception e) {
            // Used when building the year-based text throws; it then falls back to a fixed string
            // resource.
            copyrightTv.setText(getResources().getString(R.string.lbINFOCopyright));
        }
        //ustaw odwołania do paneli przewijanych
        zamknij = findViewById(R.id.btnZakonczAplikacje);
        scrollGlowny = findViewById(R.id.scrollGlowny);
        scrollPodziekowania = findViewById(R.id.scrollPodziekowania);

        //ustaw paski przewijane
        timer = new Timer();
        // Ticks every 50 ms on a background thread until onDestroy, so the view work is posted to
        // the UI thread in SizeMethod.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SizeMethod();
            }
        }, 0, 50);

        //wyświetl informacje
        PobierzInformacje();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks, which would otherwise keep firing after the activity is gone.
        timer.cancel();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Shows the selected image on the close button before finishing; the event still goes
            // on to the superclass.
            zamknij.setBackgroundResource(R.mipmap.back_button_red_select);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void SizeMethod() {
        if (blad_zewnetrzny) return;
        //ustaw główny pasek
        petlaSprawdzajacaTick++;
        if (petlaSprawdzajacaTick > 1) runOnUiThread(SizeTick);
    }

    public Runnable SizeTick = new Runnable() {
        @Override
        public void run() {
            if (blad_zewnetrzny) return;
            // A height of 0 means layout has not happened yet, so the check is retried on later
            // ticks.
            if (scrollGlowny.getHeight() > 0) {
                DostosujWysokoscPaneli();
                blad_zewnetrzny = true; //już nie wchodzimy
            } else petlaSprawdzajacaTick = 0;
        }
    };

    private void DostosujWysokoscPaneli() {
        final int wysokoscGlowny = scrollGlowny.getHeight();
        int wysokoscPodziekow = scrollPodziekowania.getHeight();
        //jeśli panel podziękowań jest mniejszy od połowy głuwnego panelu - wyrównajmy je
        // - czyli ustaw jednakową wysokość tych paneli poprzez LayoutParamms
        if (wysokoscPodziekow * 2 < wysokoscGlowny) {
            final int wysokoscNew = (wysokoscPodziekow + wysokoscGlowny) / 2;
            scrollGlowny.getLayoutParams().height = wysokoscNew;
            scrollPodziekowania.getLayoutParams().height = wysokoscNew;
            //przerysuj now wysokość zmienionych paneli
            scrollGlowny.setVisibility(View.GONE);
            scrollGlowny.setVisibility(View.VISIBLE);

        }
    }

    public void PobierzInformacje() {
        String wersja;
        final Context context = getApplicationContext();
        try {
            final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            wersja = pInfo.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Fallback label when the package manager cannot find this package.
            wersja = "1.0.A";
        }
        final TextView versionTxtTV = findViewById(R.id.lbINFOversion);
        versionTxtTV.setText("v." + wersja);
        // Enabling the height check only here means no adjustment is tried before the screen
        // content is filled in.
        blad_zewnetrzny = false;
    }

    public void ZamknijInformacje(final View view) {
        finish();
    }

    /**
     * Returns false instead of throwing when no installed app can handle the intent.
     */
    private boolean MyStartActivity(final Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        } catch (final ActivityNotFoundException e) {
            return false;
        }
    }

    private boolean isOnline() {
        try {
            final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network counts as offline, and any exception from the service also
            // yields false.
            return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (final Exception e) {
            return false;
        }
    }

    private void wyswietlToast(final String tresc) {
        Toast.makeText(this, tresc, Toast.LENGTH_SHORT).show();
    }

    //oceń apke
    public void UruchomRattingUrl(final View view) {
        //sprawdzam, czy będę mogł skorzystać z zewnętrzej aplikacji Google Play
        if (!isOnline()) {
            wyswietlToast(getResources().getString(R.string.BrakPolaczeniaZInternetem));
        } else {
            final Intent i = new Intent(Intent.ACTION_VIEW);
            // The store app's URI is tried first; if nothing handles it, the same listing is
            // opened as a web URL, and a toast appears only when both fail.
            i.setData(Uri.parse("market://details?id=pl.evrelio.soundstroboscope"));
            if (!MyStartActivity(i)) {
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=pl.evrelio.soundstroboscope"));
                if (!MyStartActivity(i))
                    //tu coś co informuje
                    Toast.makeText(this, R.string.NoAndroidMarketInfo, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
