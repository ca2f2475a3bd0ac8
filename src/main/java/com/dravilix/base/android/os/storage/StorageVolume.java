/*
 * Returns fixed values: a null path, and false for both checks.
 */
package com.dravilix.base.android.os.storage;

public class StorageVolume {
    public String getPath() {

        return null;
    }

    public boolean isRemovable() {
        return false;
    }

    public boolean isEmulated() {
        return false;
    }
}
