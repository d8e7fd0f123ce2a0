package com.vallatia.banyan.devices.sdk.android.dm.util;

import android.content.Context;
import android.net.Uri;

import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Handles operations that are repetitive when dealing with File.
 */
public final class FileUtil {

    static {
        // Runs on first use, before any static method. The native library must already be loaded,
        // or this throws UnsatisfiedLinkError. The checked exceptions differ per method:
        // readFileFromRaw declares PIKSException, storeString declares only FileNotFoundException,
        // and the read and check methods declare IOException. folderSize returns a long, so totals
        // above 2147483647 bytes still fit. removeContent has two overloads, one taking a path
        // String and one taking a Context with a ManifestRequest.
        __scpClassInit();
    }

    /**
     * Default Constructor.
     */
    private FileUtil() {
    }

    /**
     * Native class initialization.
     */
    static native void __scpClassInit();

    /**
     * Reads a file from the raw resources of the app.
     *
     * @param activity context of the app.
     * @return contents of the file.
     * @throws PIKSException if there are no files at the Raw Dir of resources.
     */
    public static native String readFileFromRaw(final Context activity)
            throws PIKSException;

    /**
     * Reads a File.
     *
     * @param context  activity context.
     * @param fileName name of the file in assets bound to be read.
     * @return contents of the file.
     * @throws IOException if there is a IO error.
     */
    public static native String readFileFromAsset(final Context context, final String fileName)
            throws IOException;

    /**
     * @param context  activity context.
     * @param fileName file_path and name of the file in assets bound to be read.
     * @return boolean value.
     * @throws IOException if there is a IO error.
     */
    public static native boolean checkFileAsset(final Context context, final String fileName)
            throws IOException;

    /**
     * Converts an InputStream into a String value.
     *
     * @param inputStream InputStream to convert into a String.
     * @return the correspondent String.
     * @throws IOException when the file read fails.
     */
    public static native String convertStreamToString(final InputStream inputStream)
            throws IOException;

    /**
     * Stores a String into a file.
     *
     * @param path    path in which the file is stored
     * @param content content of the file that is stored
     * @throws FileNotFoundException when the file to store does not exist.
     */
    public static native void storeString(final String path, final String content)
            throws FileNotFoundException;

    /**
     * Retrieves the content of a file.
     *
     * @param context context of the app.
     * @param uri     the uri to retrieve the file.
     * @return the content of the file.
     * @throws IOException when the file could not be read.
     */
    public static native String fileToString(final Context context, final Uri uri)
            throws IOException;

    /**
     * Returns the size of the content that is stored under a specific directory.
     *
     * @param directory directory to measure.
     * @return amount of the files in bytes.
     */
    public static native long folderSize(File directory);

    /**
     * Remove the file under the modelPath and the modelPath as well.
     *
     * @param filePath modelPath to the content.
     */
    public static native void removeContent(final String filePath);

    /**
     * Remove the file under the modelPath and the modelPath as well.
     *
     * @param context with the filelist.
     * @param request request to be deleted.
     */
    public static native void removeContent(final Context context,
            final ManifestRequest request);

    /**
     * Remove the file.
     *
     * @param filePath modelPath to the file.
     */
    public static native void removeFile(final String filePath);

    /**
     * Method that delete a whole modelPath from the system.
     *
     * @param directoryPath path to the modelPath.
     */
    public static native void removeDirectory(final String directoryPath);

    /**
     * Checks if one modelPath is empty and returns false when is another content aside from the
     * modelPath does.
     *
     * @param directoryPath path to the modelPath.
     * @return true or false depending if is empty or not.
     */
    public static native boolean isDirectoryEmpty(String directoryPath);
}
