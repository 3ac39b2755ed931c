/* Stand-in for the cloud-streaming SDK (see README): written from the app's calls only. */
package com.haima.hmcp.beans;

import java.util.Map;

/** Extra strings handed to the app started in the cloud. */
public class IntentExtraData {
    private Map<String, String> stringExtra;

    public void setStringExtra(Map<String, String> stringExtra) {
        this.stringExtra = stringExtra;
    }

    @Override
    public String toString() {
        return String.valueOf(stringExtra);
    }
}
