package com.ny.zw.ny.model;

/**
 * Plain holder. fileSize and the ids start at 0, and strings at null.
 */
public class FileInfo {

    public long fileId;
    public int fileType;
    public String fileUrl;
    public String fileName;
    public String filePath;
    public long fileSize;
}
