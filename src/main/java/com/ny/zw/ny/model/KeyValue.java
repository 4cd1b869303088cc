/*
 * Pairs a media path with a caption string.
 */
package com.ny.zw.ny.model;

public class KeyValue {
    public String mediaPath, caption;
}
