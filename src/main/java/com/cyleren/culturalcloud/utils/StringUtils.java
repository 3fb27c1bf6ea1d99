/*
 * Static text helpers with no shared state: appending spans, and filling a TextView from HTML
 * whose images load through Glide. Others format, check and mask phone numbers, match ID card
 * numbers, and format decimals, money, joined lists and countdowns. isEmpty treats null, the empty
 * string and any letter case of "null" as empty. filterEmpty, formatDecimal, hidePhone,
 * formatPhoneString and the HTML loader all build on it.
 */
package com.cyleren.culturalcloud.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class StringUtils {


    /**
     * Appends text to self and spans exactly the appended range; with self "ab" and text "cd", the
     * span covers 2 to 4. Returns self so calls can chain.
     */
    public static SpannableStringBuilder append2SpannableStringBuilder(SpannableStringBuilder self, CharSequence text, Object what, int flags) {
        int start = self.length();
        self.append(text);
        self.setSpan(what, start, self.length(), flags);
        return self;
    }

    public static void intoTextViewWithEmoji(final TextView textView, final String htmlTxt) {
        // Shows the text at once without images. It is set again with images once every img has
        // loaded or failed.
        textView.setText(Html.fromHtml(filterEmpty(htmlTxt, "")));
        // The text "null" counts as empty too, so it also clears the view.
        if (isEmpty(htmlTxt)) {
            textView.setText("");
            return;
        }
        final Document doc = Jsoup.parse(htmlTxt);
        final HashMap<String, Drawable> pics = new HashMap<>();
        // Array so the callbacks can count settled loads, failed ones included. Text is rebuilt
        // only when the count equals the number of img elements.
        final int settledCount[] = {0};
        // With no img elements, the loop starts no loads and the first plain rendering stays.
        final Elements elements = doc.select("img");
        for (int i = 0; i < elements.size(); i++) {
            // src keys both the map and the later lookup in getDrawable. The same URL repeated
            // shares one entry, while each element still adds to the count.
            final String src = elements.eq(i).attr("src");
            Glide.with(textView.getContext())
                    .load(src)
                    .apply(RequestOptions.errorOf(new ColorDrawable(Color.WHITE)))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                            // Scales the width to the text size, or uses the minimum height when
                            // the width is smaller than it. With a 42px text size and an 84 by 40
                            // image, rate is 0.5 and the bounds become 42 by 20.
                            float rate = textView.getTextSize() / (drawable.getIntrinsicWidth() * 1f);
                            if (drawable.getIntrinsicWidth() < drawable.getMinimumHeight()) {
                                rate = textView.getTextSize() / (drawable.getMinimumHeight() * 1f);
                            }
                            drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * rate), (int) (drawable.getIntrinsicHeight() * rate));
                            pics.put(src, drawable);
                            settledCount[0]++;
                            if (settledCount[0] == elements.size()) {
                                textView.setText(Html.fromHtml(htmlTxt, new Html.ImageGetter() {

                                    @Override
                                    public Drawable getDrawable(String source) {
                                        // Any source without a loaded drawable falls back to a
                                        // white ColorDrawable.
                                        if (pics.containsKey(source))
                                            return pics.get(source);
                                        return new ColorDrawable(Color.WHITE);
                                    }
                                }, null));
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed image still counts, so the others show: it becomes a white
                            // square of the text size.
                            GradientDrawable white = new GradientDrawable();
                            white.setColor(Color.WHITE);
                            white.setSize(1, 1);
                            onResourceReady(white, null);
                        }
                    });

        }
    }

    /**
     * Strips spaces and tabs, then groups digits 3-4-4, for example "13812345678" becomes "138
     * 1234 5678". The length checks count the stripped characters, so the second space comes
     * after more than 8 of them, and the result is capped at 13 characters.
     */
    public static String formatPhoneString(String phoneString) {
        if (isEmpty(phoneString)) {
            return phoneString;
        }
        StringBuilder result = new StringBuilder(phoneString.replaceAll(" ", "").replaceAll("\t", ""));
        if (result.length() > 3) {
            result.insert(3, " ");
        }
        if (result.length() > 9) {
            result.insert(8, " ");
        }
        if (result.length() > 13) {
            result.delete(13, result.length());
        }
        return result.toString();
    }

    /**
     * Removes spaces only, not tabs; target must not be null.
     */
    public static String trimAll(String target) {
        return target.replaceAll(" ", "");
    }

    /**
     * Matches an 18-character layout: six digits not starting with 0, a year from 18, 19, 2x or
     * 3x, a month from 01 to 12, a day form, three digits, and a final digit or X.
     */
    public static boolean isUserIdentityCardNo(String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        String format = "^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$";
        return target.matches(format);
    }

    public static boolean isPhone(String target) {
        if (TextUtils.isEmpty(target))
            return false;
        // A whole-string match of 11 digits: 1, then 3 to 9, then nine digits. Spaces make it
        // fail, so output from formatPhoneString does not pass.
        String phoneFormat = "[1][3456789]\\d{9}";
        return target.matches(phoneFormat);
    }

    public static String hidePhone(String phoneStr) {
        if (isEmpty(phoneStr))
            return "";
        if (!isPhone(phoneStr))
            return phoneStr;
        // Keeps the first three and last four digits: "13812345678" gives "138****5678". Anything
        // isPhone rejects comes back unchanged.
        return phoneStr.substring(0, 3) + "****" + phoneStr.substring(7);
    }

    /**
     * Whitespace-only strings are not empty here; only null, "" and "null" in any letter case are.
     */
    public static boolean isEmpty(String str) {
        if (str == null)
            return true;
        if (TextUtils.isEmpty(str))
            return true;
        if (str.toUpperCase().equals("NULL"))
            return true;
        return false;
    }

    /**
     * Substitutes replaceString for anything isEmpty accepts, including "NULL".
     */
    public static String filterEmpty(String str, String replaceString) {
        if (isEmpty(str)) {
            return replaceString;
        } else {
            return str;
        }
    }

    /**
     * Empty input, null included, is returned as is. Other text must parse with Double.valueOf, or
     * a NumberFormatException escapes.
     */
    public static String formatDecimal(@NonNull String str, @NonNull String format) {
        if (isEmpty(str))
            return str;
        return formatDecimal(Double.valueOf(str), format);
    }

    /**
     * Negative values give "0" whatever the pattern; formatDecimal(3.14159, "#0.00") gives "3.14".
     */
    public static String formatDecimal(@NonNull double money, @NonNull String format) {
        if (money < 0)
            return "0";
        DecimalFormat decimalFormat = new DecimalFormat(format);
        return decimalFormat.format(money);
    }

    /**
     * Empty or null text gives "0.00"; other text goes through Double.valueOf, which throws on
     * non-numbers.
     */
    public static String formatMoney(String moneyStr) {
        if (TextUtils.isEmpty(moneyStr))
            return "0.00";
        return formatMoney(Double.valueOf(moneyStr));
    }

    /**
     * Always two decimals with at least one integer digit: 5 gives "5.00", and negatives give
     * "0.00".
     */
    public static String formatMoney(double money) {
        if (money < 0)
            return "0.00";
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(money);
    }

    public static String filterEmpty(String date) {
        return filterEmpty(date, "");
    }

    /**
     * 将集合拼接为逗号分隔的字符串
     */
    public static String toString(List<String> list) {
        // Each item adds ",x" after a leading comma. ["a","b"] gives ",,a,b", and dropping the
        // leading ",," leaves "a,b"; an empty item keeps its commas: ["a","","b"] gives "a,,b".
        String result = ",";
        for (String data : list)
            result += "," + data;
        // With no items, result is only "," and substring(2) would throw, so the empty case
        // returns "" first. Null items appear as "null".
        if (list.size() == 0)
            return "";
        else
            return result.substring(2);
    }

    /**
     * 将参数拼接为逗号分隔的字符串
     */
    public static String toString(String... datas) {
        // Same joining as the list version: ("a","b") gives "a,b".
        String result = ",";
        for (String data : datas)
            result += "," + data;
        if (datas.length == 0)
            return "";
        else
            return result.substring(2);
    }

    /**
     * time is in milliseconds. Minutes truncate, and over an hour the hours come first on their
     * own line: 5,400,000 gives "1小时\n30分钟", while 7,200,000 leaves no remainder and gives
     * "2小时\n0分钟".
     */
    public static String countDownTime(long time) {
        if (time < 1000) {
            return "0分钟";
        }
        String hourStr = "";
        String minStr = "";
        if (time > 1000 * 60 * 60) {
            long hour = time / 1000 / 60 / 60;
            hourStr = hour + "小时";
            time = time - hour * 1000 * 60 * 60;
        }
        if (time > 0) {
            long min = (time / 1000) / 60;
            minStr = min + "分钟";
        } else {
            minStr = "0分钟";
        }
        return hourStr + (hourStr.equals("") ? "" : "\n") + minStr;
    }

    /**
     * 金额转化为分
     */
    public static String money2int(String money) {
        // Builds the BigDecimal from the text, so "12.34" becomes exactly 1234. intValue drops any
        // fraction left, so "0.005" gives "0", and empty or "null" input gives "0".
        BigDecimal multiplier = new BigDecimal("100");
        BigDecimal pmoney = new BigDecimal(StringUtils.filterEmpty(money, "0"));
        return pmoney.multiply(multiplier).intValue() + "";
    }

    /**
     * 数字格式化为字符串
     */
    public static String number2String(String in) {
        // Long.parseLong throws on non-integers. The default DecimalFormat groups digits by
        // locale, so "1234567" becomes "1,234,567" where the separator is a comma.
        long number = Long.parseLong(in);
        DecimalFormat decimalFormat = new java.text.DecimalFormat();
        return decimalFormat.format(number);
    }
}
