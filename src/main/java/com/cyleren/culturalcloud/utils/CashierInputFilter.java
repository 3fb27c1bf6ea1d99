/*
 * Restricts an input field to a money amount: only digits and one decimal point, no leading point,
 * at most two decimals, nothing but the point after a lone "0", and a value no larger than
 * Integer.MAX_VALUE. filter() follows the InputFilter contract. Returning an empty string drops
 * the typed or pasted text, returning the replaced range of dest keeps the old content, and any
 * other value replaces the edited range.
 */
package com.cyleren.culturalcloud.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter {
    /**
     * Matched against the whole source, not only start..end, and it also matches an empty string.
     */
    Pattern mPattern = Pattern.compile("([0-9]|\\.)*");
    private static final String POINTER = ".";
    private static final String ZERO = "0";
    private static final int POINTER_LENGTH = 2;
    private static final int MAX_VALUE = Integer.MAX_VALUE;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            // Deletions arrive as an empty source, and an empty replacement lets them go through.
            return "";
        }

        Matcher matcher = mPattern.matcher(source);
        //已经存在小数点的情况下，只能输入数字
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (sourceText.contains(POINTER)) {//只能输入一个小数点
                    return "";
                }
            }
            //验证小数点精度，保证小数点后只能输入两位小数
            int index = destText.indexOf(POINTER);
            // Counts characters from the point to the end of the inserted text. For example, dest
            // "12.34" has the point at 2, and one digit at dend 5 gives 3, so the input is rejected
            // by returning the replaced text unchanged; so is a pasted "45" after "12.3".
            int length = dend - index + sourceText.length() - 1;

            if (length > POINTER_LENGTH) {
                return dest.subSequence(dstart, dend);
            }
        } else {
            //没有输入小数点的情况下，只能输入小数点和数字，但首位不能输入小数点
            if (!matcher.matches()) {
                return "";
            } else {
                if (POINTER.equals(source.toString()) && TextUtils.isEmpty(destText)) {
                    return "";
                }
                //如果第一个输入0，则不再继续输入
                if (!POINTER.equals(source.toString()) && ZERO.equals(destText)) {
                    return "";
                }
                //粘贴的金额也只能有一个小数点，其后最多两位
                int pointer = sourceText.indexOf(POINTER);
                if (pointer != sourceText.lastIndexOf(POINTER)
                        || pointer >= 0 && sourceText.length() - pointer - 1 + destText.length() - dend > POINTER_LENGTH) {
                    return "";
                }
            }
        }
        //验证输入金额的大小，不能超过最大值
        double sumText = Double.parseDouble(destText + sourceText);
        if (sumText > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }
        // For a plain insertion the replaced range is empty, so this returns just the source text.
        return dest.subSequence(dstart, dend) + sourceText;
    }
}
