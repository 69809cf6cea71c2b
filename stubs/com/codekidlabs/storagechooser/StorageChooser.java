/* Stand-in for StorageChooser (com.codekidlabs:storagechooser): a dialog on the activity that browses
 * external storage. Tapping a folder opens it (".." goes back up), tapping a file ticks or unticks it;
 * "select" hands over the ticked files' absolute paths (one file to OnSelectListener, otherwise the
 * list to OnMultipleSelectListener), cancel or back calls OnCancelListener. */
package com.codekidlabs.storagechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

public class StorageChooser {

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnMultipleSelectListener {
        void onDone(ArrayList<String> paths);
    }

    public interface OnSelectListener {
        void onSelect(String path);
    }

    public static class Builder {
        private Activity activity;
        private Content content = new Content();

        public Builder() {
        }

        /** Memory bar on/off: there is no memory bar here. */
        public Builder withMemoryBar(boolean show) {
            return this;
        }

        /** Custom path option: the picker always starts at external storage. */
        public Builder allowCustomPath(boolean allow) {
            return this;
        }

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder withFragmentManager(FragmentManager fragmentManager) {
            // Ignored here: this stub shows a plain AlertDialog on the activity, whereas the
            // library shows its picker through the given fragment manager.
            return this;
        }

        /** Memory bar height: there is no memory bar here. */
        public Builder setMemoryBarHeight(float height) {
            return this;
        }

        public Builder withContent(Content content) {
            this.content = content;
            return this;
        }

        /** Picker type; only the file picker ("file") is offered. */
        public Builder setType(String type) {
            return this;
        }

        public StorageChooser build() {
            return new StorageChooser(activity, content);
        }
    }

    private final Activity activity;
    private final Content content;
    private final File root = Environment.getExternalStorageDirectory();
    private final Set<String> selected = new LinkedHashSet<>();
    private OnCancelListener cancelListener;
    private OnMultipleSelectListener multipleListener;
    private OnSelectListener selectListener;
    private AlertDialog dialog;
    private LinearLayout rows;

    StorageChooser(Activity activity, Content content) {
        this.activity = activity;
        this.content = content;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMultipleSelectListener(OnMultipleSelectListener listener) {
        multipleListener = listener;
    }

    public void show() {
        rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(rows);
        // The overview heading and create label are never read: unlike the library, this stub has
        // no storage overview screen and no new-folder button, and opens straight in external
        // storage.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(label(content.storageLabel, root.getName()))
                .setView(scroll)
                .setPositiveButton(label(content.selectLabel, activity.getString(android.R.string.ok)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                deliver();
                            }
                        })
                .setNegativeButton(label(content.cancelLabel, activity.getString(android.R.string.cancel)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                if (cancelListener != null) {
                                    cancelListener.onCancel();
                                }
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (cancelListener != null) {
                            cancelListener.onCancel();
                        }
                    }
                })
                .create();
        showFolder(root);
        dialog.show();
    }

    private void deliver() {
        ArrayList<String> paths = new ArrayList<>(selected);
        if (paths.size() == 1) {
            if (selectListener != null) {
                selectListener.onSelect(paths.get(0));
            }
        } else if (multipleListener != null) {
            multipleListener.onDone(paths);
        }
    }

    private void showFolder(final File folder) {
        rows.removeAllViews();
        dialog.setTitle(folder.equals(root) ? label(content.storageLabel, root.getName()) : folder.getName());
        if (!folder.equals(root)) {
            addFolderRow("..", folder.getParentFile());
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File x, File y) {
                if (x.isDirectory() != y.isDirectory()) {
                    return x.isDirectory() ? -1 : 1;
                }
                return x.getName().compareToIgnoreCase(y.getName());
            }
        });
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                addFolderRow(file.getName(), file);
            } else {
                addFileRow(file);
            }
        }
    }

    private void addFolderRow(String name, final File folder) {
        TextView row = new TextView(activity);
        row.setText(name);
        row.setTypeface(Typeface.DEFAULT_BOLD);
        styleRow(row);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFolder(folder);
            }
        });
        rows.addView(row);
    }

    private void addFileRow(File file) {
        final String path = file.getAbsolutePath();
        final CheckedTextView row = new CheckedTextView(activity);
        row.setText(file.getName());
        TypedValue check = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, check, true);
        if (check.resourceId != 0) {
            row.setCheckMarkDrawable(check.resourceId);
        }
        row.setChecked(selected.contains(path));
        styleRow(row);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.remove(path)) {
                    selected.add(path);
                }
                row.setChecked(selected.contains(path));
            }
        });
        rows.addView(row);
    }

    private void styleRow(TextView row) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        row.setPadding(pad * 2, pad, pad * 2, pad);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    private static String label(String label, String fallback) {
        return label != null ? label : fallback;
    }
}
