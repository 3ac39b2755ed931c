/*
 * Reads and writes keyboard layout text by file name under Context.getFilesDir, and reads
 * templates through the asset manager. Reading from internal storage returns raw text, while
 * reading an asset parses it into a JSONObject. All text is UTF-8. deleteAllJsonFile removes only
 * the names in KEYBOARD_FILES, so other files in that directory stay.
 */
package com.lenovo.hybridworkspace.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keyboard layouts as JSON text: the user's edited copies in the app's files area, the templates
 * in assets. No method throws; a failure is logged and gives null or false.
 */
public class JsonFileUtils {

    private static final String TAG = "JsonFileUtils";
    /**
     * These are the files deleteAllJsonFile clears; a new layout file must be listed here to be
     * removed with the rest.
     */
    private static final String[] KEYBOARD_FILES = {"common.txt", "yuanshen.txt", "benghuaisan.txt",
            "yongjiewujian.txt", "juequling.txt", "mingchao.txt", "xbox.txt"};

    public static boolean isFileExists(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).exists();
    }

    public static String readJsonFromInternalStorage(Context context, String fileName) {
        try {
            // A missing file gives null through the catch; isFileExists tells a missing file apart
            // from an unreadable one.
            return new String(Files.readAllBytes(new File(context.getFilesDir(), fileName).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            AppLogger.e(TAG, "read " + fileName, e);
            return null;
        }
    }

    public static JSONObject readJsonFromAssets(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are gathered in full before decoding as UTF-8, so a multibyte character split
            // between two buffer reads stays intact.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Invalid JSON throws JSONException, which the catch turns into null.
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            AppLogger.e(TAG, "read asset " + assetPath, e);
            return null;
        }
    }

    public static void writeJsonToInternalStorage(Context context, String json, String fileName) {
        // FileOutputStream truncates an existing file, so each write replaces the whole layout. A
        // null json throws inside the try and is only logged.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            AppLogger.e(TAG, "write " + fileName, e);
        }
    }

    public static boolean deleteFile(Context context, String fileName) {
        // Returns false both when the file did not exist and when the delete failed.
        return new File(context.getFilesDir(), fileName).delete();
    }

    public static void deleteAllJsonFile(Context context) {
        for (String fileName : KEYBOARD_FILES) {
            // The results are ignored, so names that were never written are skipped without
            // notice.
            deleteFile(context, fileName);
        }
    }
}
