/* Stand-in for the cloud-streaming SDK (see README): written from the app's calls only. */
package com.haima.hmcp.enums;

public enum EditStatus {
    EDIT_STATE_MODIFIED_SAVE,
    EDIT_STATE_RESTORE
}
