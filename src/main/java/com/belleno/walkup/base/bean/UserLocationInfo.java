package com.belleno.walkup.base.bean;

/**
 ** 用户行走轨迹信息
 */
public class UserLocationInfo extends BaseInfo{
	/**
	 * DbHelper.deleteTableExistEnergy resets this class's table by name. Renaming the class makes
	 * that lookup throw ClassNotFoundException.
	 */
	public String errmsg;//失败原因
	public String errorcode;//错误码
	public String f_now_city;//当前城市
	public String f_arrive_city;//抵达城市
	public int f_now_km;//当前城市已经走的公里
	public int f_next_ckm;//距离下个城市的公里
	public int unlockevent;//离下次触发事件的公里
	public String status;
	public int consumekm;//消费公里
	public String unlockcity;//可解锁城市
	public String need_visa;//签证状态，必须是1 0 1代表需要签证，0代表无需
}
