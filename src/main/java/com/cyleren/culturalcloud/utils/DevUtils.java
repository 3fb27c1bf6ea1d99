/*
 * Measures how long a block takes in wall-clock milliseconds and logs it at error level under the
 * tag DevUtils, with the caller's tag in the message. One overload returns the elapsed time and
 * the other returns the block's result. If the block throws, nothing is logged and the exception
 * propagates.
 */
package com.cyleren.culturalcloud.utils;

import android.util.Log;

import java.util.Date;

/**
 * 开发助手
 */
public class DevUtils {
    /**
     * 输出Run消耗时间
     *
     * @return 消耗时间ms
     */
    public static long time(String tag, Runnable runnable) {
        long startTime = new Date().getTime();
        runnable.run();
        long consume = new Date().getTime() - startTime;
        Log.e(DevUtils.class.getSimpleName(), "--------->[" + tag + "]" + consume + "ms");
        return consume;
    }

    /**
     * 输出Run消耗时间
     *
     * @return 执行结果
     */
    public static <T> T time(String tag, RUN<T> runnable) {
        long startTime = new Date().getTime();
        T result = runnable.onRun();
        long consume = new Date().getTime() - startTime;
        Log.e(DevUtils.class.getSimpleName(), "--------->[" + tag + "]" + consume + "ms");
        return result;
    }

    public interface RUN<T> {
        T onRun();
    }
}
