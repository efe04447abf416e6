package com.belretec.api;

import com.belretec.common.BaseActivity;

/**
 * Api activity that NPCILib reports to; so far only the resume marker NPCILib sets.
 */
public class BalanceEnquiry extends BaseActivity {
	/**
	 * NPCILib sets "2" once the credentials are captured and the request is on its way.
	 */
	public static String resumeState;
}
