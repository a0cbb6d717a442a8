package com.belleno.walkup.base.inter;

/**
 * 判断对象的某些值是否为空，意味着对象不能用
 * 
 * 
 */
public interface EmptyCheckable {

	/**
	 * 判断是否为空，true为 空
	 * 
	 * @return
	 */
	public boolean isEmpty();
}
