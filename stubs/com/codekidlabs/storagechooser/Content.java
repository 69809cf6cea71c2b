/* Stand-in for StorageChooser's Content (com.codekidlabs:storagechooser): the picker's labels. */
package com.codekidlabs.storagechooser;

/**
 * Holds the picker's label texts from its setters; nothing here reads them.
 */
public class Content {

    String cancelLabel;
    String createLabel;
    String storageLabel;
    String headingLabel;
    String selectLabel;

    public Content() {
    }

    public void setCancelLabel(String label) {
        cancelLabel = label;
    }

    public void setCreateLabel(String label) {
        createLabel = label;
    }

    public void setInternalStorageText(String label) {
        storageLabel = label;
    }

    public void setOverviewHeading(String label) {
        headingLabel = label;
    }

    public void setSelectLabel(String label) {
        selectLabel = label;
    }
}
