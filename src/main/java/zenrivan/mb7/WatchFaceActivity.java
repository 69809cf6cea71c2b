/*
 * Shows one watch face's detail screen and uploads its binary to a band over Bluetooth LE.
 * onCreate fills the screen from Intent extras, loads the preview, ads, comments and stored
 * rating, and wires the buttons. The floating button runs DownloadWatchFaceTask, which fetches and
 * AES-decrypts the binary into decryptedData and then lists already connected GATT devices whose
 * name matches bandName. Picking one calls connectToDevice; bleCallback writes the first command
 * once connected, and each notification handled in onCharacteristicUpdate triggers the next write
 * until the band confirms the end. Server calls run in AsyncTask subclasses that POST form fields
 * and count a JSON "error" of false as success.
 */
package zenrivan.mb7;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welie.blessed.BluetoothCentralManager;
import com.welie.blessed.BluetoothCentralManagerCallback;
import com.welie.blessed.BluetoothPeripheral;
import com.welie.blessed.BluetoothPeripheralCallback;
import com.welie.blessed.GattStatus;
import com.welie.blessed.HciStatus;
import com.welie.blessed.ScanFailure;
import com.welie.blessed.WriteType;

import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Cipher;

import me.drakeet.support.toast.ToastCompat;
import me.gujun.android.taggroup.TagGroup;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zenrivan.mb7.adapters.DeviceListAdapter;
import zenrivan.mb7.adapters.DeviceListHolder;
import zenrivan.mb7.security.KeyProvider;
import zenrivan.mb7.security.KeyStore;
import zenrivan.mb7.watchfaces.R;

/**
 * Activity for a single watch face; it also acts as a rewarded-ad listener, whose callback resets
 * the stored reward counter to 1.
 */
public class WatchFaceActivity extends AppCompatActivity implements OnUserEarnedRewardListener {

    /**
     * Last comment array the server returned with error false. LoadCommentsTask returns it
     * unchanged when offline or when a request or parse fails, so a failed refresh shows the
     * previous list, or nothing while it is still null.
     */
    JSONArray commentsCache = null;


    public static final byte[] header = {0x55, 0x49, 0x48, 0x48};
    boolean adsBlocked = false;
    private FirebaseAnalytics analytics;
    /**
     * Static, so every instance of this activity shares it. LoadCommentsTask clears and refills
     * it, and showComment and ReplyClickListener address entries by index, so an index is only
     * valid until the next refill.
     */
    public static ArrayList<WatchFaceInfo> comments = new ArrayList<WatchFaceInfo>();
    FloatingActionButton fab;
    FrameLayout adContainer;
    FrameLayout nativeAdContainer;
    private AdView adView;
    /**
     * Tags received in the Intent, joined with "_|_"; onCreate splits on that separator, the same
     * one SendTagsTask uses to join the tags it sends.
     */
    String tagsRaw = "";
    /**
     * File name of WATCHFACE_URL without its folder and its last four characters, e.g.
     * ".../png/abc.png" gives "abc"; used as the id for comments, ratings and analytics.
     */
    String watchFaceId;
    CollapsingToolbarLayout collapsingToolbar;
    TagGroup tagGroup;
    public EditText commentInput;
    MaterialRatingBar ratingBar;
    ImageButton ratingButton;
    /**
     * Holds per-face ratings and the reward counter; created in onCreate before anything reads it.
     */
    WatchFacePrefs prefs;
    boolean useMiFit;

    /**
     * Service and characteristic ids resolved in onConnectedPeripheral. notifyCharUuid is both the
     * command write target and the notification source; chunkCharUuid receives the raw data
     * packets.
     */
    private static final UUID bandServiceUuid = UUID.fromString("00001530-0000-3512-2118-0009af100700");
    private static final UUID miServiceUuid = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb");
    private static final UUID notifyCharUuid = UUID.fromString("00001531-0000-3512-2118-0009af100700");
    private static final UUID chunkCharUuid = UUID.fromString("00001532-0000-3512-2118-0009af100700");
    public static final UUID dataCharUuid = UUID.fromString("00000003-0000-3512-2118-0009af100700");
    private static final UUID ackCharUuid = UUID.fromString("00000006-0000-3512-2118-0009af100700");
    /**
     * Same value as miServiceUuid.
     */
    private static final UUID miServiceUuidAlt = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb");

    /**
     * Opcodes written as the first byte of each command and matched against byte 1 of each
     * notification. They are final with constant initializers, which makes them constant variables
     * the switch in onCharacteristicUpdate may use as case labels; without final that switch does
     * not compile.
     */
    private final byte cmdInit = (byte) 0xd0;
    private final byte cmdAck = (byte) 0xd2;
    private final byte cmdSend = (byte) 0xd3;
    private final byte cmdSize = (byte) 0xd4;
    private final byte cmdChunkEnd = (byte) 0xd5;
    private final byte cmdFinish = (byte) 0xd6;

    private static String bandName = "Xiaomi Smart Band 7";

    /**
     * Set by onMtuChanged to the longest write-without-response value; sendDataChunks only
     * replaces a zero with 10, and its packet size is fixed at 200 regardless of this value.
     */
    private int mtu;

    private BluetoothDevice selectedDevice;
    private ProgressDialog progressDialog;
    private MaterialDialog scanDialog;
    private DeviceListAdapter devicesAdapter;
    private RecyclerView devicesRecycler;

    private NativeAd nativeAd;
    private RewardedAd rewardedAd;
    boolean rewardedLoading;
    private ProgressDialog loadingDialog;
    private MaterialDialog rewardDialog;
    private boolean rewardGranted = false;
    int rewardCount = 0;
    /**
     * Filled in onConnectedPeripheral; writeCharacteristic and notifyCharacteristic are looked up
     * with the same service and characteristic ids, so they refer to the same characteristic.
     */
    BluetoothGattCharacteristic writeCharacteristic;
    BluetoothGattCharacteristic dataCharacteristic;
    BluetoothGattCharacteristic notifyCharacteristic;
    BluetoothGattCharacteristic chunkCharacteristic;

    /**
     * Peripheral picked in connectToDevice; showError and the cmdFinish reply cancel it.
     */
    private BluetoothPeripheral currentConnection;
    /**
     * Rebuilt by loadConnectedDevices and appended to by onDiscoveredPeripheral. DeviceListAdapter
     * is given this same list, so the position a click reports is an index into it.
     */
    private List<BluetoothPeripheral> foundDevices = new ArrayList<>();
    /**
     * Stays -1 until the band's reply to cmdInit supplies the window size; buildHandshakePayload
     * and sendDataChunks read it, so neither may run before that reply.
     */
    private int maxChunkSize = -1;

    /**
     * Built in onCreate; every server URL, and some operation names, come from cryptor.b applied
     * to string resources, so no network task may start before onCreate assigns it.
     */
    private m.a.a.b_2 cryptor;
    /**
     * Created lazily by ensureBleManager after a download succeeds. showError calls
     * cancelConnection on it, so every path that reaches showError assumes that download already
     * happened.
     */
    private BluetoothCentralManager bleManager;

    /**
     * Bound to the thread that builds the activity; used to delay the first command after
     * connecting.
     */
    private final Handler handler = new Handler();

    KeyStore keyStore = new KeyStore();

    /**
     * Static and shared across instances; loaded in onCreate when ads are enabled and shown after
     * a successful transfer.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Transfer buffers: decryptedData is written on the download task's background thread and read
     * later in Bluetooth callbacks; checksum is the CRC-16 of it, set in buildHandshakePayload.
     */
    byte[] handshakePayload;
    byte[] encryptedData;
    byte[] decryptedData;
    int checksum;

    /**
     * Appends one row for comments.get(i) to commenti_layout_editor; isReply only chooses the
     * reply layout, so nesting is shown by layout alone. Author and text are HTML-escaped before
     * being wrapped in bold and line-break tags, so markup typed by a user appears as literal
     * text.
     */
    private void showComment(int i, boolean isReply){

        // Translation target is the device locale's language code; the comment text is appended on
        // click.
        String translateUrl = "https://translate.google.com/#view=home&op=translate&sl=auto&tl=" +
                Locale.getDefault().getLanguage() + "&text=";

        String Autore = comments.get(i).getAuthor();
        String Commento = comments.get(i).getTitle();

        String fullCommento = "<b>" + TextUtils.htmlEncode(Autore) + "</b>" + "<br/>" + TextUtils.htmlEncode(Commento);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.commenti_layout_editor);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;

        if(!isReply) {
            view = inflater.inflate(R.layout.riga_commento, null);
        } else {
            view = inflater.inflate(R.layout.riga_risposta_commento, null);
        }

        TextView tvCommento = (TextView) view.findViewById(R.id.testo_commento);

        tvCommento.setText(fullCommento);
        tvCommento.setTextColor(Color.BLACK);
        // Replaces the raw markup set two lines above with the rendered Html, so the author
        // appears bold above the text.
        tvCommento.setText(Html.fromHtml(fullCommento));

        ImageButton traduci = (ImageButton) view.findViewById(R.id.btn_traduci);
        traduci.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uri.encode keeps spaces and '&' in the comment from breaking the query, e.g. "a
                // & b" becomes "a%20%26%20b".
                String url = translateUrl + Uri.encode(Commento);

                // This Intent named i shadows the method's index parameter i only inside onClick.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        ImageButton rispondi = (ImageButton) view.findViewById(R.id.btn_rispondi);
        // The listener gets the activity, the comment text and its index into comments.
        rispondi.setOnClickListener(new ReplyClickListener(this, Commento, i));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Margins are plain pixels, so spacing varies with screen density.
        params.setMargins(5, 25, 5, 25);

        linearLayout.addView(view, params);
    }

    /**
     * Colors are applied only from Lollipop on; older versions keep the layout's toolbar colors.
     */
    private void applyColorTheme(int primaryColor, int secondaryColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            collapsingToolbar.setBackgroundColor(primaryColor);
            collapsingToolbar.setStatusBarScrimColor(secondaryColor);
            collapsingToolbar.setContentScrimColor(primaryColor);
        }
    }

    /**
     * Opens a GATT connection to foundDevices.get(deviceIndex) and installs the per-peripheral
     * callback that drives the whole upload from notifications. bleCallback.onConnectedPeripheral
     * sends the first command; from then on each reply in onCharacteristicUpdate decides the next
     * write.
     */
    private void connectToDevice(int deviceIndex) {

        // Replaces the activity-wide progressDialog; showError, the cmdFinish reply and the
        // connection-failure handlers dismiss this instance.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.connessione_in_corso));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();


        if (progressDialog.isShowing())
            progressDialog.setMessage(getResources().getString(R.string.connessione_in_corso));

        // deviceIndex is the adapter position, valid only while foundDevices is unchanged since
        // setupDeviceList.
        currentConnection = foundDevices.get(deviceIndex);

        bleManager.connectPeripheral(
                currentConnection,
                new BluetoothPeripheralCallback() {

                    @Override
                    public void onBondLost(BluetoothPeripheral connection) {
                        super.onBondLost(connection);
                    }

                    @Override
                    public void onBondingFailed(BluetoothPeripheral connection) {
                        super.onBondingFailed(connection);

                    }

                    @Override
                    public void onBondingStarted(BluetoothPeripheral connection) {
                        super.onBondingStarted(connection);
                    }

                    @Override
                    public void onBondingSucceeded(BluetoothPeripheral connection) {
                        super.onBondingSucceeded(connection);
                    }

                    @Override
                    public void onCharacteristicUpdate(BluetoothPeripheral connection, byte[] data, BluetoothGattCharacteristic characteristic, GattStatus result) {
                        super.onCharacteristicUpdate(connection, data, characteristic, result);

                        // Only notifications from notifyCharUuid are handled, compared through
                        // their string forms; updates from any other characteristic are ignored.
                        if (characteristic != null && characteristic.getUuid() != null) {
                            if (characteristic.getUuid().toString().equals(String.valueOf(notifyCharUuid))) {
                                // Only lengths 3, 6, 7 or 11 are accepted; any other length ends
                                // the session through showError, which also cancels the connection
                                // and offers to close the activity.
                                if (!(data.length == 3 || data.length == 6 || data.length == 7 || data.length == 11)) {
                                    showError("Err:generic");
                                    return;
                                }

                                // A reply is treated as valid when byte 2 is 1, or when it is a
                                // cmdSize reply of at least six bytes; that reply carries an
                                // offset in bytes 2..5, so its byte 2 is data rather than a
                                // status.
                                boolean messaggioDiSyncOK = false;

                                if (data[2] == 1 || (data[1] == cmdSize && data.length >= 6))
                                    messaggioDiSyncOK = true;

                                // Byte 0 must also be 0x10; otherwise, or if the reply is not
                                // valid, the else branch closes the dialog and reports invalid
                                // data.
                                if (data[0] == 0x10 && messaggioDiSyncOK) {

                                    switch (data[1]) {
                                        case cmdInit: //resp info
                                            // Window size is little-endian in bytes 4 and 5, e.g.
                                            // F4 01 gives 0xF4 | 0x01 << 8 = 500; it caps how many
                                            // bytes each sendDataChunks call writes.
                                            maxChunkSize = (data[4] & 0xff) | ((data[5] & 0xff) << 8);

                                            // Needs decryptedData from the download and
                                            // maxChunkSize from the line above, so this order must
                                            // stay.
                                            handshakePayload = buildHandshakePayload(connection);

                                            connection.writeCharacteristic(writeCharacteristic, handshakePayload, WriteType.WITH_RESPONSE);

                                            break;
                                        case cmdAck: // resp auth
                                            // After the band accepts the handshake, {cmdSend,
                                            // 0x01} is written; the band's cmdSend reply then
                                            // starts the data at offset 0.
                                            byte[] auth = {cmdSend, 0x01};
                                            connection.writeCharacteristic(writeCharacteristic, auth, WriteType.WITH_RESPONSE);
                                            break;
                                        case cmdSend: // resp send data
                                            // First window always starts at byte 0 of the
                                            // decrypted binary.
                                            sendDataChunks(connection, decryptedData, 0);
                                            break;
                                        case cmdSize:

                                            // provo a riprendere dal punto in cui si era bloccato
                                            int value = (data[2] & 0xFF) |
                                                    ((data[3] & 0xFF) << 8) |
                                                    ((data[4] & 0xFF) << 16) |
                                                    ((data[5] & 0xFF) << 24);

                                            // Offset is little-endian in bytes 2..5, e.g. 00 10 00
                                            // 00 gives 4096; the next window starts where the band
                                            // says, which also lets it resume after a gap.
                                            sendDataChunks(connection, decryptedData, value);
                                            break;

                                        case cmdChunkEnd:

                                            // The band answered the cmdChunkEnd sent when no bytes
                                            // were left; a lone cmdFinish byte asks it to finish.
                                            byte[] verify = {cmdFinish};
                                            connection.writeCharacteristic(writeCharacteristic, verify, WriteType.WITH_RESPONSE);
                                            break;

                                        case cmdFinish: // resp verify

                                            // The app closes the link itself once the band
                                            // confirms; the dialog is dismissed, a toast shown
                                            // and, if one is loaded, the interstitial displayed.
                                            bleManager.cancelConnection(currentConnection);

                                            if (progressDialog.isShowing())
                                                progressDialog.dismiss();

                                            Toast.makeText(getApplicationContext(), "\ud83c\udf89 \ud83c\udf89  \ud83c\udf89  \ud83c\udf89", Toast.LENGTH_LONG).show();
                                            if (interstitialAd != null) {
                                                interstitialAd.show(WatchFaceActivity.this);
                                            }

                                            break;
                                        // Any other opcode in a valid reply ends the session, but
                                        // only while the progress dialog is still up.
                                        default: {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                                showError("Err:invalid watchface/data");
                                            }
                                            break;
                                        }

                                    }

                                } else {
                                    // Wrong first byte or a reply that failed the validity test;
                                    // reported the same way as an unknown opcode.
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        showError("Err:invalid watchface/data");
                                    }

                                }

                            }
                        }
                    }

                    @Override
                    public void onCharacteristicWrite(BluetoothPeripheral connection, byte[] data, BluetoothGattCharacteristic characteristic, GattStatus result) {
                        super.onCharacteristicWrite(connection, data, characteristic, result);
                    }

                    @Override
                    public void onDescriptorRead(BluetoothPeripheral connection, byte[] data, BluetoothGattDescriptor descriptor, GattStatus result) {
                        super.onDescriptorRead(connection, data, descriptor, result);
                    }

                    @Override
                    public void onDescriptorWrite(BluetoothPeripheral connection, byte[] data, BluetoothGattDescriptor descriptor, GattStatus result) {
                        super.onDescriptorWrite(connection, data, descriptor, result);

                    }

                    @Override
                    public void onMtuChanged(BluetoothPeripheral connection, int mtu, GattStatus result) {
                        // Stores the library's maximum write-without-response length rather than
                        // the raw mtu argument.
                        WatchFaceActivity.this.mtu = connection.getMaximumWriteValueLength(WriteType.WITHOUT_RESPONSE);
                    }

                    @Override
                    public void onNotificationStateUpdate(BluetoothPeripheral connection, BluetoothGattCharacteristic characteristic, GattStatus result) {
                        super.onNotificationStateUpdate(connection, characteristic, result);

                    }
                }
        );
    }

    /**
     * Only rebuilds foundDevices; bleManager must already exist because loadConnectedDevices asks
     * it for peripheral objects.
     */
    private void refreshDevices() {
        loadConnectedDevices();
    }

    /**
     * Returns true when BLUETOOTH_CONNECT is already granted. Otherwise it shows a dialog whose
     * button starts the permission request, and returns the flag as it stands when the dialog
     * appears; the callbacks run later, so that value is false and the caller stops. A later tap,
     * once the permission is held, passes the first check.
     */
    private boolean checkBluetoothPermission() {

        boolean permissionGranted = true;
        // One-element array so the anonymous callback can set a value while the local reference
        // stays effectively final.
        final boolean[] permessoBluetoothAttivo = {false};

        if (ContextCompat.checkSelfPermission(WatchFaceActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            new MaterialDialog.Builder(this)
                    .L(R.string.grant_permissions)
                    .g(R.string.connection_message)
                    .G(R.string.ok)
                    .D(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            d.d.a.b_2.f(WatchFaceActivity.this).e(Manifest.permission.BLUETOOTH_CONNECT).g(true, null).k(new d.d.a.d_2.a_2() {
                                @Override
                                public void a(boolean allGranted, @NonNull List<d.d.a.e.a_2> grantResults) {
                                    if (allGranted) {
                                        permessoBluetoothAttivo[0] = true;
                                    } else {
                                        // On refusal a hint is shown and the library call on the
                                        // next line is made so the user can grant it by hand.
                                        Toast.makeText(WatchFaceActivity.this, getResources().getString(R.string.tips_go_setting_to_grant_location), Toast.LENGTH_LONG).show();
                                        d.d.a.b_2.d(WatchFaceActivity.this);
                                    }
                                }
                            });
                        }
                    })
                    .p(getResources().getDrawable(R.drawable.connessione))
                    .I();

            permissionGranted = permessoBluetoothAttivo[0];
        }

        return permissionGranted;
    }
    /**
     * Makes one label visible for each feature letter found in stringaCar, following the letter
     * map in the comment below. Each letter is tested with contains, so order and repeats do not
     * matter, e.g. "BC2" shows digital, seconds and 24-hour. Labels for absent letters keep their
     * layout visibility, and null or empty input changes nothing.
     */
    private void showCharacteristicLabels(String stringaCar){
        TextView digitale;
        TextView analogico;
        TextView dodicio;
        TextView ventiquattro;
        TextView orologiosecondi;
        TextView giorno;
        TextView data;
        TextView distanza;
        TextView cardiofrequenzimetro;
        TextView passi;
        TextView calorie;
        TextView temperaturaCorrente;
        TextView temperaturaGiornaliera;
        TextView batteria;
        TextView animazione;
        TextView aod;

        if(stringaCar!=null && !stringaCar.equals("")) {

            digitale = (TextView) findViewById(R.id.carat_1);
            analogico = (TextView) findViewById(R.id.carat_2);
            dodicio = (TextView) findViewById(R.id.carat_3);
            ventiquattro = (TextView) findViewById(R.id.carat_4);
            orologiosecondi = (TextView) findViewById(R.id.carat_5);
            data = (TextView) findViewById(R.id.carat_6);
            giorno = (TextView) findViewById(R.id.carat_7);
            distanza = (TextView) findViewById(R.id.carat_8);
            passi = (TextView) findViewById(R.id.carat_9);
            cardiofrequenzimetro = (TextView) findViewById(R.id.carat_10);
            calorie = (TextView) findViewById(R.id.carat_11);
            temperaturaCorrente = (TextView) findViewById(R.id.carat_12);
            temperaturaGiornaliera = (TextView) findViewById(R.id.carat_13);
            batteria = (TextView) findViewById(R.id.carat_14);
            animazione = (TextView) findViewById(R.id.carat_15);
            aod = (TextView) findViewById(R.id.carat_16);

            //B->digitale; A->analogico; 1->12 ore; 2->24 ore; C->secondi; G->data; F->giorno; E->distanza; H->passi; J->cardio;
            // D->calorie; N->temperaturaCorrente; M->temperaturaGiornaliera; T->batteria; Z->animazione; Y->AOD
            if (stringaCar.contains("B")) {
                digitale.setText(" " + getString(R.string.digitale));
                digitale.setVisibility(View.VISIBLE);
            }
            if (stringaCar.contains("A")) {
                analogico.setText(" " + getString(R.string.analogico));
                analogico.setVisibility(View.VISIBLE);
            }

            if (stringaCar.contains("1")) {
                dodicio.setText(" " + getString(R.string.ore12h));
                dodicio.setVisibility(View.VISIBLE);
            }
            if (stringaCar.contains("2")) {
                ventiquattro.setText(" " + getString(R.string.ore24h));
                ventiquattro.setVisibility(View.VISIBLE);
            }

            if (stringaCar.contains("C")) {
                orologiosecondi.setText(" " + getString(R.string.secondi));
                orologiosecondi.setVisibility(View.VISIBLE);
            }

            if (stringaCar.contains("G")) {
                data.setText(" " + getString(R.string.data));
                data.setVisibility(View.VISIBLE);
            }

            if (stringaCar.contains("F")) {
                giorno.setText(" " + getString(R.string.giorno));
                giorno.setVisibility(View.VISIBLE);
            }

            if (stringaCar.contains("E")) {
                distanza.setText(" " + getString(R.string.distanza));
                distanza.setVisibility(View.VISIBLE);
            }

            if (stringaCar.contains("H")) {
                passi.setText(" " + getString(R.string.passi));
                passi.setVisibility(View.VISIBLE);
            }

            if (stringaCar.contains("J")) {
                cardiofrequenzimetro.setText(" " + getString(R.string.cardio));
                cardiofrequenzimetro.setVisibility(View.VISIBLE);
            }

            if (stringaCar.contains("D")) {
                calorie.setText(" " + getString(R.string.calorie));
                calorie.setVisibility(View.VISIBLE);
            }

            if (stringaCar.contains("N")) {
                temperaturaCorrente.setText(" " + getString(R.string.temperaturaCorrente));
                temperaturaCorrente.setVisibility(View.VISIBLE);
            }

            if (stringaCar.contains("M")) {
                temperaturaGiornaliera.setText(" " + getString(R.string.temperaturaGiornaliera));
                temperaturaGiornaliera.setVisibility(View.VISIBLE);
            }

            if (stringaCar.contains("T")) {
                batteria.setText(" " + getString(R.string.batteria));
                batteria .setVisibility(View.VISIBLE);
            }

            if (stringaCar.contains("Z")) {
                animazione.setText(" " + getString(R.string.animazione));
                animazione.setVisibility(View.VISIBLE);
            }

            if (stringaCar.contains("Y")) {
                // The always-on label uses fixed text instead of a string resource.
                aod.setText(" AOD");
                aod.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Width for an adaptive anchored banner in dp, taken from adContainer's width in pixels
     * divided by screen density.
     */
    private AdSize adSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // E.g. 1080 px at density 2.625 gives 411 dp, the unit the adaptive size call expects.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * POSTs the editor's tags for the watch face id in args[0] and returns "OK" only when the
     * reply parses and its "error" is false, "KO" otherwise.
     */
    class SendTagsTask extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;

        public SendTagsTask(Activity activity) {
            // Each task owns its own dialog, separate from the activity's progressDialog.
            progressDialog = new ProgressDialog(activity);
        }

        @Override
        protected String doInBackground(String... args) {
            String result = "KO";
            // Tags are joined with "_|_", the separator onCreate splits tagsRaw on.
            String tagsToSend =  TextUtils.join("_|_", tagGroup.getTags()) ;
            FormBody formBody = new FormBody.Builder()
                    .add("oper", "invioTagMB7")
                    .add("id_watchface", args[0])
                    .add("tags", tagsToSend)
                    .build();

            OkHttpClient client = new OkHttpClient();
            // The endpoint comes from cryptor, so this requires onCreate to have run.
            Request request = new Request.Builder()
                    .url(cryptor.b(getString(R.string.princ1)))
                    .post(formBody)
                    .build();
            Response response = null;

            try {
                // A network failure is only logged; response stays null and the result stays "KO".
                response = client.newCall(request).execute();
            } catch (IOException e) {
                Log.e("XXXXXXX", "errore invio tags");
            }

            JSONObject SRJsonObject = null;

            try {
                // Reading the body or parsing JSON can fail; either way SRJsonObject stays null
                // and the method returns "KO".
                if (response != null)
                    SRJsonObject = new JSONObject(response.body().string());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (SRJsonObject == null)
                return result;

            try {
                // A missing "error" key throws JSONException, which also leaves "KO".
                if (!SRJsonObject.getBoolean("error"))
                    result = "OK";
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();

            if (result != null && result.equals("OK")) {
                ToastCompat.makeText(getApplicationContext(), R.string.tagInviatiCorrettamente, Toast.LENGTH_LONG).show();
                // On success the entered tags are cleared so they are not sent twice.
                tagGroup.removeAllViews();
            } else {
                ToastCompat.makeText(getApplicationContext(), R.string.errore_connessione, Toast.LENGTH_LONG).show();
            }
        }


        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.invioTagInCorso));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * POSTs commentInput's text for watch face args[0] as a reply to comment args[1]; returns "OK"
     * only when the reply's "error" is false.
     */
    class SendCommentTask extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;

        public SendCommentTask(Activity activity) {
            progressDialog = new ProgressDialog(activity);
        }

        @Override
        protected String doInBackground(String... args) {
            String result = "KO";
            // The text is read when the background work starts, so edits after the tap are not
            // sent.
            String commento = commentInput.getText().toString();
            FormBody formBody = new FormBody.Builder()
                    .add("oper", "invioCommentoNuovaGestioneMB7")
                    .add("id_watchface", args[0])
                    .add("commento", commento)
                    .add("id_commento_padre", args[1])
                    .build();

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(cryptor.b(getString(R.string.princ1)))
                    .post(formBody)
                    .build();
            Response response = null;

            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
                Log.e("XXXXXXX", "errore invio tags");
            }

            JSONObject SRJsonObject = null;

            try {
                if (response != null)
                    SRJsonObject = new JSONObject(response.body().string());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (SRJsonObject == null)
                return result;

            try {
                if (!SRJsonObject.getBoolean("error"))
                    result = "OK";
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();

            if (result != null && result.equals("OK")) {
                ToastCompat.makeText(getApplicationContext(), R.string.commentoInviatoCorrettamente, Toast.LENGTH_LONG).show();
                // Input is cleared only on success, so a failed send keeps the text for another
                // try.
                commentInput.setText("");
            } else {
                ToastCompat.makeText(getApplicationContext(), R.string.errore_connessione, Toast.LENGTH_LONG).show();
            }
        }


        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.invioCommentoInCorso));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }


    /**
     * SERIAL_EXECUTOR runs these tasks one after another, so two loads never overlap.
     */
    private void loadComments() {
        // Loads the comments of this watch face from the server
        new LoadCommentsTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Creates a new AdView on each call and replaces whatever adContainer held; the size depends
     * on adContainer's width, which is why onCreate posts this call to run after layout.
     */
    private void loadAd() {

        adView = new AdView(this);
        AdSize adSize = adSize();
        adView.setAdSize(adSize);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        // The listener is attached after loadAd and only logs the outcome.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
                Log.d("OK", "fallito");
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                Log.d("OK", "caricato");
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    /**
     * CRC-16 with polynomial 0x1021 and initial value 0xFFFF, computed a byte at a time without a
     * table; an empty array returns 0xFFFF. Each byte is widened to a signed int by the loop, so
     * it is masked with 0xff before use.
     */
    public static int computeCrc16(byte[] bytes)
    {
        int crc = 0xFFFF;

        for (int b : bytes) {
            // Swaps the two bytes of the running value, e.g. 0x1234 becomes 0x3412.
            crc = (crc << 8 | crc >>> 8) & 0xffff;

            crc ^= (b & 0xff);

            // These three shifts apply the 0x1021 polynomial to the newly mixed byte.
            crc ^= (crc & 0xff) >> 4;
            crc ^= (crc << 12) & 0xffff;

            crc ^= ((crc & 0xff) << 5) & 0xffff;
        }

        return crc & 0xffff;
    }

    /**
     * Standard CRC-32 from java.util.zip. The cast keeps all 32 bits but may give a negative int;
     * toBytes4LE writes the same four bytes either way.
     */
    public static int computeCrc32(byte[] bytes) {

        CRC32 crc = new CRC32();
        crc.update(bytes);

        return (int)crc.getValue();
    }

    /**
     * Ends the session: cancels currentConnection, closes the progress dialog and shows a dialog
     * whose button finishes the activity. Needs bleManager and progressDialog to be set.
     */
    private void showError(String errorDescription) {

        bleManager.cancelConnection(currentConnection);

        if (progressDialog.isShowing())
            progressDialog.dismiss();

        new MaterialDialog.Builder(this)
                .L(R.string.errore_connessione)
                .i(errorDescription)
                .G(R.string.ok)
                .D(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .p(getResources().getDrawable(R.drawable.errore))
                .I();
    }
    /**
     * Creates the manager once; its callbacks go to bleCallback through a Handler on the calling
     * thread, which is the main thread because the only call comes from onPostExecute.
     */
    private void ensureBleManager() {
        if (bleManager == null) {
            bleManager = new BluetoothCentralManager(this, bleCallback, new Handler());
        }
    }

    // Sends up to maxChunkSize bytes, starting at startindex, in 200-byte packets
    private void sendDataChunks(BluetoothPeripheral connection, byte[] data, int startindex) {
        // Bytes left from startindex, e.g. 1000 - 400 = 600.
        int dataLenToEnd = data.length - startindex;

        if (mtu == 0) {
            mtu = 10;
        }
        // Window is the smaller of the remainder and maxChunkSize, e.g. min(600, 500) = 500.
        int newChunkSize = dataLenToEnd < maxChunkSize ? dataLenToEnd : maxChunkSize;
        int j = 0;
        // Number of full 200-byte packets, e.g. 500 / 200 = 2.
        int k = newChunkSize / 200;
        // Nothing left: cmdChunkEnd tells the band, whose reply leads to cmdFinish.
        if (dataLenToEnd <= 0) {
            byte[] chunkcmd = {cmdChunkEnd};
            connection.writeCharacteristic(writeCharacteristic, chunkcmd, WriteType.WITH_RESPONSE);
        } else {
            int i = 0;
            while (true) {
                if (i < k) {
                    // Packet i covers startindex + 200i up to but not including startindex + 200i
                    // + 200.
                    byte[] subdata = Arrays.copyOfRange(data, 200 * i + startindex, i * 200 + startindex + 200);
                    // Data packets go without response to the chunk characteristic; only commands
                    // use WITH_RESPONSE.
                    connection.writeCharacteristic(chunkCharacteristic, subdata, WriteType.WITHOUT_RESPONSE);
                    j += subdata.length;
                    i++;
                } else {
                    break;
                }
            }
            // Sends the tail of the window. With 1000 bytes from 400 and a 500 window: packets
            // 400..599 and 600..799, then nothing, since j equals 400 of 500 and the tail is
            // 800..899. The band's next cmdSize reply gives the following offset.
            if (j < newChunkSize) {
                byte[] subFinal1 = Arrays.copyOfRange(data, (k * 200) + startindex, ((newChunkSize - j) + startindex) + (k * 200));
                connection.writeCharacteristic(chunkCharacteristic, subFinal1, WriteType.WITHOUT_RESPONSE);
            }

        }
    }
    /**
     * Low 16 bits, little-endian: 500 gives F4 01; higher bits are dropped, e.g. 70000 gives 70
     * 11.
     */
    public static byte[] toBytes2LE(int value) {
        return new byte[]{(byte) (value & 255), (byte) ((value >> 8) & 255)};
    }

    /**
     * All 32 bits, little-endian: 0x12345678 gives 78 56 34 12; negative values keep their
     * two's-complement bytes.
     */
    public static byte[] toBytes4LE(int value) {
        return new byte[]{(byte) (value & 255), (byte) ((value >> 8) & 255), (byte) ((value >> 16) & 255), (byte) ((value >> 24) & 255)};
    }

    /**
     * Builds the 19-byte handshake: cmdAck, 8, data length (4 LE), CRC-32 (4 LE), window size (2
     * LE), 0, 0, 1, data length again. For 1000 bytes and a 500 window: d2 08 e8 03 00 00 [crc] f4
     * 01 00 00 01 e8 03 00 00. Requires decryptedData and maxChunkSize.
     */
    protected byte[] buildHandshakePayload(BluetoothPeripheral connection) {
        byte[] dataLen =  toBytes4LE(decryptedData.length);
        int crc32sum = computeCrc32(decryptedData);
        byte[] chunckSize =  toBytes2LE(maxChunkSize);
        byte[] resStart =  toBytes4LE(crc32sum);

        // Side effect: stores the CRC-16 of the same data in checksum.
        checksum = computeCrc16(decryptedData);

        return new byte[]{cmdAck, 8, dataLen[0], dataLen[1], dataLen[2], dataLen[3], resStart[0], resStart[1], resStart[2], resStart[3], chunckSize[0], chunckSize[1], 0, 0, 1, dataLen[0], dataLen[1], dataLen[2], dataLen[3]};

    }
    /**
     * Refills foundDevices from devices already connected over GATT, without scanning. A device is
     * kept when it is LE or dual-mode, has a name, and that name, trimmed and stripped of
     * non-printable characters, contains bandName.
     */
    private void loadConnectedDevices() {
        foundDevices.clear();
        BluetoothManager bm = (BluetoothManager) WatchFaceActivity.this.getSystemService(Context.BLUETOOTH_SERVICE);
        List<BluetoothDevice> bondedDevices = bm.getConnectedDevices(BluetoothProfile.GATT);

        for (BluetoothDevice device : bondedDevices) {

            // Classic-only devices are skipped because the transfer needs GATT characteristics.
            if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                String name = device.getName();
                if (name != null) {
                    // \P{Print} removes any character outside the printable class, so hidden
                    // control bytes in a name do not break the contains test.
                    name = name.trim().replaceAll("\\P{Print}", "");

                    if (name.contains(bandName)) {
                        // Turns the address into the library's peripheral object, which requires
                        // ensureBleManager first.
                        foundDevices.add(bleManager.getPeripheral(device.getAddress()));
                    }
                }
            }
        }
    }
    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

        Log.i("XXX_REWARD", "onUserEarnedReward");

        // rewardGranted stops the dismissal handler from finishing the activity; the stored
        // counter restarts at 1.
        rewardGranted = true;
        rewardCount = 1;
        prefs.setCtrReward(this, rewardCount);
    }

    /**
     * Binds foundDevices to the device list inside a dialog view. A click closes the scan dialog
     * and connects to that position. With no devices it shows the "not connected" text and the
     * companion-app button; otherwise both are hidden.
     */
    private void setupDeviceList(View view) {

        // The "searching" dialog opened after the download ends here.
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        // Setup device list dialog
        SparseArray<int[]> itemMap = new SparseArray<>();
        // Maps the row layout to the two view ids the adapter fills.
        itemMap.put(R.layout.item_rv_scan_devices, new int[]{R.id.tv_name, R.id.tv_address});
        devicesAdapter = new DeviceListAdapter(WatchFaceActivity.this, foundDevices, itemMap);
        devicesRecycler = view.findViewById(R.id.rvListaBand);
        devicesRecycler.setLayoutManager(new LinearLayoutManager(this));
        devicesRecycler.setAdapter(devicesAdapter);
        devicesRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 3-pixel gap above each row.
                outRect.top = 3;
            }
        });
        devicesAdapter.setOnDeviceClickListener(new DeviceListHolder.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(View view, int position) {
                // The list dialog closes before connecting, so only the connection progress dialog
                // remains on screen.
                if (scanDialog.isShowing())
                    scanDialog.dismiss();

                connectToDevice(position);

            }
        });

        // Empty list: no connected matching device was found.
        if (foundDevices.size() == 0) {

            if (progressDialog.isShowing())
                progressDialog.dismiss();

            view.findViewById(R.id.tv_nessuna_band).setVisibility(View.VISIBLE);
            Button btnApriMiFit = (Button) view.findViewById(R.id.btn_mifit);
            TextView messaggioNonConnesso = (TextView) view.findViewById(R.id.tv_nessuna_band);

            btnApriMiFit.setText(getResources().getString(R.string.apriAMAZFIT));
            // The message is a format string filled with companion-app names.
            messaggioNonConnesso.setText(String.format(getResources().getString(R.string.non_connesso).toString(), "Zepp Life / Mi Fitness"));
        } else {
            view.findViewById(R.id.tv_nessuna_band).setVisibility(View.GONE);
            view.findViewById(R.id.btn_mifit).setVisibility(View.GONE);
        }
    }
    /**
     * Requests one native ad and, when it arrives, shows it in fl_adplaceholder inside
     * layout_native; on failure layout_native is hidden. Video starts muted.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder =
                new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID");
        builder.forNativeAd(
                        new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(@NonNull NativeAd ad) {
                                // isDestroyed exists only from API 17 on; older versions rely on
                                // the other two checks.
                                boolean destroyed = false;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    destroyed = isDestroyed();
                                }

                                // An ad that arrives after the activity is leaving is destroyed at
                                // once instead of being shown.
                                if (destroyed || isFinishing() || isChangingConfigurations()) {
                                    ad.destroy();
                                    return;
                                }
                                // The previous ad is destroyed before replacement so only one is
                                // held.
                                if (nativeAd != null) {
                                    nativeAd.destroy();
                                }
                                nativeAd = ad;
                                LinearLayout linearEx = (LinearLayout) findViewById(R.id.layout_native);
                                linearEx.setVisibility(View.VISIBLE);
                                FrameLayout frameLayout =
                                        (FrameLayout) findViewById(R.id.fl_adplaceholder);
                                NativeAdView adView =
                                        (NativeAdView) getLayoutInflater()
                                                .inflate(R.layout.ad_unified, frameLayout, false);
                                // Fields are filled before the view is attached to the
                                // placeholder.
                                populateNativeAd(ad, adView);
                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);
                            }
                        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

        builder.withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                LinearLayout linearEx = (LinearLayout) findViewById(R.id.layout_native);
                                linearEx.setVisibility(View.GONE);

                            }
                        })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view with the NativeAdView and fills it. Missing optional assets are
     * hidden with INVISIBLE so the layout keeps its space, except the icon, which uses GONE.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Must follow the view registration above so the SDK knows which views belong to the ad.
        adView.setNativeAd(nativeAd);
        // vc is non-null whenever the following test passes, because both depend on non-null media
        // content.
        VideoController vc = nativeAd.getMediaContent() != null ? nativeAd.getMediaContent().getVideoController() : null;
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(
                    new VideoController.VideoLifecycleCallbacks() {
                        @Override
                        public void onVideoEnd() {
                            super.onVideoEnd();
                        }
                    });
        }
    }

    /**
     * Shows the rewarded-ad prompt whose positive button plays the ad and whose negative button
     * closes the activity. A loading dialog covers the screen and the positive button stays
     * disabled until loadRewardedAd's onAdLoaded enables it.
     */
    private void showRewardDialog() {

        // Reset so that closing the ad without earning the reward finishes the activity.
        rewardGranted = false;
        // show dialog
        rewardDialog = new MaterialDialog.Builder(this)
                .L(R.string.attenzione)
                .g(R.string.visualizzazioni_terminate)
                .G(R.string.video_starting_in)
                .x(R.string.no_thanks)
                .D(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        showRewardedAd();
                        dialog.dismiss();
                    }
                })
                .B(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        finish();
                    }
                }).I();


        loadingDialog = new ProgressDialog(this);

        loadingDialog.setMessage(getResources().getString(R.string.load));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // If loading fails the button stays disabled, leaving only the option that finishes.
        rewardDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
    }
    /**
     * Plays the loaded rewarded ad; does nothing when none is loaded.
     */
    private void showRewardedAd() {
        if (rewardedAd == null)
            return;

        rewardedAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // After dismissal a fresh ad is requested; if the reward was not earned
                        // the activity closes.
                        rewardedAd = null;
                        loadRewardedAd();
                        if (!rewardGranted)
                            finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });

        // This listener, not the activity's own override, receives the reward when the ad plays
        // from here.
        rewardedAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                rewardGranted = true;
                rewardCount = 1;
                prefs.setCtrReward(WatchFaceActivity.this, rewardCount);
            }
        });

    }

    /**
     * Starts one load when no ad is held; rewardedLoading lets onCreate avoid a second concurrent
     * load.
     */
    public void loadRewardedAd() {

        if (rewardedAd == null) {
            rewardedLoading = true;

            RewardedAd.load(
                    this,
                    "YOUR_REWARDED_AD_UNIT_ID",
                    new AdRequest.Builder().build(),
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            rewardedAd = null;
                            rewardedLoading = false;
                            // These callbacks use loadingDialog and rewardDialog, which
                            // showRewardDialog creates right after onCreate calls this method; the
                            // callbacks arrive later, after both exist.
                            if (loadingDialog.isShowing())
                                loadingDialog.dismiss();
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            rewardedAd = ad;
                            rewardedLoading = false;
                            rewardDialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                            if (loadingDialog.isShowing())
                                loadingDialog.dismiss();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Uri uri = data.getData();
            if (uri.getPath().endsWith("data")) {
                throw new NullPointerException();
            } else {
                ToastCompat.makeText(getApplicationContext(), "\uD83D\uDE2D\uD83D\uDE2D\uD83D\uDE2D\uD83D\uDE2D\uD83D\uDE2D\uD83D\uDE2D\uD83D\uDE2D", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the screen from Intent extras, sets up ads only when allowed, loads the preview,
     * comments and stored rating, and wires the buttons. cryptor and watchFaceId are set before
     * loadComments runs, which needs both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watchface_activity);

        // Ads load only when MainActivity's static flags show ads are not removed and consent is
        // ready.
        if(!MainActivity.adsRemoved && MainActivity.consentReady) {
            MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
                }
            });

            adContainer = findViewById(R.id.adViewDettaglio);

            // Posting defers loadAd until after layout, so adSize reads a real container width.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            });

            loadNativeAd();

            AdRequest adRequest = new AdRequest.Builder().build();
            // Kept in the static interstitialAd and shown after a successful transfer; failure
            // leaves it null, which skips showing.
            InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID",
                    adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            interstitialAd = ad;
                        }
                    });
        } else {
            // Without ads the ad container is hidden and the zeroed margins let the content take
            // its space.
            nativeAdContainer = findViewById(R.id.adViewDettaglio);
            nativeAdContainer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nativeAdContainer.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            nativeAdContainer.setLayoutParams(layoutParams);

            CoordinatorLayout cl = findViewById(R.id.coordinatore);
            RelativeLayout.LayoutParams cp = (RelativeLayout.LayoutParams) cl.getLayoutParams();
            cp.setMargins(0, 0, 0, 0);
            cl.setLayoutParams(cp);
        }

        prefs = new WatchFacePrefs();
        Intent i = getIntent();
        // Feature letters for showCharacteristicLabels.
        String categoria = i.getStringExtra("WATCHFACE_CARATTERISTICHE");
        tagsRaw = i.getStringExtra("WATCHFACE_TAGS");
        String autore = i.getStringExtra("WATCHFACE_AUTORE");
        TextView vaiAlTesto = (TextView) findViewById(R.id.autore_text);
        String link=i.getStringExtra("WATCHFACE_URL");

        Toolbar toolbar = findViewById(R.id.watchface_tool_bar);
        collapsingToolbar = findViewById(R.id.watchface_collapsing_toolbar);
        ImageView watchFaceView = findViewById(R.id.imageview_watchFace);

        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Set the title for collapsing toolbar
        collapsingToolbar.setTitle("-");
        collapsingToolbar.setExpandedTitleColor(Color.TRANSPARENT);
        collapsingToolbar.setCollapsedTitleTextColor(Color.TRANSPARENT);

        // TEMPLATE
        ImageView watchFaceTemplateView = findViewById(R.id.imageview_watchFace_template);
        watchFaceTemplateView.setImageResource(R.drawable.mb7);

        // target immagine: versione preview in formato gif
        String targetImmagine = link.replace(".png", "_preview.gif").replace("png/", "gif/");

        final ProgressBar progressBar = findViewById(R.id.progress);

        // Hides the spinner on both success and failure; returning false leaves Glide's normal
        // handling in place.
        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        };

        // Loads the animated preview, derived from the PNG link: ".../png/abc.png" becomes
        // ".../gif/abc_preview.gif".
        Glide.with(this)
                .load(targetImmagine)
                .listener(listener)
                .into(watchFaceView);

        showCharacteristicLabels(categoria);

        // Must run before loadComments and any other task, because each builds its URL through
        // cryptor.
        cryptor = m.a.a.b_2.c(KeyProvider.getPassphrase(getApplicationContext()), "YOUR_SALT", new byte[16]);

        fab = findViewById(R.id.float_action_button);
        fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.rosso)));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // From Android 12, BLUETOOTH_CONNECT must be granted at runtime before connecting.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                    if(!checkBluetoothPermission()) {
                        return;
                    }
                }

                // Same id rule as watchFaceId, e.g. "abc" from ".../abc.png".
                String wf_id = link.substring(link.lastIndexOf("/") + 1, link.length() - 4);
                // Bumps the local download count of the matching entry in MainActivity's list,
                // re-sorts and refreshes it; only the first match is changed.
                if(MainActivity.adapter!=null && MainActivity.adapter.getFilteredItems()!=null) {
                    for(int cerca_id=0;cerca_id<MainActivity.adapter.getFilteredItems().size();cerca_id++)
                        if(MainActivity.adapter.getFilteredItems().get(cerca_id).getName().equals(wf_id)){
                            MainActivity.adapter.getFilteredItems().get(cerca_id).setDownloads(MainActivity.adapter.getFilteredItems().get(cerca_id).getDownloads()+1);
                            MainActivity.sortWatchfaces(MainActivity.sortOrder);
                            MainActivity.adapter.notifyDataSetChanged();
                            break;
                        }
                }
                // Binary link from the PNG link: ".../png/abc.png" becomes ".../bin/abc.bin".
                String linkWF= link.replace(".png", ".bin").replace("png/", "bin/");

                // args[0] is the binary URL; args[1] is the PNG link.
                new DownloadWatchFaceTask(WatchFaceActivity.this).execute(linkWF, link);
            }
        });

        watchFaceId = link.substring(link.lastIndexOf("/") + 1, link.length() - 4);
        ratingBar = (MaterialRatingBar) findViewById(R.id.rating_bar_detail);
        // Previous rating stored for this face; parseFloat throws if the stored string is not
        // numeric.
        Float previousRating = Float.parseFloat(prefs.getRating(this, watchFaceId));

        ratingBar.setRating(previousRating);

        ratingButton = (ImageButton) findViewById(R.id.btn_rating);
        ratingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A zero rating is never sent.
                if (ratingBar.getRating() > 0) {

                    new UpdateRatingTask(WatchFaceActivity.this).execute(watchFaceId);


                    for (int t = 0; t < MainActivity.adapter.getFilteredItems().size(); t++) {
                        if (MainActivity.adapter.getFilteredItems().get(t).getName().equals(watchFaceId)) {

                            WatchFace itemAggr = MainActivity.adapter.getFilteredItems().get(t);

                            // Read before UpdateRatingTask saves the new value, since its
                            // onPostExecute runs later on this thread, so this is the user's
                            // earlier vote.
                            Float previousRating = Float.parseFloat(prefs.getRating(WatchFaceActivity.this, watchFaceId));

                            if (previousRating > 0) {
                                // averageRating is used as a running total and position as a vote
                                // count. A repeat vote swaps old for new: total 12, old 2, new 4
                                // gives 14, count unchanged. The (int) cast drops halves, e.g. 12
                                // + 3.5 gives 15.
                                itemAggr.setAverageRating((int)((itemAggr.getAverageRating() - previousRating) + ratingBar.getRating()));
                            } else {
                                // First vote from this device: the count grows by one and the new
                                // rating is added to the total.
                                itemAggr.setPosition(itemAggr.getPosition() + 1);
                                itemAggr.setAverageRating((int)(itemAggr.getAverageRating() + ratingBar.getRating()));
                            }
                            // Integer division happens before the float cast, so total 14 over 4
                            // votes gives 3.0, not 3.5.
                            itemAggr.setRating((float) ((1 * itemAggr.getAverageRating()) / (1 * itemAggr.getPosition())));
                            MainActivity.sortWatchfaces(MainActivity.sortOrder);
                            MainActivity.adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });

        // Theme colors come from the Intent; the fallbacks passed are resource ids.
        applyColorTheme(i.getIntExtra("COLORE_PRIMARIO", R.color.colorPrimary), i.getIntExtra("COLORE_SECONDARIO", me.jfenn.attribouter.R.color.colorAccent));

        LinearLayout headerNomeWatchFace = (LinearLayout) findViewById(R.id.head_nome_wf);
        headerNomeWatchFace.setBackgroundColor(i.getIntExtra("COLORE_PRIMARIO", R.color.colorPrimary));

        LinearLayout hA = (LinearLayout) findViewById(R.id.head_ad);
        hA.setBackgroundColor(i.getIntExtra("COLORE_PRIMARIO", R.color.colorPrimary));
        TextView adtx =(TextView) findViewById(R.id.ad_text);
        adtx.setText("Ad");
        adtx.setTextColor(Color.parseColor("#f8bb36"));

        TextView nomeWatchFace = (TextView) findViewById(R.id.nomeWFDettaglio);
        // Name, an emoji, then the author, in the text color from the Intent.
        nomeWatchFace.setText(i.getStringExtra("WATCHFACE_NOME") + " \uD83D\uDC68\u200D\uD83C\uDFA8 " + i.getStringExtra("WATCHFACE_AUTORE"));
        nomeWatchFace.setTextColor(i.getIntExtra("COLORE_TESTO", R.color.bianco));

        ImageView immagineBandiera = (ImageView) findViewById(R.id.immagineBandieraDettaglio);

        // Maps the country code extra to a flag drawable; an unlisted code leaves the layout's
        // image.
        String bandiera = i.getStringExtra("WATCHFACE_NAZIONE");
        switch (bandiera) {
            case "IT":
                immagineBandiera.setImageResource(R.drawable.flag_it);
                break;
            case "FR":
                immagineBandiera.setImageResource(R.drawable.flag_fr);
                break;
            case "UC":
                immagineBandiera.setImageResource(R.drawable.flag_uc);
                break;
            case "GR":
                immagineBandiera.setImageResource(R.drawable.flag_gr);
                break;
            case "TU":
                immagineBandiera.setImageResource(R.drawable.flag_tu);
                break;
            case "RU":
                immagineBandiera.setImageResource(R.drawable.flag_ru);
                break;
            case "CZ":
                immagineBandiera.setImageResource(R.drawable.flag_cz);
                break;
            case "RO":
                immagineBandiera.setImageResource(R.drawable.flag_ro);
                break;
            case "PO":
                immagineBandiera.setImageResource(R.drawable.flag_po);
                break;
            case "EN":
                immagineBandiera.setImageResource(R.drawable.flag_en);
                break;
            case "JP":
                immagineBandiera.setImageResource(R.drawable.flag_jp);
                break;
            case "PB":
                immagineBandiera.setImageResource(R.drawable.flag_pb);
                break;
            case "EU":
                immagineBandiera.setImageResource(R.drawable.flag_eu);
                break;
            case "ES":
                immagineBandiera.setImageResource(R.drawable.flag_es);
                break;
            case "HU":
                immagineBandiera.setImageResource(R.drawable.flag_hu);
                break;
            case "TH":
                immagineBandiera.setImageResource(R.drawable.flag_th);
                break;

            case "CI":
                immagineBandiera.setImageResource(R.drawable.flag_ci);
                break;
            case "OL":
                immagineBandiera.setImageResource(R.drawable.flag_ol);
                break;
            case "ET":
                immagineBandiera.setImageResource(R.drawable.flag_et);
                break;
            case "IN":
                immagineBandiera.setImageResource(R.drawable.flag_in);
                break;
            case "KO":
                immagineBandiera.setImageResource(R.drawable.flag_ko);
                break;
            case "SK":
                immagineBandiera.setImageResource(R.drawable.flag_sk);
                break;
            case "SV":
                immagineBandiera.setImageResource(R.drawable.flag_sv);
                break;
            case "DE":
                immagineBandiera.setImageResource(R.drawable.flag_de);
                break;
            case "FI":
                immagineBandiera.setImageResource(R.drawable.flag_fi);
                break;
            case "NO":
                immagineBandiera.setImageResource(R.drawable.flag_no);
                break;
        }

        LinearLayout headerV = (LinearLayout) findViewById(R.id.header_text);
        headerV.setBackgroundColor(i.getIntExtra("COLORE_PRIMARIO", R.color.colorPrimary));

        LinearLayout headerTagListaConfermati = (LinearLayout) findViewById(R.id.head_tag_ricerca_confermati);
        headerTagListaConfermati.setBackgroundColor(i.getIntExtra("COLORE_PRIMARIO", R.color.colorPrimary));

        LinearLayout headerTagListaEditor = (LinearLayout) findViewById(R.id.head_tag_ricerca_editor);
        headerTagListaEditor.setBackgroundColor(i.getIntExtra("COLORE_PRIMARIO", R.color.colorPrimary));

        LinearLayout headerCommento = (LinearLayout) findViewById(R.id.head_nuovo_commento);
        headerCommento.setBackgroundColor(i.getIntExtra("COLORE_PRIMARIO", R.color.colorPrimary));

        LinearLayout headerCommenti = (LinearLayout) findViewById(R.id.head_commenti);
        headerCommenti.setBackgroundColor(i.getIntExtra("COLORE_PRIMARIO", R.color.colorPrimary));

        LinearLayout headerRating = (LinearLayout) findViewById(R.id.header_rating);
        headerRating.setBackgroundColor(i.getIntExtra("COLORE_PRIMARIO", R.color.colorPrimary));

        TextView ratingInfo = (TextView) findViewById(R.id.rating_info);
        ratingInfo.setTextColor(i.getIntExtra("COLORE_TESTO", R.color.bianco));

        TextView labelInfo = (TextView) findViewById(R.id.label_info);
        labelInfo.setTextColor(i.getIntExtra("COLORE_TESTO", R.color.bianco));

        TextView labelTagListaConfermati = (TextView) findViewById(R.id.label_tag_ricerca_confermati);
        labelTagListaConfermati.setTextColor(i.getIntExtra("COLORE_TESTO", R.color.bianco));

        TextView labelTagListaEditor = (TextView) findViewById(R.id.label_tag_ricerca_editor);
        labelTagListaEditor.setTextColor(i.getIntExtra("COLORE_TESTO", R.color.bianco));

        TextView labelCommenti = (TextView) findViewById(R.id.label_nuovo_commento);
        labelCommenti.setTextColor(i.getIntExtra("COLORE_TESTO", R.color.bianco));

        TextView labelVecchiCommenti = (TextView) findViewById(R.id.label_commenti);
        labelVecchiCommenti.setTextColor(i.getIntExtra("COLORE_TESTO", R.color.bianco));

        ImageButton btnInviaTags = (ImageButton) findViewById(R.id.btn_invia_tag);
        btnInviaTags.setColorFilter(i.getIntExtra("COLORE_TESTO", R.color.bianco));

        ImageButton btnInviaCommenti = (ImageButton) findViewById(R.id.btn_invia_commento);
        btnInviaCommenti.setColorFilter(i.getIntExtra("COLORE_TESTO", R.color.bianco));

        ImageButton btnShare = (ImageButton) findViewById(R.id.btn_share);
        btnShare.setColorFilter(i.getIntExtra("COLORE_TESTO", R.color.bianco));

        // Shares a plain-text link built from the watch face name; any exception is swallowed so a
        // missing share target does nothing.
        btnShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    Pattern pattern = Pattern.compile("[a-zA-Z]+&");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Mi Band 7 WatchFaces");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://watchfaces.example/watchfaces/id/" + i.getStringExtra("WATCHFACE_NOME"));
                    startActivity(Intent.createChooser(sharingIntent, "choose one"));
                } catch (Exception e) {

                }
            }
        });
        // TagSendListener receives the PNG link.
        btnInviaTags.setOnClickListener(new TagSendListener(this,link));

        btnInviaCommenti.setOnClickListener(new NewCommentClickListener(this));

        TagGroup mTagGroupSR = (TagGroup) findViewById(R.id.tag_ricerca_confermati);
        // Shows the confirmed tags by splitting tagsRaw on the literal "_|_".
        mTagGroupSR.setTags(tagsRaw.split(Pattern.quote("_|_")));

        tagGroup = (TagGroup) findViewById(R.id.tag_ricerca_editor);

        // Runs after watchFaceId and cryptor are set, which the task's request needs.
        loadComments();

        if(!MainActivity.adsRemoved && MainActivity.consentReady) {

            // Reward counter: each visit increments it; once it equals 5555 the prompt shows and
            // the counter is no longer incremented, so the prompt repeats on each visit until a
            // reward resets it to 1. E.g. 5554 is stored as 5555 and the next visit prompts.
            rewardCount = prefs.getCtrReward(this);

            if (prefs.getCtrReward(this) == 5555) {
                // load the rewarded ad if null
                if (rewardedAd == null && !rewardedLoading) {
                    // Started before showRewardDialog, whose dialogs the load callbacks later
                    // update.
                    loadRewardedAd();
                }
                // show reward popup
                showRewardDialog();
            } else {
                rewardCount++;
                prefs.setCtrReward(this, rewardCount);
            }
        }

        // Logs a view event with the watch face id.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle extras = new Bundle();
        extras.putString("ID", watchFaceId);
        analytics.logEvent("VISTA_WF_mb7", extras);
    }
    /**
     * Releases the Bluetooth manager only if a download got far enough to create it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (bleManager != null) {
            bleManager.close();
        }
    }

    /**
     * Up navigation closes the screen; every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * A device list dialog left open while the activity was paused is closed on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (scanDialog != null && scanDialog.isShowing()) {
            scanDialog.dismiss();
        }
    }

    /**
     * Manager-level callbacks: connecting starts the command sequence; failures and error
     * disconnects go to showError; newly discovered peripherals are added and the list dialog is
     * refreshed.
     */
    private final BluetoothCentralManagerCallback bleCallback = new BluetoothCentralManagerCallback() {
        @Override
        public void onConnectedPeripheral(BluetoothPeripheral connection) {

            // Requests 517, the largest MTU Android allows; the outcome arrives in onMtuChanged.
            connection.requestMtu(517);
            writeCharacteristic = connection.getCharacteristic(bandServiceUuid, notifyCharUuid);
            notifyCharacteristic = connection.getCharacteristic(bandServiceUuid, notifyCharUuid);
            chunkCharacteristic = connection.getCharacteristic(bandServiceUuid, chunkCharUuid);
            dataCharacteristic = connection.getCharacteristic(miServiceUuid, dataCharUuid);

            // Without the command characteristic the band cannot be driven, so the session ends.
            if (writeCharacteristic == null) {
                showError("Err:generic");
            } else {

                // Notifications are enabled before cmdInit is written so its reply reaches
                // onCharacteristicUpdate.
                if (notifyCharacteristic != null)
                    connection.setNotify(notifyCharacteristic, true);

                // The first command is written 750 ms later, after setNotify has been issued.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (progressDialog.isShowing())
                            progressDialog.setMessage(getResources().getString(R.string.scrittura));

                        byte[] cmd = {cmdInit};
                        connection.writeCharacteristic(writeCharacteristic, cmd, WriteType.WITH_RESPONSE);

                    }
                }, 750);
            }
        }

        @Override
        public void onBluetoothAdapterStateChanged(int result) {

        }

        @Override
        public void onScanFailed(ScanFailure event) {

        }

        // Connection attempt failed: the dialog closes and the error dialog offers to end the
        // activity.
        @Override
        public void onConnectionFailed(BluetoothPeripheral connection, HciStatus status) {

            if (progressDialog.isShowing())
                progressDialog.dismiss();

            showError(String.format(getResources().getString(R.string.non_connesso).toString(), useMiFit ? "MiFit" : "Zepp/Amazfit"));
        }

        @Override
        public void onDisconnectedPeripheral(BluetoothPeripheral connection, HciStatus status) {

            // Only an unsuccessful disconnect status is reported; a SUCCESS disconnect passes
            // silently.
            if (status != HciStatus.SUCCESS) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                showError(String.format(getResources().getString(R.string.non_connesso).toString(), useMiFit ? "MiFit" : "Zepp/Amazfit"));
            }
        }

        // Adds each peripheral only once and, when the list dialog exists, shows it and rebinds
        // the list.
        @Override
        public void onDiscoveredPeripheral(BluetoothPeripheral connection, ScanResult scanResult) {

            if (!foundDevices.contains(connection)) {
                foundDevices.add(connection);
                selectedDevice = scanResult.getDevice();

                if (scanDialog != null) {

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    scanDialog.show();
                    View view = scanDialog.getView();
                    setupDeviceList(view);
                }
            }
        }
    };

    /**
     * Fetches this face's comments, keeps them in commentsCache and renders them in two levels:
     * each top-level comment followed by its direct replies.
     */
    private class LoadCommentsTask extends AsyncTask<String, Void, JSONArray> {

        private ProgressDialog progressDialog;

        public LoadCommentsTask(WatchFaceActivity activity) {
            progressDialog = new ProgressDialog(activity);
        }

        @Override
        protected JSONArray doInBackground(String... args) {
            // Offline: the cached array is returned without a request.
            if(!new zenrivan.mb7.ConnectivityChecker(WatchFaceActivity.this).isOnline())
                return commentsCache;
            FormBody formBody = new FormBody.Builder()
                    .add("oper", "getCommentiMB7")
                    .add("id_watchface", watchFaceId)
                    .build();

            // Waits at most 20 seconds to connect and 20 seconds per read.
            OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(20000, TimeUnit.MILLISECONDS).readTimeout(20000, TimeUnit.MILLISECONDS).build();
            Request request = new Request.Builder()
                    .url(cryptor.b(getString(R.string.princ1)))
                    .post(formBody)
                    .build();
            Response response = null;

            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
                Log.e("XXXXXXX", "errore get wfs");
                return commentsCache;
            }

            JSONObject SRJsonObject = null;
            try {
                SRJsonObject = new JSONObject(response.body().string());
            } catch (JSONException e) {
                e.printStackTrace();
                return commentsCache;
            } catch (IOException e) {
                e.printStackTrace();
                return commentsCache;
            }

            try {
                // Only a reply with error false replaces the cache; other replies return the old
                // cache.
                if (!SRJsonObject.getBoolean("error")) {
                    JSONArray jsonarr = SRJsonObject.getJSONArray("commenti");
                    commentsCache = jsonarr;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return commentsCache;
            }

            return commentsCache;
        }

        @Override
        protected void onPostExecute(JSONArray jsonarr) {

            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (jsonarr != null) {

                // comments is emptied and refilled; a row with a missing or mistyped field is
                // skipped and the rest still load.
                comments.clear();
                for (int i = 0; i < jsonarr.length(); i++) {

                    try {
                        JSONObject row = (JSONObject) jsonarr.getJSONObject(i);
                        int comment_id = row.getInt("id_messaggio");
                        String watchface_code = row.getString("id_watchface");
                        String comment_content = row.getString("commento");
                        int parent_id = row.getInt("id_commento_padre");
                        String data_ins = row.getString("data_ins");
                        comments.add(new WatchFaceInfo(comment_id, watchface_code, comment_content, data_ins, parent_id, false));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Top-level comments have parent id 0. Replies are matched only to top-level ids,
                // so a reply to a reply is never shown: ids 1 (parent 0), 2 (parent 1), 3 (parent
                // 2) show 1 and 2 only.
                for (int index = 0; index < comments.size(); index++) {
                    if (comments.get(index).getParentId() == 0) {

                        showComment(index,false);

                        for (int j2 = 0; j2 < comments.size(); j2++) {
                            if (comments.get(j2).getParentId() == comments.get(index).getId()) {
                                showComment(j2,true);
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.leggoTxtWF));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * POSTs the rating bar's value with the previously stored rating for the id in args[0]; on
     * success stores the new value locally.
     */
    private class UpdateRatingTask extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;

        public UpdateRatingTask(Activity activity) {
            progressDialog = new ProgressDialog(activity);
        }

        @Override
        protected String doInBackground(String... args) {
            String result = "KO";
            // The earlier vote is sent along with the new one.
            String prevRating = prefs.getRating(WatchFaceActivity.this, args[0]);

            FormBody formBody = new FormBody.Builder()
                    .add("oper", cryptor.b(getString(R.string.aggr1)))
                    .add("id", args[0])
                    .add("rating", Float.toString(ratingBar.getRating()))
                    .add("voto_preced", prevRating)
                    .build();

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(cryptor.b(getString(R.string.princ1)))
                    .post(formBody)
                    .build();
            Response response = null;

            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
                Log.e("XXXXXXX", "errore agg wfs");
            }

            JSONObject SRJsonObject = null;

            try {
                if (response != null)
                    SRJsonObject = new JSONObject(response.body().string());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (SRJsonObject == null)
                return result;

            try {
                if (!SRJsonObject.getBoolean("error"))
                    result = "OK";
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();

            if (result != null && result.equals("OK")) {
                // Saved only after the server accepts, so a failed post leaves the earlier vote as
                // the previous one for the next try.
                prefs.addRating(WatchFaceActivity.this, watchFaceId, Float.toString(ratingBar.getRating()));
            } else {
                ToastCompat.makeText(getApplicationContext(), R.string.errore_connessione, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.load));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Downloads the encrypted binary from args[0], decrypts it into decryptedData, then reports
     * the download to the server. Returns "OK;" only when both steps succeed; any exception gives
     * "KO;". Success opens the device list.
     */
    private class DownloadWatchFaceTask extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;

        public DownloadWatchFaceTask(Activity activity) {
            progressDialog = new ProgressDialog(activity);
        }

        @Override
        protected String doInBackground(String... args) {

            // Results are "OK;" or "KO;"; onPostExecute splits on ';' and checks the first part.
            String result = "OK;";

            try {

                final String AES = "AES";
                // "AES" alone leaves mode and padding to the provider's default for that name.
                Cipher cipher = Cipher.getInstance(AES);

                URL url = new URL(args[0]);

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                Response response = null;
                try {
                    response = client.newCall(request).execute();
                } catch (IOException e) { Log.e("XXXXXXX", "errore download wf"); }

                // If the request threw, response is null and this line throws; the outer catch
                // turns that into "KO;".
                InputStream input = response.body().byteStream();
                response.body().contentLength();

                // The whole binary is held in memory, as is its decrypted copy.
                encryptedData = org.apache.commons.io.IOUtils.toByteArray(input);
                response.close();
                // A wrong key or malformed data makes doFinal throw, which ends in "KO;".
                cipher.init(Cipher.DECRYPT_MODE, KeyProvider.getSecretKey(getApplicationContext()));
                decryptedData = cipher.doFinal(encryptedData);

                // Same id rule as watchFaceId, applied to the binary URL.
                String temp = args[0].substring(args[0].lastIndexOf("/") + 1, args[0].length() - 4);
                FormBody formBody = new FormBody.Builder()
                        .add("oper", cryptor.b(getString(R.string.aggd1)))
                        .add("id", temp)
                        .build();

                Request request2 = new Request.Builder()
                        .url(cryptor.b(getString(R.string.princ1)))
                        .post(formBody)
                        .build();
                Response response2 = null;

                try {
                    response2 = client.newCall(request2).execute();
                } catch (IOException e) {
                    Log.e("XXXXXXX", "errore agg wfs");
                }

                JSONObject SRJsonObject = null;

                try {
                    SRJsonObject = new JSONObject(response2.body().string());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The transfer only starts when the server acknowledges the download;
                // decryptedData is already filled but unused on this path.
                if (SRJsonObject == null)
                    return "KO;";

                try {
                    if (SRJsonObject.getBoolean("error")) {
                        return "KO;";
                    }

                    Intent data = getIntent();
                    // Result code 100 with the original Intent goes back to the calling activity.
                    setResult(100, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {

                Log.e("Error: ", e.getMessage());
                return "KO;";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (result != null) {

                // Only the part before the first ';' decides the outcome.
                String[] parts = result.split(";");

                if (parts[0].equals("OK")) {
                    // The manager must exist before refreshDevices, which asks it for peripheral
                    // objects.
                    ensureBleManager();
                    refreshDevices();

                    // Replaces the activity-wide progressDialog; setupDeviceList dismisses it
                    // again straight away.
                    WatchFaceActivity.this.progressDialog = new ProgressDialog(WatchFaceActivity.this);
                    WatchFaceActivity.this.progressDialog.setMessage(getResources().getString(R.string.ricerca_bip));
                    WatchFaceActivity.this.progressDialog.setIndeterminate(true);
                    WatchFaceActivity.this.progressDialog.setCancelable(false);
                    WatchFaceActivity.this.progressDialog.show();

                    // Setup UI dialogs
                    scanDialog = new MaterialDialog.Builder(WatchFaceActivity.this)
                            .k(R.layout.lista_band, true)
                            .L(R.string.app_name)
                            .N(GravityEnum.CENTER)
                            .I();

                    // The list is bound to the newly built dialog's view.
                    View view = scanDialog.getView();

                    setupDeviceList(view);

                } else {
                    ToastCompat.makeText(getApplicationContext(), R.string.errore_connessione, Toast.LENGTH_LONG).show();
                }
            } else {
                ToastCompat.makeText(getApplicationContext(), R.string.errore_connessione, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // This dialog is cancelable, unlike the ones in the other tasks.
            progressDialog.setMessage(getString(R.string.download));
            progressDialog.show();
        }
    }
    /**
     * If no device has been found, stops scanning and shows the list dialog, whose empty state
     * explains that no band is connected.
     */
    private Runnable scanTimeoutTask = new Runnable() {

        @Override
        public void run() {

            if (foundDevices.size() == 0) {

                bleManager.stopScan();

                if (scanDialog != null) {

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    scanDialog.show();
                    View view = scanDialog.getView();
                    setupDeviceList(view);
                }
            }
        }
    };
}
