/*
 * An annotation kept only in source; it declares no constants of its own.
 */
package com.cyleren.culturalcloud.net.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface OrderStatus {
}
