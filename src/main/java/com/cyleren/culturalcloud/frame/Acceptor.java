package com.cyleren.culturalcloud.frame;

/**
 * 可接收的任意类型的对象<br>
 */
public interface Acceptor<T> {
    /**
     * 将 T 代表的对象，接收。
     * @param t 将传入的对象
     */
    void accept(T t);
}
