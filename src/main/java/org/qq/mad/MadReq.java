/*
 * Request descriptor holding a type, an ad id and a count, set only through onCreate with no
 * setters afterwards; the two-argument form sets count to 0.
 */
package org.qq.mad;

public class MadReq {
	private String type;
	private String adid;
	private int count = 0;

	public static MadReq onCreate(String type, String adid, int count) {
		MadReq req = new MadReq();
		req.type = type;
		req.adid = adid;
		req.count = count;
		return req;
	}
	
	public static MadReq onCreate(String type, String adid) {
		return onCreate(type, adid, 0);
	}

	public String getType() {
		return type;
	}

	public String getAdid() {
		return adid;
	}

	public int getCount() {
		return count;
	}
}
