/*
 * Declares the DownloadManager class, which has no fields or methods.
 */
package com.dravilix.base.utils.downloadmanager;

public class DownloadManager {
}
