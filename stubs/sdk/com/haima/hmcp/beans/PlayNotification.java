/* Stand-in for the cloud-streaming SDK (see README): written from the app's calls only. */
package com.haima.hmcp.beans;

/** Only a parameter type here: the stand-in sends no play notifications. */
public class PlayNotification {
}
