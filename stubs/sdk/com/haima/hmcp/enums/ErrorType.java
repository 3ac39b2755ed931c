/* Stand-in for the cloud-streaming SDK (see README): written from the app's calls only. */
package com.haima.hmcp.enums;

/** Appears only as a parameter type of HmcpPlayerListener; the stand-in never reports one. */
public enum ErrorType {
}
