/*
 * Carries the order number that a created order returns, as order_num.
 */
package com.cyleren.culturalcloud.net.model;

public class CreateOderResp {
    private String order_num;

    public String getOrder_num() {
        return order_num;
    }
}
