package com.ny.zw.ny.model;

import java.io.Serializable;

/**
 * Serializable base class. Fields added by subclasses are written with it.
 */
public class Post implements Serializable {
    public String mDate;
    public String mContent;
}
