/*
 * Team brief extended with a membership id, a creator flag, a join date and a shared static slot.
 */
package com.ny.zw.ny.model;

import java.util.Date;

public class Notice extends TeamBrief {
    public static Notice instance = null;

    public long membershipId;
    public boolean isCreator;
    public Date joinDate;
}
