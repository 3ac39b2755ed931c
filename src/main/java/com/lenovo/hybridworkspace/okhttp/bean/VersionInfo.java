/*
 * Holds version-update fields as public fields with plain getter and setter pairs that add no
 * checks. updateFlag is an int, so it reads 0 when never set, and the String fields read null.
 */
package com.lenovo.hybridworkspace.okhttp.bean;

public class VersionInfo {
    public String salt;
    public int updateFlag;
    public String versionNum;
    public String patchNumber;

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public String getPatchNumber() {
        return patchNumber;
    }

    public void setPatchNumber(String patchNumber) {
        this.patchNumber = patchNumber;
    }
}
