/*
 * Request to follow the user given by user_id.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestFollow extends MPRequestBase {
	public String user_id; 
    
    public MPRequestFollow() {
        super (MPCodeDef.MSG_T_REQUEST_FOLLOW);
    }	
}
