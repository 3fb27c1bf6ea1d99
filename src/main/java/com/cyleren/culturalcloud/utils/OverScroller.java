/*
 * Adds no members, so it exposes OverScrollDecoratorHelper's behaviour unchanged under this
 * package.
 */
package com.cyleren.culturalcloud.utils;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class OverScroller extends OverScrollDecoratorHelper {

}
