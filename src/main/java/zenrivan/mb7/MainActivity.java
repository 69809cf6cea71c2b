/*
 * Runs the main list screen: it fetches entries for a country code, or for one entry id from a
 * launch intent, as JSON from a remote endpoint, turns them into WatchFace objects and shows them
 * in a RecyclerView through the static adapter, with sorting, favorites, text search and a
 * tri-state filter dialog. At startup onCreate requests permissions, connects the billing client
 * and, only when no remove-ads purchase is found, runs the User Messaging Platform consent flow.
 * That flow either starts Mobile Ads banners or switches the server query to a reduced operation.
 * Drawer picks, the default-country dialog and the saved preference all reach loadWatchfaces
 * through filterByCountry, which queues a LoadWatchfacesTask whose onPostExecute rebuilds the
 * adapter and re-sorts it with the stored sortOrder. Filters, colors, sortOrder and the adapter
 * are public static fields, so their values are shared beyond a single call.
 */
package zenrivan.mb7;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.CircleView;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.afollestad.materialdialogs.internal.ThemeSingleton;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.afollestad.materialdialogs.util.DialogUtils;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.common.collect.ImmutableList;
import com.mancj.materialsearchbar.MaterialSearchBar;

import it.beppi.tristatetogglebutton_library.TriStateToggleButton;

import me.drakeet.support.toast.ToastCompat;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zenrivan.mb7.security.KeyProvider;
import zenrivan.mb7.security.KeyStore;
import zenrivan.mb7.watchfaces.R;

/**
 * Besides being the screen, the activity acts as the adapter's DataChangeListener (subtitle
 * count), the ColorChooserDialog callback (theme colors), the search bar's action listener (empty
 * stubs) and the billing PurchasesUpdatedListener, whose callback is the method a(BillingResult,
 * List<Purchase>).
 */
public class MainActivity extends AppCompatActivity implements WatchFaceAdapter.DataChangeListener,
        ColorChooserDialog.ColorCallback, NavigationView.OnNavigationItemSelectedListener,
        MaterialSearchBar.OnSearchActionListener, PurchasesUpdatedListener {
    /**
     * favoriteItem, noAdsItem and searchItem are looked up in onCreateOptionsMenu and stay null
     * until the options menu has been inflated; the drawer listener, the favorites toggle and the
     * filter dialog call setIcon on them, so those paths expect the menu to exist first.
     */
    MenuItem favoriteItem;
    MenuItem noAdsItem;
    MenuItem searchItem;
    /**
     * Created in onCreate before the drawer listener, the theme load and the first list load read
     * it; it stores the default flag index, the column count, the theme colors, the filter toggle
     * string, the saved favorites and the installation type.
     */
    public WatchFacePrefs settings;
    /**
     * Holds the launch intent's "id" extra. A non-empty value marks a link launch: onCreate then
     * skips the saved country and loads only that id, and applyCountryFromPrefs also leaves the
     * list alone.
     */
    String watchfaceId;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ActionBarDrawerToggle drawerToggle;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    Integer viewType = 1;
    /**
     * Request key sent as the "id" form field: a country code from filterByCountry or an entry id
     * from openWatchfaceById. loadWatchfaces writes it before queuing the task, and doInBackground
     * reads it when the task actually runs.
     */
    String requestId = "";
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Static so that the static sortWatchfaces can reach it. onCreate creates one over the empty
     * list and every successful load replaces it, so code that reads MainActivity.adapter later,
     * such as the search TextWatcher, gets the newest instance.
     */
    public static WatchFaceAdapter adapter = null;
    /**
     * Backing list for the adapters; onPostExecute clears and refills it on each successful load,
     * so a failed load leaves the previous entries in place.
     */
    private ArrayList<WatchFace> watchfaces = new ArrayList<>();
    private List<String> skuList = null;
    /**
     * Result slot of LoadWatchfacesTask, reset to null at the start of each doInBackground; it
     * stays null after any network, JSON or server error.
     */
    JSONArray watchfaceJson = null;
    JSONArray cachedJson = null;
    /**
     * When true, doInBackground sends the "leggiSolo50MB7" operation instead of the full one. The
     * consent flow sets it false before asking and true when ads may not be requested.
     */
    public static boolean limitedToFifty = false;
    /**
     * Set true once consent allows ads; this class never sets it back to false.
     */
    public static boolean consentReady = false;
    KeyStore keyStore = new KeyStore();
    /**
     * Link-launch flag for the next query. doInBackground reads it, switches to the single-entry
     * operation and clears it, so only the first load after a link uses that operation and later
     * country loads go back to the normal ones.
     */
    public boolean openedFromLink = false;
    /**
     * Token passed to the adapter filter to show favorites; the favorites toggle sends filter("")
     * to leave that view.
     */
    public static String favoritesFilter = "PREFERITE";
    /**
     * Static handle used by the TextWatcher and by every country selection, each of which calls
     * searchBar.i().
     */
    public static MaterialSearchBar searchBar = null;
    /**
     * Set true on any search text change and false by each country selection.
     */
    public static boolean searchActive = false;
    /**
     * favoriteMode is the static flag; favoriteActive is the private on or off state behind the
     * heart icon. filterByCountry and openWatchfaceById clear favoriteMode, and picking any drawer
     * item clears favoriteActive and resets the icon.
     */
    public static boolean favoriteMode = false;
    private boolean favoriteActive = false;
    /**
     * Theme colors loaded in onCreate from settings in the order primary, secondary, text, and
     * replaced in onColorSelection; the random pick passes all three as extras to
     * WatchFaceActivity.
     */
    public static int primaryColor = 0;
    public static int secondaryColor = 0;
    public static int textColor = 0;
    /**
     * Last sort index used by sortWatchfaces, 0 to 6. Its start value 2 means a fresh process
     * sorts by publish date, newest first, and every load re-sorts with whatever value is stored.
     */
    public static int sortOrder = 2;
    /**
     * Assigned in onCreate before the first load. LoadWatchfacesTask calls cryptor.b on the princ1
     * resource to get the request URL and on the antep1 resource to get the thumbnail URL prefix,
     * so no load may start before it is set.
     */
    private m.a.a.b_2 cryptor;
    /**
     * Selects how the filter dialog reads its input: false reads the 27 tri-state toggles, true
     * reads the multi-choice indices. Every country selection sets it back to false.
     */
    public static boolean advancedSearch = false;
    public static boolean searchEnabled = false;
    /**
     * Code of the country list last requested, written next to every filterByCountry call.
     */
    private static String selectedCountry = "";
    public static ArrayList<?> cachedItems = new ArrayList<>();
    public static boolean pendingRedraw = false;
    public static boolean pendingSearch = false;
    private ConsentInformation consentInformation;
    private Float density;
    /**
     * True once a remove-ads purchase is seen, either in the startup purchase query or in a(...).
     * onPrepareOptionsMenu hides the purchase and GDPR entries while it is true, and the consent
     * path starts ads only while it is false.
     */
    public static boolean adsRemoved = false;
    public static boolean searchFlag = false;
    /**
     * Filter letters from the last filter dialog, stored without the "^F^" prefix; the search icon
     * shows the active-filter drawable while either is non-empty. Every country choice from the
     * drawer or the default dialog clears both.
     */
    public static String tagFilter = "";
    public static String nameFilter = "";
    /**
     * Set from the billing connection callbacks: true when the result's b() is 0, false in the
     * state listener's b() callback.
     */
    boolean billingReady = false;
    private BillingClient billingClient;
    private FrameLayout adContainer;
    private AdView adView;
    /**
     * Both storage permissions are requested together with request code 1, although
     * requestStoragePermission decides by checking only WRITE_EXTERNAL_STORAGE.
     */
    private static String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Eighteen fixed colors passed to the theme chooser as customColors; with user input turned
     * off, onColorSelection receives one of these ints.
     */
    int[] colorPalette = {Color.parseColor("#d50000"), Color.parseColor("#C51162"), Color.parseColor("#AA00FF"), Color.parseColor("#6200EA"), Color.parseColor("#304FFE"), Color.parseColor("#2962FF"), Color.parseColor("#0091EA"), Color.parseColor("#00B8D4"), Color.parseColor("#00BFA5"), Color.parseColor("#00C853"), Color.parseColor("#64DD17"), Color.parseColor("#AEEA00"), Color.parseColor("#FFD600"), Color.parseColor("#FFAB00"), Color.parseColor("#FF6D00"), Color.parseColor("#795548"), Color.parseColor("#DD2C00"), Color.parseColor("#263238")};
    /**
     * Flipped by the first initAds call through getAndSet, so MobileAds.initialize and the banner
     * setup run at most once per activity instance even if the consent path runs again.
     */
    private final AtomicBoolean adsInitialized = new AtomicBoolean(false);

    /**
     * Order inside onCreate matters: the billing connection starts first but answers later, then
     * permissions and views are set up, and the first list load comes last, after settings,
     * navigationView, cryptor and the adapter exist, because filterByCountry and
     * LoadWatchfacesTask use all of them.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);

        // From API 33 (TIRAMISU) only, POST_NOTIFICATIONS is handed to d.d.a.b_2; the callback
        // ignores the result, so the app behaves the same whether it is granted or not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            d.d.a.b_2.f(this)
                    .e("android.permission.POST_NOTIFICATIONS")
                    .k(new d.d.a.d_2.a_2() {
                        @Override
                        public void a(boolean granted, List<d.d.a.e.a_2> permissions) {
                            // nessuna azione sull'esito
                        }
                    });
        }

        // The billing client is built from this activity and is used afterwards for the purchase
        // query, product lookup, purchase launch and acknowledgement.
        billingClient = BillingClient.c(this).b().c(this).a();
        // billingClient.f takes the state listener: its a(...) callback carries a BillingResult
        // and its b() callback clears billingReady.
        billingClient.f(new BillingClientStateListener() {
            @Override
            public void b() {
                billingReady = false;
            }

            @Override
            public void a(BillingResult iVar) {
                // Only a result whose b() is 0 goes on. adsRemoved is reset first, so the purchase
                // query below alone decides whether ads are shown.
                if (iVar.b() == 0) {
                    billingReady = true;
                    adsRemoved = false;
                    // Queries purchases of type "inapp"; everything done with the answer is
                    // wrapped in runOnUiThread because it touches views, dialogs and the menu.
                    billingClient.e(QueryPurchasesParams.a()
                            .b("inapp")
                            .a(), new PurchasesResponseListener() {
                        @Override
                        public void a(BillingResult iVar, List<Purchase> list) {
                            runOnUiThread(() -> {
                                // With a null list nothing happens at all: no change to the ad
                                // container, no consent request and no menu refresh.
                                if (list != null) {
                                    for (int i = 0; i < list.size(); i++) {
                                        // A purchase counts when its b() is 1 and its e() contains
                                        // the remove-ads product id; one match anywhere in the
                                        // list sets adsRemoved.
                                        if (((Purchase) list.get(i)).b() == 1
                                                && ((Purchase) list.get(i)).e().contains("sample.mb7.remove.ads".toLowerCase(Locale.ROOT))) {
                                            adsRemoved = true;
                                        }
                                    }
                                    // Owners skip the consent request and ads entirely;
                                    // hideAdContainer also refreshes the options menu.
                                    if (adsRemoved) {
                                        hideAdContainer();
                                    } else {
                                        // Cleared before asking, so the reduced query is used only
                                        // when this consent round ends without ad permission.
                                        limitedToFifty = false;
                                        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                                                .setTagForUnderAgeOfConsent(false)
                                                .build();
                                        // consentInformation is assigned only on this path, so
                                        // with ads removed it stays null and
                                        // isPrivacyOptionsRequired returns false.
                                        consentInformation = UserMessagingPlatform.getConsentInformation(MainActivity.this);
                                        // requestConsentInfoUpdate takes a success callback, which
                                        // may show the form, and a failure callback, which only
                                        // logs.
                                        consentInformation.requestConsentInfoUpdate(
                                                MainActivity.this,
                                                params,
                                                () -> {
                                                    // mostro il modulo di consenso se necessario
                                                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(MainActivity.this, loadAndShowError -> {
                                                        // A form error is only logged; the ad decision below
                                                        // still runs with whatever consent state is stored.
                                                        if (loadAndShowError != null) {
                                                            Log.w("Errore consenso", String.format("%s: %s",
                                                                    loadAndShowError.getErrorCode(),
                                                                    loadAndShowError.getMessage()));
                                                        }
                                                        // Ads start only when canRequestAds() is true and either GDPR
                                                        // does not apply or the TCF strings grant the
                                                        // purposes that hasAdConsent checks.
                                                        if (consentInformation.canRequestAds() && (!isGdprApplies() || hasAdConsent())) {
                                                            // Ads may run, so the saved country is reloaded with
                                                            // limitedToFifty false and the banner setup is
                                                            // started.
                                                            consentReady = true;
                                                            applyCountryFromPrefs();
                                                            // adsRemoved is checked again because a purchase can
                                                            // arrive in a(...) while the consent form is on
                                                            // screen.
                                                            if (!adsRemoved) initAds();
                                                        } else {
                                                            // senza consenso limito l'elenco a 50 watchfaces
                                                            limitedToFifty = true;
                                                            // With consent missing, this dialog offers three
                                                            // ways on: accept the reduced list, reset consent
                                                            // and restart, or buy the remove-ads product.
                                                            new MaterialDialog.Builder(MainActivity.this)
                                                                    .e(false)
                                                                    .L(R.string.attenzione)
                                                                    .g(R.string.pubblicita)
                                                                    .G(R.string.ok)
                                                                    .D(new MaterialDialog.SingleButtonCallback() {
                                                                        @Override
                                                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                            // Reloads the saved country; limitedToFifty is
                                                                            // already true, so the reduced operation is sent.
                                                                            applyCountryFromPrefs();
                                                                        }
                                                                    })
                                                                    .x(R.string.chiedi_di_nuovo)
                                                                    .B(new MaterialDialog.SingleButtonCallback() {
                                                                        @Override
                                                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                            // Clearing the stored consent makes the form appear
                                                                            // again on the next start; the activity then
                                                                            // finishes and relaunches through the package's
                                                                            // launch intent. The menu_gdpr drawer entry runs the
                                                                            // same reset-and-restart sequence.
                                                                            consentInformation.reset();
                                                                            Intent launchIntent = getBaseContext().getPackageManager()
                                                                                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
                                                                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                            finish();
                                                                            startActivity(launchIntent);
                                                                        }
                                                                    })
                                                                    .z(R.string.premium_ads_incent)
                                                                    .C(new MaterialDialog.SingleButtonCallback() {
                                                                        @Override
                                                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                            // Purchase and reload start together; the reload
                                                                            // still uses the reduced operation, and a later
                                                                            // successful purchase hides the ads in a(...)
                                                                            // without changing limitedToFifty.
                                                                            launchRemoveAdsPurchase();
                                                                            applyCountryFromPrefs();
                                                                        }
                                                                    })
                                                                    .p(getResources().getDrawable(R.drawable.stop_ads))
                                                                    .I();
                                                        }
                                                    });
                                                },
                                                formError -> {
                                                    // A failed consent update is only logged: no form,
                                                    // no ads, consentReady keeps its value and
                                                    // limitedToFifty stays false.
                                                    Log.w("Errore consenso", String.format("%s: %s",
                                                            formError.getErrorCode(),
                                                            formError.getMessage()));
                                                });
                                        // Called right after the consent request is started rather
                                        // than when it finishes, so the menu is rebuilt with
                                        // whatever consent status exists at that moment.
                                        invalidateOptionsMenu();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Any other connection result only shows a toast; no purchase query, consent
                    // request or ad setup runs.
                    ToastCompat.makeText(MainActivity.this, "* PlayStore error *", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Both permission helpers only show a dialog when needed and return at once; the actual
        // request happens when the user taps OK, while onCreate carries on.
        requestLocationPermission();
        // BLUETOOTH_CONNECT is a runtime permission from API 31 (S), so it is requested first; on
        // older versions the adapter is switched on directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestBluetoothPermission();
        } else {
            setBluetoothEnabled(true);
        }

        // The density is kept in a field; getAdSize reads the display metrics again on its own.
        density = getScreenDensity();
        new d.f.a.a.b_2(this, "sample.mb7.watchfaces")
                .n()
                .m(0)
                .j(5)
                .k(5)
                .c(2)
                .d(getString(R.string.voto_app))
                .e(getString(R.string.never))
                .f(getString(R.string.nonAdesso))
                .g(getString(R.string.si))
                .l(getString(R.string.titolo))
                .a();
        // chiedo il permesso di salvare file su sdcard
        requestStoragePermission(this);
        settings = new WatchFacePrefs();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setContentInsetStartWithNavigation(0);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // A null tint list keeps each drawer icon, such as the flag drawables, in its own colors
        // instead of a uniform tint.
        navigationView.setItemIconTintList(null);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        setSupportActionBar(toolbar);
        // This activity receives the search bar's action callbacks, which are all empty; filtering
        // is driven by the TextWatcher added below.
        searchBar = (MaterialSearchBar) findViewById(R.id.searchBar);
        searchBar.setOnSearchActionListener(this);
        searchBar.setCardViewElevation(10);
        searchBar.addTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every keystroke refilters with the "^S^" prefix plus the full current text, e.g.
                // typing "ab" sends "^S^ab"; the static adapter is read each time, so a list
                // reloaded since then is the one filtered.
                adapter.getFilter().filter("^S^" + searchBar.getText());
                searchActive = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.w(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Handles every drawer entry. Country entries reload that country and clear all filters;
        // the others open screens, dialogs, the purchase flow or a consent reset. The drawer
        // closes afterwards in every case, and returning true marks the item as handled.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                int id = menuItem.getItemId();
                // se uscendo dal menu il cuore era selezionato lo tolgo
                favoriteActive = false;
                favoriteItem.setIcon(R.drawable.ic_favorite_black_24dp);

                switch (id) {

                    // Country entries share one pattern: reset the filter icon and both filter
                    // strings, leave advanced search, load the country, remember it, pass its flag
                    // to actionBar.x and call searchBar.i(). Unlike the default-country dialog
                    // they neither save a flag index nor call setCheckedItem, so a drawer pick
                    // lasts only for this session. menu_all sends "AL", the code flag index 0 also
                    // loads.
                    case R.id.menu_all:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("AL");
                        selectedCountry = "AL";
                        actionBar.x(R.drawable.flag_al);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "IT", the code flag index 1 loads in the saved-default
                    // paths.
                    case R.id.menu_it:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("IT");
                        selectedCountry = "IT";
                        actionBar.x(R.drawable.flag_it);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "EN", flag index 2.
                    case R.id.menu_en:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("EN");
                        selectedCountry = "EN";
                        actionBar.x(R.drawable.flag_en);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "EU", flag index 3.
                    case R.id.menu_eu:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("EU");
                        selectedCountry = "EU";
                        actionBar.x(R.drawable.flag_eu);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "RU", flag index 4.
                    case R.id.menu_ru:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("RU");
                        selectedCountry = "RU";
                        actionBar.x(R.drawable.flag_ru);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "PB", flag index 5.
                    case R.id.menu_pb:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("PB");
                        selectedCountry = "PB";
                        actionBar.x(R.drawable.flag_pb);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "ES", flag index 6.
                    case R.id.menu_es:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("ES");
                        selectedCountry = "ES";
                        actionBar.x(R.drawable.flag_es);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "DE", flag index 7.
                    case R.id.menu_de:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("DE");
                        selectedCountry = "DE";
                        actionBar.x(R.drawable.flag_de);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "FR", flag index 8.
                    case R.id.menu_fr:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("FR");
                        selectedCountry = "FR";
                        actionBar.x(R.drawable.flag_fr);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "PO", flag index 9.
                    case R.id.menu_po:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("PO");
                        selectedCountry = "PO";
                        actionBar.x(R.drawable.flag_po);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "CZ", flag index 10.
                    case R.id.menu_cz:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("CZ");
                        selectedCountry = "CZ";
                        actionBar.x(R.drawable.flag_cz);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "HU", flag index 11.
                    case R.id.menu_hu:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("HU");
                        selectedCountry = "HU";
                        actionBar.x(R.drawable.flag_hu);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "UC", flag index 12.
                    case R.id.menu_uc:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("UC");
                        selectedCountry = "UC";
                        actionBar.x(R.drawable.flag_uc);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "IN", flag index 13.
                    case R.id.menu_in:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("IN");
                        selectedCountry = "IN";
                        actionBar.x(R.drawable.flag_in);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "TU", flag index 14.
                    case R.id.menu_tu:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("TU");
                        selectedCountry = "TU";
                        actionBar.x(R.drawable.flag_tu);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "OL", flag index 15.
                    case R.id.menu_ol:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("OL");
                        selectedCountry = "OL";
                        actionBar.x(R.drawable.flag_ol);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "SK", flag index 16.
                    case R.id.menu_sk:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("SK");
                        selectedCountry = "SK";
                        actionBar.x(R.drawable.flag_sk);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "NO", flag index 17.
                    case R.id.menu_no:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("NO");
                        selectedCountry = "NO";
                        actionBar.x(R.drawable.flag_no);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "FI", flag index 18.
                    case R.id.menu_fi:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("FI");
                        selectedCountry = "FI";
                        actionBar.x(R.drawable.flag_fi);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "ET", flag index 19.
                    case R.id.menu_et:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("ET");
                        selectedCountry = "ET";
                        actionBar.x(R.drawable.flag_et);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "SV", flag index 20.
                    case R.id.menu_sv:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("SV");
                        selectedCountry = "SV";
                        actionBar.x(R.drawable.flag_sv);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "RO", flag index 21.
                    case R.id.menu_ro:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("RO");
                        selectedCountry = "RO";
                        actionBar.x(R.drawable.flag_ro);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "GR", flag index 22.
                    case R.id.menu_gr:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("GR");
                        selectedCountry = "GR";
                        actionBar.x(R.drawable.flag_gr);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "CI", flag index 23.
                    case R.id.menu_ci:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("CI");
                        selectedCountry = "CI";
                        actionBar.x(R.drawable.flag_ci);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "JP", flag index 24.
                    case R.id.menu_jp:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("JP");
                        selectedCountry = "JP";
                        actionBar.x(R.drawable.flag_jp);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "KO", flag index 25.
                    case R.id.menu_ko:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("KO");
                        selectedCountry = "KO";
                        actionBar.x(R.drawable.flag_ko);
                        searchBar.i();
                        searchActive = false;
                        break;

                    // Same steps with "TH", flag index 26, the last one.
                    case R.id.menu_th:
                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                        MainActivity.nameFilter = "";
                        MainActivity.tagFilter = "";
                        advancedSearch = false;
                        filterByCountry("TH");
                        selectedCountry = "TH";
                        actionBar.x(R.drawable.flag_th);
                        searchBar.i();
                        searchActive = false;
                        break;

                    case R.id.menu_help:
                        // Help and info open separate activities; the loaded list and its filters
                        // stay as they are.
                        Intent sezioneDaAprire = new Intent(MainActivity.this, zenrivan.mb7.tutorial.MainActivity.class);
                        startActivity(sezioneDaAprire);
                        break;

                    case R.id.menu_info:
                        Intent operazioneDaAprire = new Intent(MainActivity.this, AboutActivity.class);
                        startActivity(operazioneDaAprire);
                        break;

                    case R.id.menu_stop_ads:
                        // Starts the same remove-ads purchase as the toolbar's action_noads item.
                        launchRemoveAdsPurchase();
                        break;

                    case R.id.menu_privacy:
                        // Opens the privacy page in whichever app handles ACTION_VIEW for that
                        // URI.
                        Uri webpage = Uri.parse("https://privacy.example/home");
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(intent);
                        break;

                    // onPrepareOptionsMenu shows this entry only while ads are active and privacy
                    // options are required, the only case in which consentInformation has been
                    // assigned.
                    case R.id.menu_gdpr:
                        // azzero il consenso e riavvio l'app
                        consentInformation.reset();
                        Intent launchIntent = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        finish();
                        startActivity(launchIntent);
                        break;

                    case R.id.menu_scelta_tipo_visualizzazione:
                        // Offers one or two columns. The chosen position plus one is both saved
                        // and used as the grid span: position 0 gives 1 column, position 1 gives
                        // 2, and onCreate builds a two-column grid only for a stored 2.
                        MaterialSimpleListAdapter listAdapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
                            @Override
                            public void onMaterialListItemSelected(MaterialDialog dialog, int which, MaterialSimpleListItem itemView) {
                                MainActivity.this.settings.getFlagIndex(MainActivity.this);
                                MainActivity.this.settings.setVisualizationType(MainActivity.this, which + 1);
                                // aggiorno la visualizzazione in base a quanto ho trovato, 2= griglia 1=lista
                                recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.this, ((which + 1))));
                                recyclerView.setAdapter(MainActivity.adapter); // set the Adapter to RecyclerView
                                dialog.dismiss();
                            }
                        });
                        // Position 0 ("1 WF") and position 1 ("2 WFs") become span 1 and span 2
                        // through which + 1.
                        listAdapter.f(new MaterialSimpleListItem.Builder(MainActivity.this).d("1 WF").e(R.drawable.una_wf).a(-1).b());
                        listAdapter.f(new MaterialSimpleListItem.Builder(MainActivity.this).d("2 WFs").e(R.drawable.due_wf).a(-1).b());
                        new MaterialDialog.Builder(MainActivity.this).L(R.string.numeroWF).a(listAdapter, null).I();
                        break;

                    case R.id.menu_scelta_lingua_default:
                        // Saves the picked position as the default flag index and loads that
                        // country at once; unlike the drawer entries it also marks the drawer item
                        // as checked.
                        MaterialSimpleListAdapter adapter1 = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
                            @Override
                            public void onMaterialListItemSelected(MaterialDialog dialog, int which, MaterialSimpleListItem itemView) {
                                // The position in adapter1 is stored as it is, so the order of the
                                // items added below defines the meaning of every saved flag index.
                                settings.setFlagIndex(MainActivity.this, which);
                                searchBar.i();
                                searchActive = false;
                                switch (which) {
                                    // Index 0 is the first item added below (R.string.all); a
                                    // saved 0 loads "AL" in onCreate and applyCountryFromPrefs as
                                    // well.
                                    case 0:
                                        filterByCountry("AL");
                                        selectedCountry = "AL";
                                        actionBar.x(R.drawable.flag_al);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_all);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 1 is the second item added below, R.string.italia.
                                    case 1:
                                        filterByCountry("IT");
                                        selectedCountry = "IT";
                                        actionBar.x(R.drawable.flag_it);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_it);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 2 is the third item, R.string.inglese.
                                    case 2:
                                        filterByCountry("EN");
                                        selectedCountry = "EN";
                                        actionBar.x(R.drawable.flag_en);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_en);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 3 is the fourth item, R.string.euro.
                                    case 3:
                                        filterByCountry("EU");
                                        selectedCountry = "EU";
                                        actionBar.x(R.drawable.flag_eu);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_eu);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 4 is the fifth item, R.string.russia.
                                    case 4:
                                        filterByCountry("RU");
                                        selectedCountry = "RU";
                                        actionBar.x(R.drawable.flag_ru);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_ru);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 5 is the sixth item, R.string.brasile.
                                    case 5:
                                        filterByCountry("PB");
                                        selectedCountry = "PB";
                                        actionBar.x(R.drawable.flag_pb);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_pb);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 6 is the seventh item, R.string.spagna.
                                    case 6:
                                        filterByCountry("ES");
                                        selectedCountry = "ES";
                                        actionBar.x(R.drawable.flag_es);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_es);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 7 is the eighth item, R.string.germania.
                                    case 7:
                                        filterByCountry("DE");
                                        selectedCountry = "DE";
                                        actionBar.x(R.drawable.flag_de);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_de);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 8 is the ninth item, R.string.francia.
                                    case 8:
                                        filterByCountry("FR");
                                        selectedCountry = "FR";
                                        actionBar.x(R.drawable.flag_fr);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_fr);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 9 is the tenth item, R.string.polonia.
                                    case 9:
                                        filterByCountry("PO");
                                        selectedCountry = "PO";
                                        actionBar.x(R.drawable.flag_po);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_po);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 10 is the eleventh item, R.string.cechia.
                                    case 10:
                                        filterByCountry("CZ");
                                        selectedCountry = "CZ";
                                        actionBar.x(R.drawable.flag_cz);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_cz);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 11 is the twelfth item, R.string.ungheria.
                                    case 11:
                                        filterByCountry("HU");
                                        selectedCountry = "HU";
                                        actionBar.x(R.drawable.flag_hu);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_hu);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 12 is the thirteenth item, R.string.ucraina.
                                    case 12:
                                        filterByCountry("UC");
                                        selectedCountry = "UC";
                                        actionBar.x(R.drawable.flag_uc);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_uc);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 13 is the fourteenth item, R.string.indonesia.
                                    case 13:
                                        filterByCountry("IN");
                                        selectedCountry = "IN";
                                        actionBar.x(R.drawable.flag_in);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_in);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 14 is the fifteenth item, R.string.turchia.
                                    case 14:
                                        filterByCountry("TU");
                                        selectedCountry = "TU";
                                        actionBar.x(R.drawable.flag_tu);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_tu);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 15 is the sixteenth item, R.string.olanda.
                                    case 15:
                                        filterByCountry("OL");
                                        selectedCountry = "OL";
                                        actionBar.x(R.drawable.flag_ol);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_ol);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 16 is the seventeenth item, R.string.slovacchia.
                                    case 16:
                                        filterByCountry("SK");
                                        selectedCountry = "SK";
                                        actionBar.x(R.drawable.flag_sk);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_sk);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 17 is the eighteenth item, R.string.norvegia.
                                    case 17:
                                        filterByCountry("NO");
                                        selectedCountry = "NO";
                                        actionBar.x(R.drawable.flag_no);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_no);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 18 is the nineteenth item, R.string.finlandia.
                                    case 18:
                                        filterByCountry("FI");
                                        selectedCountry = "FI";
                                        actionBar.x(R.drawable.flag_fi);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_fi);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 19 is the twentieth item, R.string.estonia.
                                    case 19:
                                        filterByCountry("ET");
                                        selectedCountry = "ET";
                                        actionBar.x(R.drawable.flag_et);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_et);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 20 is the twenty-first item, R.string.svezia.
                                    case 20:
                                        filterByCountry("SV");
                                        selectedCountry = "SV";
                                        actionBar.x(R.drawable.flag_sv);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_sv);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 21 is the twenty-second item, R.string.romania.
                                    case 21:
                                        filterByCountry("RO");
                                        selectedCountry = "RO";
                                        actionBar.x(R.drawable.flag_ro);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_ro);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 22 is the twenty-third item, R.string.grecia.
                                    case 22:
                                        filterByCountry("GR");
                                        selectedCountry = "GR";
                                        actionBar.x(R.drawable.flag_gr);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_gr);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 23 is the twenty-fourth item, R.string.cina.
                                    case 23:
                                        filterByCountry("CI");
                                        selectedCountry = "CI";
                                        actionBar.x(R.drawable.flag_ci);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_ci);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 24 is the twenty-fifth item, R.string.giappone.
                                    case 24:
                                        filterByCountry("JP");
                                        selectedCountry = "JP";
                                        actionBar.x(R.drawable.flag_jp);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_jp);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 25 is the twenty-sixth item, R.string.corea.
                                    case 25:
                                        filterByCountry("KO");
                                        selectedCountry = "KO";
                                        actionBar.x(R.drawable.flag_ko);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_ko);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;

                                    // Index 26 is the last item, R.string.thailandia.
                                    case 26:
                                        filterByCountry("TH");
                                        selectedCountry = "TH";
                                        actionBar.x(R.drawable.flag_th);
                                        advancedSearch = false;
                                        navigationView.setCheckedItem(R.id.menu_th);
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        nameFilter = "";
                                        tagFilter = "";
                                        break;
                                }
                                // dismiss runs after the switch for every position, even one no
                                // case handles.
                                dialog.dismiss();
                            }
                        });
                        // Items are added in flag-index order, 0 to 26. Inserting or moving one
                        // shifts every saved index after it, so this switch, the one in onCreate
                        // and the one in applyCountryFromPrefs must change together.
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.all)
                                        .e(R.drawable.flag_al)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.italia)
                                        .e(R.drawable.flag_it)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.inglese)
                                        .e(R.drawable.flag_en)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.euro)
                                        .e(R.drawable.flag_eu)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.russia)
                                        .e(R.drawable.flag_ru)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.brasile)
                                        .e(R.drawable.flag_pb)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.spagna)
                                        .e(R.drawable.flag_es)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.germania)
                                        .e(R.drawable.flag_de)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.francia)
                                        .e(R.drawable.flag_fr)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.polonia)
                                        .e(R.drawable.flag_po)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.cechia)
                                        .e(R.drawable.flag_cz)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.ungheria)
                                        .e(R.drawable.flag_hu)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.ucraina)
                                        .e(R.drawable.flag_uc)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.indonesia)
                                        .e(R.drawable.flag_in)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.turchia)
                                        .e(R.drawable.flag_tu)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.olanda)
                                        .e(R.drawable.flag_ol)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.slovacchia)
                                        .e(R.drawable.flag_sk)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.norvegia)
                                        .e(R.drawable.flag_no)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.finlandia)
                                        .e(R.drawable.flag_fi)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.estonia)
                                        .e(R.drawable.flag_et)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.svezia)
                                        .e(R.drawable.flag_sv)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.romania)
                                        .e(R.drawable.flag_ro)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.grecia)
                                        .e(R.drawable.flag_gr)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.cina)
                                        .e(R.drawable.flag_ci)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.giappone)
                                        .e(R.drawable.flag_jp)
                                        .a(-1).b());
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.corea)
                                        .e(R.drawable.flag_ko)
                                        .a(-1).b());
                        // Twenty-seventh and last item, position 26, matched by case 26 in all
                        // three switches.
                        adapter1.f(
                                new MaterialSimpleListItem.Builder(MainActivity.this)
                                        .c(R.string.thailandia)
                                        .e(R.drawable.flag_th)
                                        .a(-1).b());
                        new MaterialDialog.Builder(MainActivity.this).L(R.string.bandiera_predefinita)
                                .a(adapter1, null).I();
                        break;

                    case R.id.menu_app:
                        // alla fine della selezione la scrivo nelle preferenze
                        new MaterialDialog.Builder(MainActivity.this)
                                .L(R.string.applicazione)
                                .k(R.layout.scelta_metodo, true)
                                .G(R.string.ok)
                                .D((dialog, which) -> {
                                    View choiceView = dialog.getCustomView();
                                    RadioButton radioMifit = choiceView.findViewById(R.id.radioMifit);
                                    RadioButton radioAmazfit = choiceView.findViewById(R.id.radioAmazfit);
                                    // Only radioMifit is tested: checked saves installation type
                                    // 1, and any other state, such as radioAmazfit being checked,
                                    // saves 3.
                                    if (radioMifit.isChecked()) {
                                        settings.setInstallationType(MainActivity.this, 1);
                                    } else {
                                        settings.setInstallationType(MainActivity.this, 3);
                                    }
                                }).I();
                        break;

                    case R.id.menu_tema:
                        // The current colors are reapplied before the chooser opens. The chosen
                        // color arrives in onColorSelection(ColorChooserDialog, int).
                        MainActivity.this.applyThemeColors(primaryColor, secondaryColor);
                        // accentMode(false) sends picks to the theme branch of onColorSelection,
                        // and with user input off only colorPalette entries can be chosen.
                        new ColorChooserDialog.Builder(MainActivity.this, R.string.color_palette)
                                .titleSub(R.string.scegli_colore)
                                .accentMode(false)
                                .allowUserColorInput(false)
                                .customColors(colorPalette, null)
                                .doneButton(R.string.md_done_label)
                                .cancelButton(R.string.cancel)
                                .backButton(R.string.back)
                                .dynamicButtonColor(true)
                                .show(MainActivity.this);
                        break;

                    default:
                        break;
                }

                // Closing the drawers runs for every entry, including help, info and the dialog
                // entries.
                drawerLayout.closeDrawers();
                return true;
            }
        });

        // cryptor is built from the KeyProvider passphrase plus two further fixed arguments; it is
        // assigned here, before the first load below, because LoadWatchfacesTask calls cryptor.b
        // in both doInBackground and onPostExecute.
        cryptor = m.a.a.b_2.c(KeyProvider.getPassphrase(getApplicationContext()), "SALT_PLACEHOLDER", new byte[16]);
        // sistemo il drawer layout
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_toggle_open, R.string.drawer_toggle_close);
        // syncState aligns the toggle's icon with the drawer's current state, and registering the
        // toggle as a drawer listener keeps it in step with later opening and closing.
        drawerToggle.syncState();
        drawerLayout.addDrawerListener(drawerToggle);

        // A stored visualization type of 2 gives a two-column grid; any other value, 1 included,
        // gives one column.
        if (settings.getVisualizationType(this) == 2) {
            // visualizzazione in griglia
            layoutManager = new GridLayoutManager(this, 2);
        } else {
            // visualizzazione in lista
            layoutManager = new GridLayoutManager(this, 1);
        }

        recyclerView.setLayoutManager(layoutManager);
        // The first adapter wraps the still-empty watchfaces list; LoadWatchfacesTask replaces it
        // once data arrives.
        adapter = new WatchFaceAdapter(watchfaces, this);
        recyclerView.setAdapter(adapter); // set the Adapter to RecyclerView

        TextView messagggio = (TextView) findViewById(R.id.tv_no_data);

        // The list is still empty here, so the no-data text shows until a successful load hides it
        // in onPostExecute.
        if (adapter == null || adapter.getFilteredItems().size() == 0) {
            messagggio.setVisibility(View.VISIBLE);
        } else {
            messagggio.setVisibility(View.INVISIBLE);
        }

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swip_refresh);
        swipeRefresh.setRefreshing(false);
        // The swipe gesture is disabled, so the refresh listener below runs only while the layout
        // is enabled.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // aggiorno la pagina in svipe
            @Override
            public void onRefresh() {
                // refreshWatchfaces only waits and redraws; it fetches no new data.
                refreshWatchfaces();
            }
        });

        // verifico le preferenze
        ArrayList<Integer> theme = new ArrayList<>();
        // The stored list must hold at least 3 entries: index 0 primary, 1 secondary, 2 text
        // color. This is the order in which onColorSelection(ColorChooserDialog, int) saves them.
        theme = settings.getThemeColors(this);
        primaryColor = theme.get(0);
        secondaryColor = theme.get(1);
        textColor = theme.get(2);
        // Applies the stored colors to the action bar, system bars and drawer header before any
        // list appears.
        applyThemeColors(primaryColor, secondaryColor);

        // allo start dell'app controllo se vengo aperto da link esterno
        // nel caso carico la singola watchface con i dati passati dall'intent

        Intent thisIntent = getIntent();
        // An "id" extra in the launch intent marks a start from a link.
        watchfaceId = thisIntent.getStringExtra("id");

        if (watchfaceId == null || watchfaceId.equals("")) {
            // apro normalmente con il listato della nazione in base a quanto prima indicato
            openedFromLink = false;
            // The saved flag index picks the country with the same 0 to 26 mapping as the
            // default-country dialog; -1 or any value above 26 loads nothing. Unlike the dialog,
            // these cases leave nameFilter, tagFilter and the filter icon untouched.
            int w=settings.getFlagIndex(MainActivity.this);
            //dopo tutte le verifiche scrivo nel titolo
            if (w != -1) {
                // These 27 cases mirror the ones in applyCountryFromPrefs; a change to one mapping
                // needs the same change there, in the dialog switch and in the adapter1 item
                // order.
                switch (w) {
                    case 0:
                        filterByCountry("AL");
                        selectedCountry = "AL";
                        actionBar.x(R.drawable.flag_al);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_all);
                        break;

                    case 1:
                        filterByCountry("IT");
                        selectedCountry = "IT";
                        actionBar.x(R.drawable.flag_it);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_it);
                        break;

                    case 2:
                        filterByCountry("EN");
                        selectedCountry = "EN";
                        actionBar.x(R.drawable.flag_en);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_en);
                        break;

                    case 3:
                        filterByCountry("EU");
                        selectedCountry = "EU";
                        actionBar.x(R.drawable.flag_eu);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_eu);
                        break;

                    case 4:
                        filterByCountry("RU");
                        selectedCountry = "RU";
                        actionBar.x(R.drawable.flag_ru);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_ru);
                        break;

                    case 5:
                        filterByCountry("PB");
                        selectedCountry = "PB";
                        actionBar.x(R.drawable.flag_pb);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_pb);
                        break;

                    case 6:
                        filterByCountry("ES");
                        selectedCountry = "ES";
                        actionBar.x(R.drawable.flag_es);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_es);
                        break;

                    case 7:
                        filterByCountry("DE");
                        selectedCountry = "DE";
                        actionBar.x(R.drawable.flag_de);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_de);
                        break;

                    case 8:
                        filterByCountry("FR");
                        selectedCountry = "FR";
                        actionBar.x(R.drawable.flag_fr);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_fr);
                        break;

                    case 9:
                        filterByCountry("PO");
                        selectedCountry = "PO";
                        actionBar.x(R.drawable.flag_po);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_po);
                        break;

                    case 10:
                        filterByCountry("CZ");
                        selectedCountry = "CZ";
                        actionBar.x(R.drawable.flag_cz);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_cz);
                        break;

                    case 11:
                        filterByCountry("HU");
                        selectedCountry = "HU";
                        actionBar.x(R.drawable.flag_hu);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_hu);
                        break;

                    case 12:
                        filterByCountry("UC");
                        selectedCountry = "UC";
                        actionBar.x(R.drawable.flag_uc);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_uc);
                        break;

                    case 13:
                        filterByCountry("IN");
                        selectedCountry = "IN";
                        actionBar.x(R.drawable.flag_in);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_in);
                        break;

                    case 14:
                        filterByCountry("TU");
                        selectedCountry = "TU";
                        actionBar.x(R.drawable.flag_tu);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_tu);
                        break;

                    case 15:
                        filterByCountry("OL");
                        selectedCountry = "OL";
                        actionBar.x(R.drawable.flag_ol);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_ol);
                        break;

                    case 16:
                        filterByCountry("SK");
                        selectedCountry = "SK";
                        actionBar.x(R.drawable.flag_sk);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_sk);
                        break;

                    case 17:
                        filterByCountry("NO");
                        selectedCountry = "NO";
                        actionBar.x(R.drawable.flag_no);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_no);
                        break;

                    case 18:
                        filterByCountry("FI");
                        selectedCountry = "FI";
                        actionBar.x(R.drawable.flag_fi);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_fi);
                        break;

                    case 19:
                        filterByCountry("ET");
                        selectedCountry = "ET";
                        actionBar.x(R.drawable.flag_et);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_et);
                        break;

                    case 20:
                        filterByCountry("SV");
                        selectedCountry = "SV";
                        actionBar.x(R.drawable.flag_sv);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_sv);
                        break;

                    case 21:
                        filterByCountry("RO");
                        selectedCountry = "RO";
                        actionBar.x(R.drawable.flag_ro);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_ro);
                        break;

                    case 22:
                        filterByCountry("GR");
                        selectedCountry = "GR";
                        actionBar.x(R.drawable.flag_gr);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_gr);
                        break;

                    case 23:
                        filterByCountry("CI");
                        selectedCountry = "CI";
                        actionBar.x(R.drawable.flag_ci);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_ci);
                        break;

                    case 24:
                        filterByCountry("JP");
                        selectedCountry = "JP";
                        actionBar.x(R.drawable.flag_jp);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_jp);
                        break;

                    case 25:
                        filterByCountry("KO");
                        selectedCountry = "KO";
                        actionBar.x(R.drawable.flag_ko);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_ko);
                        break;

                    case 26:
                        filterByCountry("TH");
                        selectedCountry = "TH";
                        actionBar.x(R.drawable.flag_th);
                        advancedSearch = false;
                        navigationView.setCheckedItem(R.id.menu_th);
                        break;
                }
            }

        } else {
            // openedFromLink is consumed by the next doInBackground, which then sends the
            // single-entry operation.
            openedFromLink = true;
            watchfaceId = thisIntent.getStringExtra("id");
        }

        // se da link apro direttamente la watchface relativa
        if (watchfaceId != null) {
            if (!watchfaceId.equals("")) {
                // Only a link launch reaches this call; the link id takes the place of a country
                // code as requestId.
                openWatchfaceById(watchfaceId);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // Keeps the three toolbar items so other handlers can swap their icons later; returning
        // true shows the menu.
        favoriteItem = menu.findItem(R.id.action_favorite);
        noAdsItem = menu.findItem(R.id.action_noads);
        searchItem = menu.findItem(R.id.action_search);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // con l'elenco vuoto (es. dopo un problema di rete) permetto solo l'acquisto senza pubblicità
        if ((adapter != null && adapter.getFilteredItems().size() != 0) || (item.getItemId() == R.id.action_noads)) {
            switch (item.getItemId()) {
                case R.id.action_favorite:
                    // favoriteMode is set before the check, so it ends up true only when favorites
                    // are switched on; switching them off resets it in the first branch.
                    favoriteMode = true;
                    // se attivo i preferiti spengo la ricerca eventualmente accesa
                    searchBar.i();
                    if (favoriteActive) {
                        favoriteActive = false;
                        favoriteMode = false;
                        favoriteItem.setIcon(R.drawable.ic_favorite_black_24dp);
                        adapter.getFilter().filter("");
                    } else {
                        favoriteActive = true;
                        favoriteItem.setIcon(R.drawable.ic_favorite_red_24dp);
                        adapter.getFilter().filter(favoritesFilter);
                    }
                    return true;
                case R.id.action_random:
                    // richiamo una WF a caso
                    int max = adapter.getItemCount();
                    Random random = new Random();
                    // nextInt(max) gives 0 to max - 1, e.g. with 3 items 0, 1 or 2. max comes from
                    // getItemCount while the entry comes from getFilteredItems, so both must
                    // report the same count.
                    int randomInteger = random.nextInt(max);
                    WatchFace watchface = (WatchFace) adapter.getFilteredItems().get(randomInteger);
                    Intent sezioneDaAprire = new Intent(this, WatchFaceActivity.class);
                    // WatchFaceActivity receives the entry's fields plus the three theme colors as
                    // extras under these keys.
                    sezioneDaAprire.putExtra("WATCHFACE_CARATTERISTICHE", watchface.getFeatures());
                    sezioneDaAprire.putExtra("WATCHFACE_TAGS", watchface.getTags());
                    sezioneDaAprire.putExtra("WATCHFACE_AUTORE", watchface.getAuthor());
                    sezioneDaAprire.putExtra("WATCHFACE_URL", watchface.getUrl());
                    sezioneDaAprire.putExtra("WATCHFACE_NAZIONE", watchface.getCountryCode());
                    sezioneDaAprire.putExtra("WATCHFACE_NOME", watchface.getName());
                    sezioneDaAprire.putExtra("COLORE_PRIMARIO", primaryColor);
                    sezioneDaAprire.putExtra("COLORE_SECONDARIO", secondaryColor);
                    sezioneDaAprire.putExtra("COLORE_TESTO", textColor);
                    startActivity(sezioneDaAprire);
                    break;
                case R.id.action_noads:
                    launchRemoveAdsPurchase();
                    break;
                case R.id.action_sort:
                    // The chooser gets the current sortOrder along with the callback; choosing
                    // index n calls sortWatchfaces(n), which also stores n as the new sortOrder.
                    // The R.array.ordinamento_per entries must follow the case order 0 to 6 of
                    // sortWatchfaces.
                    new MaterialDialog.Builder(this)
                            .L(R.string.ordinamento)
                            .r(R.array.ordinamento_per)
                            .P(MainActivity.secondaryColor)
                            .E(MainActivity.secondaryColor)
                            .u(MainActivity.sortOrder, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                    sortWatchfaces(which);
                                    return false;
                                }
                            }).G(R.string.ok)
                            .I();
                    break;
                case R.id.action_search:
                    // The dialog is only built here with c(); its toggles are restored from
                    // settings below, which needs the custom view to exist, and show() comes after
                    // that.
                    MaterialDialog filterDialog = new MaterialDialog.Builder(MainActivity.this)
                            .P(primaryColor)
                            .k(R.layout.custom_filtri, true)
                            .v(MainActivity.secondaryColor)
                            .d(MainActivity.secondaryColor)
                            .E(MainActivity.primaryColor)
                            .L(R.string.app_name)
                            .t(null, new MaterialDialog.ListCallbackMultiChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                    // devo andare a leggere i valori nelle toggles per tutti i 27 valori
                                    // e recuperarli per passarli al filtro MIO di ricerca
                                    String nameFilter = "^F^";
                                    String tagFilter = "";
                                    // tasti records each toggle as one digit, 2 for on, 1 for mid
                                    // and 0 for off, joined by "-" in toggle order; it is saved to
                                    // settings and read back the next time the dialog opens.
                                    String tasti = "";
                                    View o = dialog.getCustomView();
                                    // Toggle mode: on adds the toggle's letter to nameFilter, off
                                    // adds it to tagFilter, mid adds nothing. Example: toggle 1
                                    // on, toggle 2 off and the rest mid give nameFilter "^F^B|",
                                    // tagFilter "A|" and tasti "2-0-1-1-...-1".
                                    if (!advancedSearch) {
                                        // Toggle 1 carries "B", the same letter as list index 0 in
                                        // advanced mode.
                                        TriStateToggleButton toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num1);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "B|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "B|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 2 carries "A", list index 1.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num2);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "A|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "A|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 3 carries "1", list index 2.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num3);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "1" + "|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "1" + "|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 4 carries "2", list index 3.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num4);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "2" + "|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "2" + "|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 5 carries "C", list index 4.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num5);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "C|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "C|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 6 carries "G", list index 5.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num6);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "G|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "G|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 7 carries "F", list index 6.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num7);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "F|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "F|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 8 carries "E", list index 7.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num8);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "E|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "E|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 9 carries "H", list index 8.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num9);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "H|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "H|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 10 carries "J", list index 9.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num10);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "J|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "J|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 11 carries "D", list index 10.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num11);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "D|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "D|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 12 carries "K", list index 11.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num12);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "K|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "K|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 13 carries "N", list index 12.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num13);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "N|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "N|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 14 carries "M", list index 13.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num14);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "M|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "M|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 15 carries "V", list index 14.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num15);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "V|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "V|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 16 carries "W", list index 15.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num16);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "W|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "W|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 17 carries "T", list index 16.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num17);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "T|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "T|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 18 carries "3", list index 17.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num18);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "3" + "|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "3" + "|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 19 carries "4", list index 18.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num19);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "4" + "|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "4" + "|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 20 carries "5", list index 19.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num20);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "5" + "|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "5" + "|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 21 carries "6", list index 20.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num21);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "6" + "|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "6" + "|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 22 carries "7", list index 21.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num22);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "7" + "|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "7" + "|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 23 carries "8", list index 22.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num23);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "8" + "|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "8" + "|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 24 carries "9", list index 23.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num24);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "9" + "|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "9" + "|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 25 carries "0", list index 24.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num25);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "0" + "|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "0" + "|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 26 carries "Z", a letter no list index produces;
                                        // list index 25 gives "O" instead.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num26);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "Z|";
                                                tasti = tasti + "2" + "-";
                                                break;
                                            case mid:
                                                tasti = tasti + "1" + "-";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "Z|";
                                                tasti = tasti + "0" + "-";
                                                break;
                                        }
                                        // Toggle 27 carries "Y", also absent from list mode. It
                                        // appends its digit without a trailing "-", so tasti holds
                                        // 27 digits with 26 separators and splits back into
                                        // exactly 27 pieces.
                                        toggle = (TriStateToggleButton) o.findViewById(R.id.toggle_num27);
                                        switch (toggle.getToggleStatus()) {
                                            case on:
                                                nameFilter = nameFilter + "Y|";
                                                tasti = tasti + "2";
                                                break;
                                            case mid:
                                                tasti = tasti + "1";
                                                break;
                                            case off:
                                                tagFilter = tagFilter + "Y|";
                                                tasti = tasti + "0";
                                                break;
                                        }
                                    } else {
                                        // è una selezione multipla sui valori della lista
                                        if (Arrays.asList(which).contains(0)) {
                                            nameFilter = nameFilter + "B|";
                                        }
                                        if (Arrays.asList(which).contains(1)) {
                                            nameFilter = nameFilter + "A|";
                                        }
                                        if (Arrays.asList(which).contains(2)) {
                                            nameFilter = nameFilter + "1|";
                                        }
                                        if (Arrays.asList(which).contains(3)) {
                                            nameFilter = nameFilter + "2|";
                                        }
                                        if (Arrays.asList(which).contains(4)) {
                                            nameFilter = nameFilter + "C|";
                                        }
                                        if (Arrays.asList(which).contains(5)) {
                                            nameFilter = nameFilter + "G|";
                                        }
                                        if (Arrays.asList(which).contains(6)) {
                                            nameFilter = nameFilter + "F|";
                                        }
                                        if (Arrays.asList(which).contains(7)) {
                                            nameFilter = nameFilter + "E|";
                                        }
                                        if (Arrays.asList(which).contains(8)) {
                                            nameFilter = nameFilter + "H|";
                                        }
                                        if (Arrays.asList(which).contains(9)) {
                                            nameFilter = nameFilter + "J|";
                                        }
                                        if (Arrays.asList(which).contains(10)) {
                                            nameFilter = nameFilter + "D|";
                                        }
                                        if (Arrays.asList(which).contains(11)) {
                                            nameFilter = nameFilter + "K|";
                                        }
                                        if (Arrays.asList(which).contains(12)) {
                                            nameFilter = nameFilter + "N|";
                                        }
                                        if (Arrays.asList(which).contains(13)) {
                                            nameFilter = nameFilter + "M|";
                                        }
                                        if (Arrays.asList(which).contains(14)) {
                                            nameFilter = nameFilter + "V|";
                                        }
                                        if (Arrays.asList(which).contains(15)) {
                                            nameFilter = nameFilter + "W|";
                                        }
                                        if (Arrays.asList(which).contains(16)) {
                                            nameFilter = nameFilter + "T|";
                                        }
                                        if (Arrays.asList(which).contains(17)) {
                                            nameFilter = nameFilter + "3|";
                                        }
                                        if (Arrays.asList(which).contains(18)) {
                                            nameFilter = nameFilter + "4|";
                                        }
                                        if (Arrays.asList(which).contains(19)) {
                                            nameFilter = nameFilter + "5|";
                                        }
                                        if (Arrays.asList(which).contains(20)) {
                                            nameFilter = nameFilter + "6|";
                                        }
                                        if (Arrays.asList(which).contains(21)) {
                                            nameFilter = nameFilter + "7|";
                                        }
                                        if (Arrays.asList(which).contains(22)) {
                                            nameFilter = nameFilter + "8|";
                                        }
                                        if (Arrays.asList(which).contains(23)) {
                                            nameFilter = nameFilter + "9|";
                                        }
                                        if (Arrays.asList(which).contains(24)) {
                                            nameFilter = nameFilter + "0|";
                                        }
                                        // Indices 25 to 28 give "O", "P", "Q" and "R", letters
                                        // that no toggle produces.
                                        if (Arrays.asList(which).contains(25)) {
                                            nameFilter = nameFilter + "O|";
                                        }
                                        if (Arrays.asList(which).contains(26)) {
                                            nameFilter = nameFilter + "P|";
                                        }
                                        if (Arrays.asList(which).contains(27)) {
                                            nameFilter = nameFilter + "Q|";
                                        }
                                        if (Arrays.asList(which).contains(28)) {
                                            nameFilter = nameFilter + "R|";
                                        }
                                     }
                                    searchFlag = false;
                                    // Drops the three-character "^F^" prefix before storing, e.g.
                                    // "^F^B|1|" becomes "B|1|"; with nothing selected the static
                                    // becomes empty.
                                    MainActivity.nameFilter = nameFilter.substring(3, nameFilter.length());
                                    MainActivity.tagFilter = tagFilter;
                                    // The digit string is saved in both modes.
                                    settings.setToggleBip(MainActivity.this, tasti);
                                    // The search icon switches to the active-filter drawable
                                    // whenever either filter string is non-empty.
                                    if ((MainActivity.nameFilter.equals("")) && (MainActivity.tagFilter.equals("")))
                                        searchItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                    else
                                        searchItem.setIcon(R.drawable.ic_filtro_attivo);
                                    adapter.getFilter().filter(nameFilter + "\u00a7" + tagFilter);
                                    return true;
                                }
                            })
                            .G(R.string.ricerca)
                            .c();

                    // Restores toggle states from the saved digit string, one piece per toggle in
                    // order; pieces after the 27th are ignored, and each piece must parse as an
                    // integer, since Integer.parseInt throws otherwise.
                    String currentValue = settings.getToggleBip(this);
                    String[] s = currentValue.split("-");
                    View myRadioView = filterDialog.getCustomView();
                    for (int i = 0; i < s.length; i++) {
                        switch (i) {
                            case 0:
                                TriStateToggleButton toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num1);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 1:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num2);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 2:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num3);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 3:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num4);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 4:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num5);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 5:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num6);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 6:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num7);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 7:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num8);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 8:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num9);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 9:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num10);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 10:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num11);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 11:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num12);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 12:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num13);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 13:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num14);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 14:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num15);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 15:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num16);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 16:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num17);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 17:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num18);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 18:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num19);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 19:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num20);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 20:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num21);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 21:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num22);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 22:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num23);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 23:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num24);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 24:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num25);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            case 25:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num26);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                            // Piece 26 restores toggle 27, the one written without a trailing
                            // separator.
                            case 26:
                                toggle = (TriStateToggleButton) myRadioView.findViewById(R.id.toggle_num27);
                                toggle.setToggleStatus(0);
                                toggle.setToggleStatus(Integer.parseInt(s[i]));
                                break;
                        }
                    }
                    // Shown only after all toggles hold their restored states.
                    filterDialog.show();
                    break;

                default:
                    break;
            }
        } else {
            // Any other item pressed while the adapter is missing or the filtered list is empty
            // only shows the noWF toast.
            ToastCompat.makeText(this, getString(R.string.noWF), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        Menu navigationMenu = navigationView.getMenu();
        MenuItem stopAds = navigationMenu.findItem(R.id.menu_stop_ads);
        navigationMenu.findItem(R.id.menu_app);
        // lang is the drawer's menu_gdpr entry, shown only while ads are active and privacy
        // options are required.
        MenuItem lang = navigationMenu.findItem(R.id.menu_gdpr);

        // verifico se devo disattivare la pubblicità nel menu principale
        if (adsRemoved) {
            menu.findItem(R.id.action_noads).setVisible(false);
            stopAds.setVisible(false);
            lang.setVisible(false);
        } else {
            menu.findItem(R.id.action_noads).setVisible(true);
            stopAds.setVisible(true);
            // isPrivacyOptionsRequired is false while consentInformation is still null.
            if (isPrivacyOptionsRequired())
                lang.setVisible(true);
            else
                lang.setVisible(false);

        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void a(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.b() == 0
                && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.b() != 1
                        || !purchase.e().contains("sample.mb7.remove.ads".toLowerCase(Locale.ROOT))) {
                    continue;
                }
                acknowledgePurchase(purchase);
                // Collapses the ad container like hideAdContainer, except that here the refresh
                // layout's bottom margin is zeroed, while hideAdContainer zeroes its top margin.
                FrameLayout l = (FrameLayout) findViewById(R.id.ad_view_container);
                l.setVisibility(View.GONE);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) l.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                l.setLayoutParams(params);

                SwipeRefreshLayout mswipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swip_refresh);
                CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) mswipeRefresh.getLayoutParams();
                params2.bottomMargin = 0;
                mswipeRefresh.setLayoutParams(params2);
                adsRemoved = true;
                ToastCompat.makeText(this, "\u2764\ufe0f \u2764\ufe0f \u2764\ufe0f", Toast.LENGTH_SHORT).show();
                // Rebuilds the menu so onPrepareOptionsMenu hides the remove-ads and GDPR entries.
                invalidateOptionsMenu();
            }
        } else if (billingResult.b() == 1) {
            ToastCompat.makeText(this, "\ud83d\ude2d", Toast.LENGTH_SHORT).show();
        } else {
            ToastCompat.makeText(this, "\ud83d\ude2d", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acknowledges only purchases whose b() is 1 and whose f() is false, passing the purchase's
     * c() into the params; the answer goes to purchaseListener.
     */
    void acknowledgePurchase(Purchase purchase) {
        if (purchase.b() == 1) {
            if (!purchase.f()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.b()
                                .b(purchase.c())
                                .a();
                billingClient.a(acknowledgePurchaseParams, purchaseListener);
            }
        }
    }

    /**
     * Receives acknowledgement results; its body is empty, so the outcome is not inspected.
     */
    AcknowledgePurchaseResponseListener purchaseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void a(BillingResult iVar) {
        }
    };

    /**
     * Looks up the remove-ads product as type "inapp" and, when at least one detail comes back,
     * launches the purchase flow with the first; an empty result list does nothing visible.
     */
    private void launchRemoveAdsPurchase() {
        ImmutableList productList = ImmutableList.of(
                QueryProductDetailsParams.Product.a()
                        .b("sample.mb7.remove.ads")
                        .c("inapp")
                        .a()
        );
        QueryProductDetailsParams params = QueryProductDetailsParams.a()
                .b(productList)
                .a();
        billingClient.d(params, new ProductDetailsResponseListener() {
            @Override
            public void a(BillingResult billingResult, List<ProductDetails> list) {
                if (!list.isEmpty()) {
                    ImmutableList skuDetails = ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.a()
                                    .b(list.get(0))
                                    .a()
                    );
                    BillingFlowParams billingFlowParams = BillingFlowParams
                            .a()
                            .b(skuDetails)
                            .a();
                    // Starts the purchase screen from this activity; the outcome is handled in
                    // a(BillingResult, List<Purchase>).
                    billingClient.b(MainActivity.this, billingFlowParams);
                }
            }
        });
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, int color) { // colori tema
        // When isAccentMode() is true, only the dialog theme colors change and nothing is saved. Otherwise
        // the pick becomes the app theme and is persisted.
        if (dialog.isAccentMode()) {
            // ThemeSingleton holds these button and widget colors for the dialogs built
            // afterwards.
            ThemeSingleton.get().positiveColor = DialogUtils.getActionTextStateList(this, color);
            ThemeSingleton.get().neutralColor = DialogUtils.getActionTextStateList(this, color);
            ThemeSingleton.get().negativeColor = DialogUtils.getActionTextStateList(this, color);
            ThemeSingleton.get().widgetColor = color;
        } else {
            primaryColor = color;
            // The secondary color is derived from the pick by CircleView.shiftColorDown, and the
            // text color starts as white.
            secondaryColor = CircleView.shiftColorDown(color);
            textColor = Color.parseColor("#ffffff");
            // Five specific color ints switch the text to black; every other pick keeps it white.
            switch (color) {
                case (-16121):
                case (-3285959):
                case (-5317):
                case (-26624):
                case (-6381922):
                    textColor = Color.parseColor("#000000");
                    break;
            }
            // Saved in the order onCreate reads back: index 0 primary, 1 secondary, 2 text.
            ArrayList<Integer> t = new ArrayList<>();
            t.add(primaryColor);
            t.add(secondaryColor);
            t.add(textColor);
            settings.saveThemeColors(this, t);
            applyThemeColors(primaryColor, secondaryColor);
        }
    }

    @Override
    public void onDataChanged() { // aggiorno il numero di watchfaces nel sottotitolo
        // Shows the filtered count in the subtitle, e.g. 37 matching entries give " (37)"; it
        // replaces the full count that onPostExecute writes.
        getSupportActionBar().setSubtitle(" (" + adapter.getFilteredItems().size() + ")");
    }

    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {

    }

    @Override
    public void onButtonClicked(int buttonCode) { // pulsanti topbar barrasearch

    }

    @Override
    public void onSearchConfirmed(CharSequence text) { // cambiamento testo searchbar

    }

    @Override
    public void onSearchStateChanged(boolean enabled) { // abilitazione/disabilitazione searchbar

    }

    /**
     * Colors the action bar with primary and, from API 21 (LOLLIPOP), the status bar with
     * secondary and the navigation bar and drawer header with primary. Runs at startup, when the
     * theme entry is opened and after each theme pick.
     */
    private void applyThemeColors(int primary, int secondary) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(primary));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(secondary);
            getWindow().setNavigationBarColor(primary);
            // Header view 0 of the drawer must contain a view with id header for this call to
            // work.
            LinearLayout l = navigationView.getHeaderView(0).findViewById(R.id.header);
            l.setBackgroundColor(primary);
        }
    }

    @Override
    public void onBackPressed() {
        // chiedo se uscire
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.esci))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.si_esco), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int id) {
                        MainActivity.this.finish();
                    }
                })
                .setNegativeButton(getString(R.string.no_esco), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        dialog.create().show();
    }

    /**
     * Loads the given country code and leaves favorites mode; while openedFromLink is still true,
     * the task sends the single-entry operation instead of a country query.
     */
    private void filterByCountry(String nazione) {
        loadWatchfaces(nazione, openedFromLink);
        favoriteMode = false;
    }

    /**
     * Same path as filterByCountry, but the key is an entry id, which the single-entry operation
     * expects while openedFromLink is true.
     */
    private void openWatchfaceById(String id) {
        loadWatchfaces(id, openedFromLink);
        favoriteMode = false;
    }

    private void loadWatchfaces(String key, boolean fromLink) {
        // la richiesta usa la nazione o l'id della watchface
        requestId = key;
        // requestId is a shared field, not a task argument, and SERIAL_EXECUTOR runs queued loads
        // one after another; each task reads requestId only when it starts running.
        new MainActivity.LoadWatchfacesTask(MainActivity.this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Fetches the list off the main thread: onPreExecute shows a blocking progress dialog,
     * doInBackground posts the form and returns the "watchfaces" array or null, and onPostExecute
     * turns each object into a WatchFace, replaces the adapter and sorts it. It works on the
     * activity's fields rather than on task arguments.
     */
    private class LoadWatchfacesTask extends AsyncTask<URL, Void, JSONArray> {

        private ProgressDialog progressDialog;

        /**
         * Request objects of one task, kept in fields between the steps of doInBackground.
         */
        FormBody requestBody = null;
        Request requestSend = null;
        Response response = null;

        public LoadWatchfacesTask(MainActivity activity) {
            progressDialog = new ProgressDialog(activity);
        }

        @Override
        protected JSONArray doInBackground(URL... params) {
            watchfaceJson = null;
            // Without a connection nothing is sent and null goes straight to onPostExecute, which
            // shows the no-internet toast.
            ConnectivityChecker checker = new ConnectivityChecker(MainActivity.this);
            boolean connesso = checker.isOnline();

            if (connesso) {
                // OK ho la connessione quindi agisco
                String tipoLettura = "leggiTutteConTagsMB7";
                if (limitedToFifty)
                    tipoLettura = "leggiSolo50MB7";
                if (openedFromLink) {
                    // Cleared here on the worker thread, so the single-entry operation is used for
                    // one request only.
                    openedFromLink = false;
                    tipoLettura = "leggiSingolaWFConTagsMB7";
                }

                // The body carries two form fields: "oper" with the chosen operation and "id" with
                // requestId, a country code or an entry id.
                requestBody = new FormBody.Builder()
                        .add("oper", tipoLettura)
                        .add("id", requestId)
                        .build();

                // Connect and read timeouts are 20000 ms each, so a stalled call ends after about
                // 20 seconds in that phase and takes the IOException branch.
                OkHttpClient client = new OkHttpClient().newBuilder()
                        // ogni tentativo di connessione dura al massimo 20 secondi
                        .connectTimeout(20000, TimeUnit.MILLISECONDS)
                        .readTimeout(20000, TimeUnit.MILLISECONDS)
                        .build();

                // The request URL is the princ1 resource string passed through cryptor.b.
                String fr = cryptor.b(getString(R.string.princ1));
                requestSend = new Request.Builder()
                        .url(fr)
                        .post(requestBody)
                        .build();

                try {
                    // execute blocks this worker thread until a response arrives or a timeout
                    // fires; an IOException returns null.
                    response = client.newCall(requestSend).execute();
                } catch (IOException e) {
                    Log.e("XXXXXXX", "errore get wfs");
                    return watchfaceJson;
                }

                JSONObject resultJSON = null;
                try {
                    // A body that cannot be read, or is not a JSON object, also returns null.
                    resultJSON = new JSONObject(response.body().string());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return watchfaceJson;
                } catch (IOException e) {
                    e.printStackTrace();
                    return watchfaceJson;
                }

                try {
                    // The reply must hold a boolean "error"; only when it is false is the
                    // "watchfaces" array taken. A true error returns null, and a missing key
                    // throws into the catch, which returns null too.
                    Boolean error = resultJSON.getBoolean("error");
                    if (!error) {
                        watchfaceJson = resultJSON.getJSONArray("watchfaces");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return watchfaceJson;
                }
                return watchfaceJson;
            } else {
                // richiesta offline quindi passo direttamente al blocco post
                // esecuzione
                return watchfaceJson;
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.leggoTxtWF));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(JSONArray array) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (array != null) {
                // carico i dati web
                watchfaces.clear();
                String name;
                String features;
                String urlThumb;
                String tags;
                Date updateDate;
                Date publishDate;
                // dd is a fixed early date. Any entry whose "ins" or "duc" cannot be parsed sorts
                // last in the newest-first publish or update sort (case 2 or 6).
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, 1976);
                cal.set(Calendar.MONTH, 0);
                cal.set(Calendar.DATE, 26);
                Date dd = cal.getTime();
                // Thumbnail URLs are the antep1 resource passed through cryptor.b, then the entry
                // id and ".png"; e.g. id 42 ends in "42.png".
                String antipasto = cryptor.b(getString(R.string.antep1));
                // A JSONException for one entry, such as a missing key, skips only that entry; the
                // loop goes on with the next.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json_data = null;
                    try {
                        json_data = array.getJSONObject(i);
                        // Keys read per entry: id, dow, cds, cdm, cra, sra, naz, car, att, aut,
                        // tags, ins and duc; each must be present, and dow, cds, cdm, cra and sra
                        // must be readable as ints.
                        String id = json_data.getString("id");
                        int downloads = json_data.getInt("dow");
                        int commentOwn = json_data.getInt("cds");
                        int votes = json_data.getInt("cdm");
                        int commentAll = json_data.getInt("cra");
                        int rating = json_data.getInt("sra");
                        String countryCode = json_data.getString("naz");
                        features = json_data.getString("car");
                        name = json_data.getString("att");
                        String author = json_data.getString("aut");
                        tags = json_data.getString("tags");
                        urlThumb = antipasto + id + ".png";
                        Boolean isnew = false;
                        // This read only requires "ins" to exist; a missing key throws and skips
                        // the entry. The value is read again and parsed below.
                        json_data.getString("ins");
                        String dataI = json_data.getString("duc");
                        // Both dates use the pattern yyyy-MM-dd HH:mm:ss in the device's default
                        // locale and time zone.
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Calendar c2 = Calendar.getInstance();
                        // If "ins" does not parse, publishDate is the same 1976 date as a
                        // missing update date, so the entry sorts last, and isnew stays false.
                        publishDate = null;
                        try {
                            // publishDate is stored as the insert date plus 10 days, not the
                            // insert date itself, and isnew is true while that moment lies in the
                            // future: an entry inserted 3 days ago is new, one inserted 12 days
                            // ago is not. The same shift on every parsed entry leaves the date
                            // sort order unchanged.
                            publishDate = inputFormat.parse(json_data.getString("ins"));
                            Date today = Calendar.getInstance().getTime();
                            c2.setTime(publishDate);
                            c2.add(Calendar.DAY_OF_YEAR, 10); // gg da data inserimento di incremento dei giorni
                            publishDate = c2.getTime();
                            if (publishDate.after(today))
                                isnew = true;
                        } catch (ParseException e) {
                            publishDate = dd;
                            isnew = false;
                        }

                        try {
                            // c2 is reused after the publish computation; setTime replaces its
                            // value, so the 10-day shift does not carry over into updateDate.
                            c2.setTime(inputFormat.parse(dataI));
                            updateDate = c2.getTime();
                        } catch (ParseException e) {
                            // la lascio al 1976 per metterla in fondo con l'ordinamento per data
                            updateDate = dd;
                        }

                        // ora estraggo i riferimenti dalla lista delle preferite
                        boolean t = settings.isWatchFaceSaved(MainActivity.this, id);
                        float rate;
                        // rate is sra divided by cra, e.g. 45 over 10 gives 4.5; with a cra of 0
                        // or less it is 0.
                        if (commentAll > 0) {
                            rate = (float) rating / (float) commentAll;
                        } else {
                            rate = 0;
                        }
                        // Arguments follow the constructor's order: dow, a fixed 0, cra, sra, then
                        // the strings, flags, rate, counts and the two dates read above.
                        watchfaces.add(new WatchFace(downloads, 0, commentAll, rating, countryCode, features, name, id, isnew, urlThumb, t, rate, author, commentOwn, votes, tags, publishDate, updateDate));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ActionBar actionBar = getSupportActionBar();
                // The subtitle first shows the full loaded count; onDataChanged later replaces it
                // with the filtered count.
                actionBar.setSubtitle(" (" + watchfaces.size() + ")");
                actionBar.t(true);
                // refresh elenco con la sort corrente
                adapter = new WatchFaceAdapter(watchfaces, MainActivity.this);
                sortWatchfaces(sortOrder); // ordino l'elenco in base al parametro sort
                recyclerView.setAdapter(adapter);
                TextView messagggio = (TextView) findViewById(R.id.tv_no_data);
                // An empty "watchfaces" array still replaces the list and shows the no-data text.
                if (adapter == null || adapter.getFilteredItems().size() == 0) {
                    messagggio.setVisibility(View.VISIBLE);
                } else {
                    messagggio.setVisibility(View.INVISIBLE);
                }
            } else {
                ToastCompat.makeText(MainActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the TCF key IABTCF_gdprApplies as an int from the default preferences; a missing key
     * counts as 0, so only a stored 1 makes GDPR apply.
     */
    public Boolean isGdprApplies() {
        SharedPreferences tcfPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        int subjectToGDPR = tcfPrefs.getInt("IABTCF_gdprApplies", 0);
        return subjectToGDPR == 1;
    }

    //region CONSENSO ADMOB SDK
    public boolean isPrivacyOptionsRequired() {
        // False until the consent flow has assigned consentInformation, which does not happen when
        // ads are removed.
        return consentInformation != null
                && consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Reads the TCF strings as runs of '0' and '1' where character n - 1 stands for purpose n.
     * Purpose 1 needs consent; purposes 2, 7, 9 and 10 each need consent or legitimate interest;
     * and the vendor consent value must not be exactly "0". All three must hold.
     */
    public Boolean hasAdConsent() {
        SharedPreferences tcfPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        String purposeConsent = tcfPrefs.getString("IABTCF_PurposeConsents", "");
        String vendorConsent = tcfPrefs.getString("IABTCF_VendorConsents", "");
        tcfPrefs.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeLI = tcfPrefs.getString("IABTCF_PurposeLegitimateInterests", "");

        // Any stored value other than exactly "0" passes this check.
        boolean hasGoogleVendorConsent = !vendorConsent.equals("0");

        List<Integer> indexes = Arrays.asList(1);
        // Example: a purposeConsent of "1111111111" sets every purpose checked here; "0111111111"
        // fails at this step because purpose 1 is off.
        boolean allowedPurpose1 = allBitsSet(indexes, purposeConsent);

        indexes = Arrays.asList(2, 7, 9, 10);
        // Example: purposeConsent "1100000011" with purposeLI "0000001000" passes, since 2, 9 and
        // 10 come from consent and 7 from legitimate interest.
        boolean allowedPurposes = allBitsSetInEither(indexes, purposeConsent, purposeLI);

        return allowedPurpose1 && allowedPurposes && hasGoogleVendorConsent;
    }

    /**
     * The index is 1-based, so index 1 reads charAt(0). A string shorter than the index counts as
     * not set, e.g. "10" with index 3 gives false.
     */
    private Boolean isBitSet(String s, Integer index) {
        if (s.length() >= index) {
            return s.charAt(index - 1) == '1';
        } else {
            return false;
        }
    }

    private Boolean allBitsSet(List<Integer> indexes, String s) {
        // True only if every index is set; once one fails, && skips the remaining isBitSet calls.
        // An empty index list gives true.
        boolean result = true;
        for (Integer index : indexes) {
            result = result && isBitSet(s, index);
        }
        return result;
    }

    // ogni indice deve essere attivo in almeno una delle due stringhe
    private Boolean allBitsSetInEither(List<Integer> indexes, String s1, String s2) {
        // Returns false at the first index set in neither string; an empty index list gives true.
        for (Integer index : indexes) {
            if (!isBitSet(s1, index) && !isBitSet(s2, index)) {
                return false;
            }
        }
        return true;
    }
    //endregion


    // dpi schermo corrente
    private Float getScreenDensity() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // density is the dp-to-pixel scale, e.g. 2.0 means 2 pixels per dp.
        float density = displayMetrics.density;
        return density;
    }

    private void initAds() {
        // Runs only after consent allows ads and no purchase is known. Banner creation waits for
        // MobileAds initialization and is then posted to the container's queue on the main thread;
        // getAdSize falls back to the screen width if the container still has no width.
        if (adsInitialized.getAndSet(true)) return;

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // adContainer is assigned here, inside the callback; createBannerAd and getAdSize
                // read it, so neither may run before this point.
                adContainer =
                        (FrameLayout) findViewById(R.id.ad_view_container);

                adContainer.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                createBannerAd();
                            }
                        });
            }
        });
    }

    private void createBannerAd() {
        // Builds a fresh AdView sized for the container, puts it in the container, starts loading
        // and then gives the list bottom padding derived from the banner height.
        adView = new AdView(MainActivity.this);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // removeAllViews leaves exactly one banner in the container even if this runs again.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        RecyclerView recycleView = (RecyclerView) MainActivity.this.findViewById(R.id.recycle_view);
        // The list gets bottom padding of adSize.getHeight() minus 30. For example, 60 gives 30.
        int dimen30out = adSize.getHeight() - 30;
        recycleView.setPadding(0, 0, 0, dimen30out);

        // The listener only logs; a failed load leaves the container and the list padding as they
        // are.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("OK", "fallito");
            }

            @Override
            public void onAdLoaded() {
                Log.d("OK", "caricato");
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdOpened() {

                Log.d("OK", "aperto");
            }

            @Override
            public void onAdClicked() {

                Log.d("OK", "cliccato");
            }

        });
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixels become dp by dividing by density, e.g. 1080 px at density 2.625 gives 411.4,
        // truncated to 411 for the adaptive banner.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Collapses the ad area for owners: the container is hidden with zero margins, the refresh
     * layout's top margin is zeroed, and the menu is rebuilt so the purchase entries disappear.
     */
    private void hideAdContainer() {
        FrameLayout l = (FrameLayout) findViewById(R.id.ad_view_container);
        l.setVisibility(View.GONE);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) l.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        l.setLayoutParams(params);

        SwipeRefreshLayout mswipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swip_refresh);
        CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) mswipeRefresh.getLayoutParams();
        params2.topMargin = 0;
        mswipeRefresh.setLayoutParams(params2);

        invalidateOptionsMenu();
    }

    /**
     * Sorts the current adapter's filtered items in place, stores order as sortOrder and notifies
     * the adapter. Every case sorts descending, and an order outside 0 to 6 sorts nothing but is
     * still stored. It reads the static adapter, so one must exist before it is called.
     */
    public static void sortWatchfaces(final int order) {
        switch (order) {
            case 0: // downloads
                Collections.sort(adapter.getFilteredItems(), new Comparator<WatchFace>() {
                    @Override
                    public int compare(final WatchFace object1, final WatchFace object2) {
                        // Subtraction gives the descending order: 120 against 80 returns 80 - 120
                        // = -40, so 120 comes first.
                        return object2.getDownloads() - object1.getDownloads();
                    }
                });
                break;
            case 1: // stelle/rating
                Collections.sort(adapter.getFilteredItems(), new Comparator<WatchFace>() {
                    @Override
                    public int compare(WatchFace v1, WatchFace v2) {
                        // Higher rating first; equal ratings keep their previous order because
                        // Collections.sort is stable.
                        if (v1.getRating() > v2.getRating()) {
                            return -1;
                        } else if (v1.getRating() < v2.getRating()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                break;
            case 2: // data
                Collections.sort(adapter.getFilteredItems(), new Comparator<WatchFace>() {
                    @Override
                    public int compare(WatchFace v1, WatchFace v2) {
                        // Newest publish date first, ties broken by name in reverse alphabetical
                        // order; entries whose insert date did not parse share the 1976 fallback
                        // and end up last, ordered by name.
                        int date_compare = v2.getPublishDate().compareTo(v1.getPublishDate());
                        if (date_compare != 0) return date_compare;
                        return v2.getName().compareTo(v1.getName());
                    }
                });
                break;
            case 3: // ordine inverso alfabetico sul nome
                Collections.sort(adapter.getFilteredItems(), new Comparator<WatchFace>() {
                    @Override
                    public int compare(WatchFace v1, WatchFace v2) {
                        return v2.getName().compareTo(v1.getName());
                    }
                });
                break;
            case 4: // commenti
                Collections.sort(adapter.getFilteredItems(), new Comparator<WatchFace>() {
                    @Override
                    public int compare(final WatchFace object1, final WatchFace object2) {
                        // Most comments first, by the same subtraction rule as case 0.
                        return object2.getCommentCount() - object1.getCommentCount();
                    }
                });
                break;
            case 5: // nuove
                Collections.sort(adapter.getFilteredItems(), new Comparator<WatchFace>() {
                    @Override
                    public int compare(final WatchFace object1, final WatchFace object2) {
                        // Higher getBadgeCount first, by the same subtraction rule.
                        return object2.getBadgeCount() - object1.getBadgeCount();
                    }
                });
                break;
            case 6: // updatedt
                Collections.sort(adapter.getFilteredItems(), new Comparator<WatchFace>() {
                    @Override
                    public int compare(WatchFace v1, WatchFace v2) {
                        // Newest update date first, ties by reverse name; entries with the 1976
                        // fallback sit last.
                        int date_compare = v2.getUpdateDate().compareTo(v1.getUpdateDate());
                        if (date_compare != 0) return date_compare;
                        return v2.getName().compareTo(v1.getName());
                    }
                });
                break;
        }
        // Stored after any choice, including one from the sort dialog, so the next load sorts the
        // same way.
        sortOrder = order;
        adapter.notifyDataSetChanged();
    }

    /**
     * Waits 3 seconds on a new thread, then on the main thread redraws the current adapter and
     * stops the refresh spinner; the data itself is not reloaded.
     */
    private void refreshWatchfaces() {
        // dopo 3 secondi aggiorno l'elenco e fermo l'animazione di refresh
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the wait short; the redraw still follows.
                    e.printStackTrace();
                }
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        swipeRefresh.setRefreshing(false);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * A device without a Bluetooth adapter returns at once. enable true switches the adapter on
     * unconditionally; false switches it off only if it is on.
     */
    public static void setBluetoothEnabled(boolean enable) {
        BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
        if (bta == null) return;
        if (enable) {
            bta.enable();
        } else if (bta.isEnabled()) {
            bta.disable();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        throw null;
    }

    /**
     * Request code 1 is passed along; this class does not handle the result.
     */
    public static void requestStoragePermission(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    storagePermissions,
                    1
            );
        }
    }

    /**
     * Returns true and enables Bluetooth when BLUETOOTH_CONNECT is already granted. Otherwise it
     * shows an explanation and returns false at once; the request follows the OK tap, enabling
     * Bluetooth on a grant, or showing a toast and calling d.d.a.b_2.d on a refusal.
     */
    public boolean requestBluetoothPermission() {
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            new MaterialDialog.Builder(this)
                    .L(R.string.grant_permissions)
                    .g(R.string.attenzione_android11)
                    .G(R.string.ok)
                    .D(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            d.d.a.b_2.f(MainActivity.this)
                                    .e(Manifest.permission.BLUETOOTH_CONNECT)
                                    .g(true, null)
                                    .k(new d.d.a.d_2.a_2() {
                                        @Override
                                        public void a(boolean granted, List<d.d.a.e.a_2> permissions) {
                                            if (granted) {
                                                // If the user agreed to the permission
                                                setBluetoothEnabled(true);
                                            } else {
                                                // If the user denied permission
                                                // pop up tip
                                                Toast.makeText(MainActivity.this, getResources().getString(R.string.tips_go_setting_to_grant_location), Toast.LENGTH_LONG).show();
                                                // Forward users to system authorization settings
                                                d.d.a.b_2.d(MainActivity.this);
                                            }
                                        }
                                    });
                        }
                    })
                    .p(getResources().getDrawable(R.drawable.bluetooth))
                    .I();
            return false;
        } else {
            setBluetoothEnabled(true);
            return true;
        }
    }

    /**
     * Same shape as requestBluetoothPermission for ACCESS_FINE_LOCATION, except that a grant
     * triggers nothing; a false return only means the permission was not yet granted at the time
     * of the call.
     */
    boolean requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // request permission
            new MaterialDialog.Builder(this)
                    .L(R.string.grant_permissions)
                    .g(R.string.location_message)
                    .G(R.string.ok)
                    .D(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            d.d.a.b_2.f(MainActivity.this)
                                    .e(Manifest.permission.ACCESS_FINE_LOCATION)
                                    .g(true, null)
                                    .k(new d.d.a.d_2.a_2() {
                                        @Override
                                        public void a(boolean granted, List<d.d.a.e.a_2> permissions) {
                                            if (!granted) {
                                                // If the user denied permission
                                                // pop up tip
                                                Toast.makeText(MainActivity.this, getResources().getString(R.string.tips_go_setting_to_grant_location), Toast.LENGTH_LONG).show();
                                                // Forward users to system authorization settings
                                                d.d.a.b_2.d(MainActivity.this);
                                            }
                                        }
                                    });
                        }
                    })
                    .p(getResources().getDrawable(R.drawable.bluetooth))
                    .I();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Applies the saved country with the same index mapping as onCreate. Unlike the drawer
     * entries, it does not clear the filter strings or close the search bar. A saved -1 loads
     * nothing, and neither does a screen opened from a link (watchfaceId holds the link's id), so
     * the linked watch face stays on screen.
     */
    public void applyCountryFromPrefs() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.w(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Called from the consent flow; the saved index is read fresh, so a default changed in the
        // dialog in the meantime is used here.
        int w = settings.getFlagIndex(MainActivity.this);
        // dopo tutte le verifiche scrivo nel titolo
        if (w != -1 && (watchfaceId == null || watchfaceId.equals(""))) {
            // These 27 cases mirror the ones in onCreate; a change to one mapping needs the same
            // change there, in the default-country dialog and in the adapter1 item order.
            switch (w) {
                case 0:
                    filterByCountry("AL");
                    selectedCountry = "AL";
                    actionBar.x(R.drawable.flag_al);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_all);
                    break;

                case 1:
                    filterByCountry("IT");
                    selectedCountry = "IT";
                    actionBar.x(R.drawable.flag_it);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_it);
                    break;

                case 2:
                    filterByCountry("EN");
                    selectedCountry = "EN";
                    actionBar.x(R.drawable.flag_en);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_en);
                    break;

                case 3:
                    filterByCountry("EU");
                    selectedCountry = "EU";
                    actionBar.x(R.drawable.flag_eu);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_eu);
                    break;

                case 4:
                    filterByCountry("RU");
                    selectedCountry = "RU";
                    actionBar.x(R.drawable.flag_ru);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_ru);
                    break;

                case 5:
                    filterByCountry("PB");
                    selectedCountry = "PB";
                    actionBar.x(R.drawable.flag_pb);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_pb);
                    break;

                case 6:
                    filterByCountry("ES");
                    selectedCountry = "ES";
                    actionBar.x(R.drawable.flag_es);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_es);
                    break;

                case 7:
                    filterByCountry("DE");
                    selectedCountry = "DE";
                    actionBar.x(R.drawable.flag_de);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_de);
                    break;

                case 8:
                    filterByCountry("FR");
                    selectedCountry = "FR";
                    actionBar.x(R.drawable.flag_fr);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_fr);
                    break;

                case 9:
                    filterByCountry("PO");
                    selectedCountry = "PO";
                    actionBar.x(R.drawable.flag_po);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_po);
                    break;

                case 10:
                    filterByCountry("CZ");
                    selectedCountry = "CZ";
                    actionBar.x(R.drawable.flag_cz);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_cz);
                    break;

                case 11:
                    filterByCountry("HU");
                    selectedCountry = "HU";
                    actionBar.x(R.drawable.flag_hu);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_hu);
                    break;

                case 12:
                    filterByCountry("UC");
                    selectedCountry = "UC";
                    actionBar.x(R.drawable.flag_uc);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_uc);
                    break;

                case 13:
                    filterByCountry("IN");
                    selectedCountry = "IN";
                    actionBar.x(R.drawable.flag_in);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_in);
                    break;

                case 14:
                    filterByCountry("TU");
                    selectedCountry = "TU";
                    actionBar.x(R.drawable.flag_tu);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_tu);
                    break;

                case 15:
                    filterByCountry("OL");
                    selectedCountry = "OL";
                    actionBar.x(R.drawable.flag_ol);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_ol);
                    break;

                case 16:
                    filterByCountry("SK");
                    selectedCountry = "SK";
                    actionBar.x(R.drawable.flag_sk);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_sk);
                    break;

                case 17:
                    filterByCountry("NO");
                    selectedCountry = "NO";
                    actionBar.x(R.drawable.flag_no);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_no);
                    break;

                case 18:
                    filterByCountry("FI");
                    selectedCountry = "FI";
                    actionBar.x(R.drawable.flag_fi);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_fi);
                    break;

                case 19:
                    filterByCountry("ET");
                    selectedCountry = "ET";
                    actionBar.x(R.drawable.flag_et);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_et);
                    break;

                case 20:
                    filterByCountry("SV");
                    selectedCountry = "SV";
                    actionBar.x(R.drawable.flag_sv);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_sv);
                    break;

                case 21:
                    filterByCountry("RO");
                    selectedCountry = "RO";
                    actionBar.x(R.drawable.flag_ro);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_ro);
                    break;

                case 22:
                    filterByCountry("GR");
                    selectedCountry = "GR";
                    actionBar.x(R.drawable.flag_gr);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_gr);
                    break;

                case 23:
                    filterByCountry("CI");
                    selectedCountry = "CI";
                    actionBar.x(R.drawable.flag_ci);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_ci);
                    break;

                case 24:
                    filterByCountry("JP");
                    selectedCountry = "JP";
                    actionBar.x(R.drawable.flag_jp);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_jp);
                    break;

                case 25:
                    filterByCountry("KO");
                    selectedCountry = "KO";
                    actionBar.x(R.drawable.flag_ko);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_ko);
                    break;

                case 26:
                    filterByCountry("TH");
                    selectedCountry = "TH";
                    actionBar.x(R.drawable.flag_th);
                    advancedSearch = false;
                    navigationView.setCheckedItem(R.id.menu_th);
                    break;
            }
        }
    }
}
