/*
 * Int codes for activity kinds, numbered 0 to 5 without gaps: all takes 0 and the five named kinds
 * take 1 to 5. Lint checks annotated ints against this set.
 */
package com.cyleren.culturalcloud.net.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ActivityType.all, ActivityType.performance, ActivityType.exhibition, ActivityType.training, ActivityType.lecture, ActivityType.comprehensive})
@Retention(RetentionPolicy.SOURCE)
public @interface ActivityType {
    int all = 0;
    int performance = 1;
    int exhibition = 2;
    int training = 3;
    int lecture = 4;
    int comprehensive = 5;
}
