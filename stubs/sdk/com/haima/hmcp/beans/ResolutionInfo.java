/* Stand-in for the cloud-streaming SDK (see README): written from the app's calls only. */
package com.haima.hmcp.beans;

/** One stream resolution the cloud offers: a numeric id and a name such as "1080p60_pad". */
public class ResolutionInfo {
    public String id;
    public String name;

    public ResolutionInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return "ResolutionInfo{id=" + id + ", name=" + name + "}";
    }
}
