/*
 * Field-less EventBusCompat marker event; subscribers react to its type alone.
 */
package com.cyleren.culturalcloud.event;

import com.cyleren.culturalcloud.frame.EventBusCompat;

public class OnLoginSuccessEvent implements EventBusCompat.Event {

	/**
	 * 登录成功
	 *
	 */
}
