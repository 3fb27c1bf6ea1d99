/*
 * Int codes for a payment outcome, passed to Listener.onResult through PAY.report: 0 for success,
 * 1 for cancel and 2 for fail.
 */
package com.cyleren.culturalcloud.pay;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({CODE.SUCCESS, CODE.CANCEL, CODE.FAIL})
public @interface CODE {
    int SUCCESS = 0;

    int CANCEL = 1;

    int FAIL = 2;
}
