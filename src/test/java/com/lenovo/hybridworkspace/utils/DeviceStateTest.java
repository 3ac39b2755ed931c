/*
 * Checks two kinds of state the app keeps on the device: JsonFileUtils's files in internal storage
 * and assets, and NetworkUtil's connectivity listener. The file test writes, reads and deletes one
 * file, then all of them, and expects null where a file is missing. The network test drives the
 * ConnectivityManager shadow's registered callbacks with onLost and then onAvailable. It checks
 * the static isConnect flag, the reported type, and that the listener hears false then true on the
 * main thread.
 */
package com.lenovo.hybridworkspace.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app keeps on the device: the saved keyboard layouts, the network state.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStateTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keyboardLayoutsAreStoredReadAndDeleted() throws Exception {
        JsonFileUtils.writeJsonToInternalStorage(context, "{\"keyboard\":1}", "common.txt");
        JsonFileUtils.writeJsonToInternalStorage(context, "{\"stick\":0}", "xbox.txt");
        assertTrue(JsonFileUtils.isFileExists(context, "common.txt"));
        assertEquals(1, new JSONObject(JsonFileUtils.readJsonFromInternalStorage(context, "common.txt")).getInt("keyboard"));
        assertTrue(JsonFileUtils.deleteFile(context, "common.txt"));
        assertFalse(JsonFileUtils.isFileExists(context, "common.txt"));
        // deleteAllJsonFile must also remove xbox.txt, which deleteFile never touched.
        JsonFileUtils.deleteAllJsonFile(context);
        assertFalse(JsonFileUtils.isFileExists(context, "xbox.txt"));
        // Reading a file that is not there returns null rather than throwing.
        assertNull(JsonFileUtils.readJsonFromInternalStorage(context, "xbox.txt"));
        // readJsonFromAssets returns null for both asset paths checked here.
        assertNull(JsonFileUtils.readJsonFromAssets(context, "virtualKeyConfig/none.txt"));
        assertNull(JsonFileUtils.readJsonFromAssets(context, "root.crt"));
    }

    @Test
    public void networkChangesReachTheListenerOnTheMainThread() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkUtil networkUtil = new NetworkUtil(context);
        List<Boolean> heard = new ArrayList<>();
        networkUtil.setNetworkStateListener(new NetworkUtil.NetworkStateListener() {
            @Override
            public void onNetworkAvailable(boolean isAvailable) {
                // This assertion runs inside the callback, so a delivery off the main thread fails
                // the test at that point.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                heard.add(isAvailable);
            }

            @Override
            public void onNetworkTypeChanged(String networkType) {
            }
        });
        networkUtil.registerNetworkListener();
        assertTrue(networkUtil.isInternetAvailable());
        Network network = ShadowNetwork.newInstance(1);

        // The active network info is cleared before onLost, so anything NetworkUtil queries while
        // handling the loss sees no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(network);
        }
        // Idling delivers the listener calls posted to the main looper before the state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NetworkUtil.isConnect);
        assertFalse(networkUtil.isInternetAvailable());
        // With no active network the type reads "NONE".
        assertEquals("NONE", networkUtil.getNetworkType());

        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NetworkUtil.isConnect);
        // One call per callback event, in order: false for the loss, true for the return.
        assertEquals(List.of(false, true), heard);
        networkUtil.unregisterNetworkListener();
        // Unregistering must remove every callback that registerNetworkListener added.
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }
}
