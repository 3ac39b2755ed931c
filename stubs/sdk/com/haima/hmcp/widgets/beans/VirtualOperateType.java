/* Stand-in for the cloud-streaming SDK (see README): written from the app's calls only. */
package com.haima.hmcp.widgets.beans;

public enum VirtualOperateType {
    NONE,
    VIRTUAL_KEYBOARD,
    VIRTUAL_STICK_XBOX
}
