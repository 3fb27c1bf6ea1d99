package com.cyleren.culturalcloud.net.model;

/**
 * Wraps a detail payload as {"info": ...}.
 */
public class BaseInfo<T> {
    private T info;

    public T getInfo() {
        return info;
    }
}
