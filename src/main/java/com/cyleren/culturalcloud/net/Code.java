/*
 * Source-retained IntDef listing the server status codes that lint accepts wherever Code is used
 * as an annotation.
 */
package com.cyleren.culturalcloud.net;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({Code.ERROR_SUCCESS, Code.ERROR_500, Code.ERROR_201})
public @interface Code {
    /**成功*/
    int ERROR_SUCCESS=200;
    /**服务器内部错误*/
    int ERROR_500=500;
    int ERROR_201=201;

}
