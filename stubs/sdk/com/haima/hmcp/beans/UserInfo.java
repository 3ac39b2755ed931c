/* Stand-in for the cloud-streaming SDK (see README): written from the app's calls only. */
package com.haima.hmcp.beans;

public class UserInfo {
    public String userId;
    public String userToken;
    public int userType;
}
