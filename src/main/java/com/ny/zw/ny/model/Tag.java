package com.ny.zw.ny.model;

/**
 * Plain holder. Ids start at 0, and the name and color at null.
 */
public class Tag {
    public long tagId;

    public int tagType;


    public String tagName;
    public String tagColor;
}
