/*
 * Int codes for comment lists, 0 for hot and 1 for normal, so an unset int selects hot.
 */
package com.cyleren.culturalcloud.net.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({CommentType.hot, CommentType.normal})
@Retention(RetentionPolicy.SOURCE)
public @interface CommentType {
    int hot = 0;
    int normal = 1;
}
