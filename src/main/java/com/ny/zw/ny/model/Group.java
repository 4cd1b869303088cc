/*
 * Plain holder for one business: its id, name, mobile, three integral totals and a coupon list.
 */
package com.ny.zw.ny.model;

import java.util.List;

public class Group {
    public long groupBusinessId;

    public String groupBusinessName;
    public String groupBusinessMobile;

    public long groupPlatformIntegral;
    public long groupPlaceIntegral;

    public long groupBusinessIntegral;

    public List<CouponInfo> items;
}
