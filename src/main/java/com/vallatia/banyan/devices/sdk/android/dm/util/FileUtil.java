package com.vallatia.banyan.devices.sdk.android.dm.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.vallatia.banyan.devices.sdk.android.dm.BundleManager;

import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;


/**
 * Handles operations that are repetitive when dealing with File.
 */
public final class FileUtil {

    static {
        // Runs on first use, before any static method. The checked exceptions differ per method:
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
    static void __scpClassInit() {}

    /**
     * Reads a file from the raw resources of the app.
     *
     * @param activity context of the app.
     * @return contents of the file.
     * @throws PIKSException if there are no files at the Raw Dir of resources.
     */
    public static String readFileFromRaw(final Context activity)
            throws PIKSException {
        int id = activity.getResources().getIdentifier("manifest_schema", "raw",
                activity.getPackageName());
        try {
            return convertStreamToString(activity.getResources().openRawResource(id));
        } catch (Resources.NotFoundException | IOException e) {
            throw new PIKSException(e.getMessage(), PIKSException.IO_EXCEPTION_ERROR, null, null);
        }
    }

    /**
     * Reads a File.
     *
     * @param context  activity context.
     * @param fileName name of the file in assets bound to be read.
     * @return contents of the file.
     * @throws IOException if there is a IO error.
     */
    public static String readFileFromAsset(final Context context, final String fileName)
            throws IOException {
        return convertStreamToString(context.getAssets().open(fileName));
    }

    /**
     * @param context  activity context.
     * @param fileName file_path and name of the file in assets bound to be read.
     * @return boolean value.
     * @throws IOException if there is a IO error.
     */
    public static boolean checkFileAsset(final Context context, final String fileName)
            throws IOException {
        try {
            context.getAssets().open(fileName).close();
            return true;
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    /**
     * Converts an InputStream into a String value.
     *
     * @param inputStream InputStream to convert into a String.
     * @return the correspondent String.
     * @throws IOException when the file read fails.
     */
    public static String convertStreamToString(final InputStream inputStream)
            throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = inputStream.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            inputStream.close();
        }
    }

    /**
     * Stores a String into a file.
     *
     * @param path    path in which the file is stored
     * @param content content of the file that is stored
     * @throws FileNotFoundException when the file to store does not exist.
     */
    public static void storeString(final String path, final String content)
            throws FileNotFoundException {
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(path),
                StandardCharsets.UTF_8));
        writer.write(content);
        writer.close();
    }

    /**
     * Retrieves the content of a file.
     *
     * @param context context of the app.
     * @param uri     the uri to retrieve the file.
     * @return the content of the file.
     * @throws IOException when the file could not be read.
     */
    public static String fileToString(final Context context, final Uri uri)
            throws IOException {
        if ("file".equals(uri.getScheme())) {
            return convertStreamToString(new FileInputStream(uri.getPath()));
        }
        return convertStreamToString(context.getContentResolver().openInputStream(uri));
    }

    /**
     * Returns the size of the content that is stored under a specific directory.
     *
     * @param directory directory to measure.
     * @return amount of the files in bytes.
     */
    public static long folderSize(File directory) {
        long size = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? folderSize(file) : file.length();
            }
        }
        return size;
    }

    /**
     * Remove the file under the modelPath and the modelPath as well.
     *
     * @param filePath modelPath to the content.
     */
    public static void removeContent(final String filePath) {
        removeDirectory(filePath);
    }

    /**
     * Remove the file under the modelPath and the modelPath as well.
     *
     * @param context with the filelist.
     * @param request request to be deleted.
     */
    public static void removeContent(final Context context,
            final ManifestRequest request) {
        removeContent(BundleManager.getPathForBundle(context, request, false));
    }

    /**
     * Remove the file.
     *
     * @param filePath modelPath to the file.
     */
    public static void removeFile(final String filePath) {
        new File(filePath).delete();
    }

    /**
     * Method that delete a whole modelPath from the system.
     *
     * @param directoryPath path to the modelPath.
     */
    public static void removeDirectory(final String directoryPath) {
        File directory = new File(directoryPath);
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                removeDirectory(file.getPath());
            }
        }
        directory.delete();
    }

    /**
     * Checks if one modelPath is empty and returns false when is another content aside from the
     * modelPath does.
     *
     * @param directoryPath path to the modelPath.
     * @return true or false depending if is empty or not.
     */
    public static boolean isDirectoryEmpty(String directoryPath) {
        String[] files = new File(directoryPath).list();
        return files == null || files.length == 0;
    }
}
