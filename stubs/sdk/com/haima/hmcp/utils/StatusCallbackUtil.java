/* Stand-in for the cloud-streaming SDK (see README): written from the app's calls only. */
package com.haima.hmcp.utils;

public class StatusCallbackUtil {
    /** The key of the status code in the JSON of HmcpPlayerStatusCallback. */
    public static final String STATUS = "status";
}
