/*
 * EventBusCompat event with one read-only success flag; the field's default of true is always
 * replaced by the constructor argument.
 */
package com.cyleren.culturalcloud.event;

import com.cyleren.culturalcloud.frame.EventBusCompat;

public class OnLoginEvent implements EventBusCompat.Event {

	/**
	 * 登录是否成功
	 *
	 * 参数：结果 类型:boolean
	 */
	public OnLoginEvent(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	private boolean isSuccess = true;

	public boolean isSuccess() {
		return isSuccess;
	}
}
