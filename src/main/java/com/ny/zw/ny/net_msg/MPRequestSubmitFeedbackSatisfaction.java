/*
 * Request with code 104 pairing an int type with an id string. If type is left unset, it is 0,
 * which is not one of the listed values.
 */
package com.ny.zw.ny.net_msg;

public class MPRequestSubmitFeedbackSatisfaction extends MPRequestBase {
	public int type; //1:满意, 2:不满意
	public String id;
	
	
	public MPRequestSubmitFeedbackSatisfaction() {
		super(104);
	}
}
