package com.ny.zw.ny.model;

/**
 * Plain holder. The ids start at 0, and strings at null.
 */
public class FileInfo {

    public long fileBusinessId;
    public int fileAttribute;
    public String fileUrl;
    public String fileName;
    public String fileMediaLink;
    public long fileAdId;
}
