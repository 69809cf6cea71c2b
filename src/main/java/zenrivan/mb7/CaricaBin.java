/*
 * Imports a user-chosen watch face, a .bin file plus a PNG or GIF image, into the watch_skin_local
 * folder of the health app package's external data directory. onCreate uses the installed packages
 * and the stored app choice to decide whether import is allowed, then opens a multi-select file
 * picker. onDone checks the two picks and writes a fixed header over the start of the bin in
 * place. It then scans the folder with collectBinFiles for an identical bin, and only if there is
 * none copies both files into a new random-named subfolder. After that copy it shows a dialog that
 * offers to open the health app.
 */
package zenrivan.mb7;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.codekidlabs.storagechooser.Content;
import com.codekidlabs.storagechooser.StorageChooser;


import me.drakeet.support.toast.ToastCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import zenrivan.mb7.util.HexDecoder;
import zenrivan.mb7.watchfaces.R;

/**
 * Activity per caricare una watchface (file bin e immagine) nella cartella di Mi Fit
 */
public class CaricaBin extends AppCompatActivity {

    /**
     * Built only on the binBipNew path with a high enough version; it stays null otherwise.
     */
    private StorageChooser picker;

    /**
     * Configured in two steps: the memory bar and custom-path options first, then activity,
     * fragment manager, content and type just before build.
     */
    private StorageChooser.Builder pickerOptions = new StorageChooser.Builder();

    WatchFacePrefs helper;

    /**
     * Returns the versionCode of the health app package, or 0 when getPackageInfo throws, for
     * example because the package is not installed. onCreate compares the result with 6401.
     */
    public int getHealthAppVersion() {
        PackageManager packageManager = this.getPackageManager();
        int healthVersion = 0;
        try {
            healthVersion = packageManager.getPackageInfo("com.xiaomi.hm.health", 0).versionCode;
        } catch (Exception e) {
        }
        return healthVersion;
    }

    /**
     * Recurses through every subdirectory under rootDirPath. It adds each regular file whose name
     * gives "bin" from FilenameUtils.getExtension to fileBinList. A directory that listFiles reports as null is
     * skipped.
     */
    public void collectBinFiles(String rootDirPath,List<File> fileBinList) {
        File dir = new File(rootDirPath);
        File[] files = dir.listFiles();

        if (files != null) {
            for (File file : files) {
                // The extension comparison is case-sensitive: "face.bin" is collected, "face.BIN"
                // is not.
                if (file.isFile() && org.apache.commons.io.FilenameUtils.getExtension(file.getName()).equals("bin")) {
                    fileBinList.add(file);
                } else if (file.isDirectory()) {
                    // Recursion depth follows the folder depth under the root.
                    collectBinFiles(file.getAbsolutePath(),fileBinList);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bin_layout);

        pickerOptions.withMemoryBar(false);
        pickerOptions.allowCustomPath(true);

        // Without extras binBipNew stays false, and onCreate ends here with only bin_layout shown
        // and no picker.
        Bundle extras = getIntent().getExtras();
        boolean binBipNew = false;
        if(extras!=null){
            binBipNew = (boolean)extras.get("binBipNew");
        }

        // Picker labels are taken from string resources, so they follow the app's locale.
        Content pickerLocalized = new Content();

        pickerLocalized.setCreateLabel(getString(R.string.create));
        pickerLocalized.setInternalStorageText(getString(R.string.storage));
        pickerLocalized.setCancelLabel((getString(R.string.cancel)));
        pickerLocalized.setSelectLabel((getString(R.string.select)));
        pickerLocalized.setOverviewHeading((getString(R.string.drive)));


        int versioneWearPlusMIFIT=getHealthAppVersion();
        boolean nuovoWear = false;
        helper = new WatchFacePrefs();
        int appIndex = helper.getAppIndex(getApplicationContext());
        // nuovoWear ends true in two cases. One is a stored index other than -1 and 1 with the
        // watch manager package launchable. The other is index -1 when the health package has no
        // launch intent but the watch manager package has one. Index 1 leaves it false, so that
        // path depends on the version check alone.
        if(appIndex!=-1){
            if(appIndex==1){
                //MIFIT
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.xiaomi.hm.health");
            }
            else{
                //WEAR
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.huami.watch.hmwatchmanager");
                if(launchIntent != null){
                    nuovoWear=true;
                }
            }
        }
        else{
            //Nessuna app scelta: uso Wear solo se MIFIT non è installata
            PackageManager packageManager = getPackageManager();
            Intent intentMIFIT = packageManager.getLaunchIntentForPackage("com.xiaomi.hm.health");

            if(intentMIFIT==null){
                    //no mifit
                    if(packageManager.getLaunchIntentForPackage("com.huami.watch.hmwatchmanager")!=null){
                        //solo wear
                        nuovoWear=true;
                    }
            }
        }


        if(binBipNew){
            // Example: versionCode 6400 with nuovoWear false takes the else branch and finishes
            // with versioneMifitErrata. A missing health package gives 0, so only nuovoWear can
            // let it through.
            if(versioneWearPlusMIFIT>=6401 || nuovoWear==true) {

                // setType("file") makes the picker select files rather than folders.
                pickerOptions.withActivity(this)
                        .withFragmentManager(getFragmentManager())
                        .setMemoryBarHeight(1.5f)
                        .withContent(pickerLocalized)
                        .setType("file");

                picker = pickerOptions.build();

                // Cancelling the picker closes the activity.
                picker.setOnCancelListener(new StorageChooser.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                });

                // A single pick is not accepted: the activity finishes and shows the two-file
                // message.
                picker.setOnSelectListener(new StorageChooser.OnSelectListener() {
                    @Override
                    public void onSelect(String s) {
                        finish();
                        ToastCompat.makeText(CaricaBin.this,getString(R.string.numero_file_selezionabili), Toast.LENGTH_LONG).show();
                    }
                });

                // indicePath1 and indicheImmagine are indexes into the selected list, -1 until an
                // extension matches; the two booleans record whether a bin and an image were seen.
                picker.setOnMultipleSelectListener(new StorageChooser.OnMultipleSelectListener() {

                    String path1,path2;
                    boolean bin_onCreate = false, immagine_onCreate = false;
                    int indicePath1 = -1, indicheImmagine = -1;

                    @Override
                    public void onDone(ArrayList<String> arrayList) {
                        // With any other count, only the message is shown and the activity is not
                        // finished.
                        if(arrayList.size()!=2){
                            ToastCompat.makeText(CaricaBin.this, getString(R.string.numero_file_selezionabili), Toast.LENGTH_LONG).show();
                        }
                        else {
                            path1 = arrayList.get(0);
                            path2 = arrayList.get(1);
                            // The extension is the text after the last dot, upper-cased. Example:
                            // "/sdcard/wf/face.Bin" splits into ["/sdcard/wf/face", "Bin"], giving
                            // "BIN". A path with no dot yields the whole path, which matches
                            // neither test.
                            String[] split = path1.split("\\.");
                            int indexOfExtension = split.length - 1;
                            if (split[indexOfExtension].toUpperCase().equals("BIN")) {
                                bin_onCreate = true;
                                indicePath1 = 0;
                            } else if (split[indexOfExtension].toUpperCase().equals("PNG")|| split[indexOfExtension].toUpperCase().equals("GIF")) {
                                immagine_onCreate = true;
                                indicheImmagine = 0;
                            }
                            // The second path is checked the same way. If both are .bin,
                            // indicePath1 ends at 1 and no image is flagged.
                            split = path2.split("\\.");
                            indexOfExtension = split.length - 1;
                            if (split[indexOfExtension].toUpperCase().equals("BIN")) {
                                bin_onCreate = true;
                                indicePath1 = 1;
                            } else if (split[indexOfExtension].toUpperCase().equals("PNG") || split[indexOfExtension].toUpperCase().equals("GIF")){
                                immagine_onCreate = true;
                                indicheImmagine = 1;
                            }

                            // Example: picks ["/x/prev.gif", "/x/face.bin"] give indicheImmagine 0
                            // and indicePath1 1, so firstFile is the bin and secondFile the image.
                            if (bin_onCreate && immagine_onCreate) {

                                String firstFilePath= arrayList.get(indicePath1);
                                File firstFile = new File(firstFilePath);
                                String secondFilePath= arrayList.get(indicheImmagine);
                                File secondFile = new File(secondFilePath);


                                try {
                                    // Mode "rws" opens the file for reading and writing, with each
                                    // write synced to storage; a missing or unwritable file throws
                                    // FileNotFoundException.
                                    RandomAccessFile firstRandomAccessFile = new RandomAccessFile(firstFile,"rws");
                                    byte[] initialHeader = new byte[32];
                                    firstRandomAccessFile.read(initialHeader);
                                    //sovrascrivo i primi 32 byte del file bin con un header fisso
                                    byte[] finalHeader = HexDecoder.hexToBytes("484D4449414C00FFFFFFFFFFFFFFFFFF24001A0400007C63FFFFFFFFFFFFFFFF");

                                    // The read moved the file pointer forward, so without seeking
                                    // back the header would land after the original bytes instead
                                    // of over them.
                                    firstRandomAccessFile.seek(0);
                                    // The user's selected file is itself changed, and before the
                                    // duplicate check, so a pick that later turns out to be a
                                    // duplicate still keeps the new header.
                                    firstRandomAccessFile.write(finalHeader);
                                    firstRandomAccessFile.close();
                                }
                                catch (FileNotFoundException fnfe) {
                                    // Both failures report the same string and close the
                                    // activity: an unstamped bin is not copied.
                                    ToastCompat.makeText(CaricaBin.this, getString(R.string.errore_connessione), Toast.LENGTH_LONG).show();
                                    finish();
                                    return;
                                }
                                catch (IOException e){
                                    ToastCompat.makeText(CaricaBin.this, getString(R.string.errore_connessione), Toast.LENGTH_LONG).show();
                                    finish();
                                    return;
                                }
                                List<File> fileBinList = new ArrayList<>();
                                // collectBinFiles walks every subfolder of this root; if the
                                // folder does not exist, listFiles gives null and the list stays
                                // empty.
                                File fileRoot = new File( (Environment.getExternalStorageDirectory().toString()+"/"+"Android/data/com.xiaomi.hm.health/files/watch_skin_local"));
                                collectBinFiles(fileRoot.getPath(),fileBinList);

                                //controllo se lo stesso file bin è già presente
                                boolean croconeMode = false;
                                // The scan stops at the first file where FileUtils.contentEquals(file,
                                // firstFile) is true. An IOException on one file leaves
                                // croconeMode false and the scan moves on.
                                for(File file : fileBinList){
                                    try {
                                        // The comparison uses the already stamped bin, so an
                                        // earlier import of the same face, stamped the same way,
                                        // matches byte for byte.
                                        croconeMode = org.apache.commons.io.FileUtils.contentEquals(file,firstFile);
                                    }
                                    catch (IOException e){
                                        // A read error on one file shows the error message once
                                        // per file; the loop keeps going.
                                        ToastCompat.makeText(CaricaBin.this, getString(R.string.errore_connessione), Toast.LENGTH_LONG).show();
                                    }
                                    if(croconeMode){
                                        break;
                                    }
                                }


                                if (croconeMode==false) {

                                    // uuid names the new subfolder; uuid2 and uuid3 name the bin
                                    // and the image inside it.
                                    String uuid = UUID.randomUUID().toString();
                                    String uuid2 = UUID.randomUUID().toString();
                                    String uuid3 = UUID.randomUUID().toString();

                                    try {
                                        // FileUtils.copyFile creates the missing uuid folder; the
                                        // copied bin carries the stamped header.
                                        org.apache.commons.io.FileUtils.copyFile(firstFile, new File(Environment.getExternalStorageDirectory().toString() + "/" + "Android/data/com.xiaomi.hm.health/files/watch_skin_local/" + uuid + "/" +uuid2+ ".bin"));
                                        // The image is always written under a .png name.
                                        org.apache.commons.io.FileUtils.copyFile(secondFile, new File(Environment.getExternalStorageDirectory().toString() + "/" + "Android/data/com.xiaomi.hm.health/files/watch_skin_local/" + uuid + "/" +uuid3+ ".png"));
                                    }
                                    catch (IOException e){
                                        ToastCompat.makeText(CaricaBin.this, getString(R.string.errore_connessione), Toast.LENGTH_LONG).show();
                                        finish();
                                        return;
                                    }

                                    // These strings are read into locals so the anonymous dialog
                                    // callbacks below can use them.
                                    String noMifitString,APRIMIFITString,aiuto2String;
                                    noMifitString=getString(R.string.noMIFIT);
                                    APRIMIFITString=getString(R.string.apriMIFIT);
                                    aiuto2String=getString(R.string.aiuto_2);

                                    // The dialog shows the aiuto_2 text and the nuove_istruzioni
                                    // image; of its two callbacks, one opens the health app and
                                    // the other only finishes.
                                    new MaterialDialog.Builder(CaricaBin.this)
                                            .D(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.xiaomi.hm.health");
                                                    // A null launch intent means the health package is
                                                    // missing or has no launcher activity; the noMIFIT
                                                    // message is shown and the activity closes.
                                                    if (launchIntent == null) {
                                                        ToastCompat.makeText(CaricaBin.this, noMifitString, Toast.LENGTH_SHORT).show();
                                                        finish();
                                                    } else {
                                                        // The launcher category is added before starting,
                                                        // and the activity finishes on both branches.
                                                        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                                        startActivity(launchIntent);
                                                        finish();
                                                    }
                                                }
                                            })
                                            .B(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    // Leaving the dialog this way finishes the activity
                                                    // without opening the health app.
                                                    finish();
                                                }
                                            }).j(GravityEnum.CENTER)
                                            .M("")
                                            .i(aiuto2String)
                                            .H(APRIMIFITString)
                                            .y(getString(R.string.cancel))
                                            .q(R.drawable.nuove_istruzioni)
                                            .w(GravityEnum.CENTER)
                                            .I();

                                    } else {
                                    // An identical bin is already in the folder: nothing is copied
                                    // and the activity closes with no message.
                                    finish();
                                }
                            } else {
                                // The two picks were not one bin plus one PNG or GIF image.
                                finish();
                                ToastCompat.makeText(CaricaBin.this, getString(R.string.numero_file_selezionabili), Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                });
                // Results arrive only through the listeners set above.
                picker.show();
            }
            else{
                // The version check failed: the picker is never shown.
                finish();
                ToastCompat.makeText(CaricaBin.this,getString(R.string.versioneMifitErrata),Toast.LENGTH_LONG).show();
            }
        }
    }

}
