/*
 * Request reporting a click on the ad whose id is set before sending.
 */
package com.ny.zw.ny.net_msg;

/**
 * 广告点击
 *
 */
public class MPRequestAdvertisementsOnClick extends MPRequestBase {
    

    public String id;//广告id；
	
    public MPRequestAdvertisementsOnClick() {
        super (MPCodeDef.MSG_T_REQUEST_ADVERTISEMENTS_ON_CLICK);
    }
}
