/*
 * Request that adds a comment addressed by scene, route and activity IDs; index marks which
 * paragraph is commented.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestAddComment extends MPRequestBase {
    public String site_id;		//场景id
    public String place_id;		//行程ID
    public String parent_id;	//场景活动ID
    public String content;		//内容
    public int index;			//段落标记
    
    public MPRequestAddComment() {
        super (MPCodeDef.MSG_T_REQUEST_ADD_COMMENT);
    }    
}
