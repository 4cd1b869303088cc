/*
 * Checked exception whose message pairs the server's latest version with the client's.
 */
package com.app.network.system;

public class VersionException extends Exception {
    public VersionException(String server, String client) {
        super("版本异常，最新版本:" + server + ",当前版本:" + client);
    }
}
