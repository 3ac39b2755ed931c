/* Stand-in for the cloud-streaming SDK (see README): written from the app's calls only. */
package com.haima.hmcp.beans;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A map that travels in a Bundle. */
public class SerializableMap implements Serializable {
    private final HashMap<String, Object> map;

    public SerializableMap(Map<String, Object> map) {
        this.map = new HashMap<>(map);
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
