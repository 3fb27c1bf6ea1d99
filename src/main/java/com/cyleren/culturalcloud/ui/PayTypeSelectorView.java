/*
 * Shows a choice among balance, Alipay and WeChat payment rows, keeping at most one selected. init
 * inflates the layout, fills three maps keyed by the type constants, hides every row, wires click
 * handlers and then reads a comma-separated tag to show and preselect rows; initPayTypes does the
 * same from code. The selected key lives in payType, which clicks, initPayTypes, getPayTypeValue
 * and equalsPayType read or change. A Listener set through listen() hears only about clicks.
 */
package com.cyleren.culturalcloud.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.cyleren.culturalcloud.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * 支付方式选择控件
 */
public class PayTypeSelectorView extends ConstraintLayout {

    /**
     * Limits String arguments such as those of initPayTypes and equalsPayType to the three
     * constants at lint time; the annotation is not kept at runtime.
     */
    @StringDef({BALANCE,ALIPAY,WXPAY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayType{}

    /**
     * 支付宝
     */
    public static final String  ALIPAY = "alipay";
    /**
     * 微信
     */
    public static final String  WXPAY  = "wxpay";
    /**
     * 余额
     */
    public static final String  BALANCE = "balance";

    /**
     * The three maps share their keys: the Group whose visibility is toggled for a type, the view
     * that takes its click, and the view whose selected state marks it as chosen.
     */
    private HashMap<String,Group> viewHashMap  = new HashMap<>();
    private HashMap<String,View> clickHashMap  = new HashMap<>();
    private HashMap<String,View> selectHashMap = new HashMap<>();
    private Listener listener;
    /**
     * Key of the chosen type, or null while nothing is selected.
     */
    private String payType = null;

    public PayTypeSelectorView(Context context) {
        super(context);
        init();
    }

    public PayTypeSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayTypeSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public interface Listener {
        void onSelected(String payType);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_pay_type_selector,this, true);
        viewHashMap.put(BALANCE,findViewById(R.id.group_payType_balance));
        viewHashMap.put(ALIPAY,findViewById(R.id.group_payType_alipay));
        viewHashMap.put(WXPAY,findViewById(R.id.group_payType_wxpay));

        clickHashMap.put(BALANCE,findViewById(R.id.v_payType_balance));
        clickHashMap.put(ALIPAY,findViewById(R.id.v_payType_alipay));
        clickHashMap.put(WXPAY,findViewById(R.id.v_payType_wxpay));

        selectHashMap.put(BALANCE,findViewById(R.id.v_payType_balance_selector));
        selectHashMap.put(ALIPAY,findViewById(R.id.v_payType_alipay_selector));
        selectHashMap.put(WXPAY,findViewById(R.id.v_payType_wxpay_selector));


        // Every type starts hidden; only the tag list or initPayTypes makes a type visible.
        // Clicking the current type does nothing; clicking another clears the old selector, marks
        // the new one and tells the listener given to listen().
        for (String type : viewHashMap.keySet()) {
            //隐藏所有
            viewHashMap.get(type).setVisibility(GONE);
            //绑定点击事件
            clickHashMap.get(type).setOnClickListener(v -> {
                if (type.equals(payType)) {  return;  }
                // Only one selector is marked at a time, because the old one is cleared before the
                // new key is stored.
                if (payType != null)  selectHashMap.get(payType).setSelected(false);
                payType = type;
                selectHashMap.get(payType).setSelected(true);
                if (listener != null) listener.onSelected(payType);
            });
        }

        // A CharSequence tag already set when the view is built, for example "wxpay,balance",
        // shows both rows and preselects wxpay, the first known entry. Entries that do not exactly
        // match a constant, including ones with spaces, are skipped.
        if (getTag() != null && getTag() instanceof CharSequence) {
            String[] defPayTypeArray = (getTag()+"").split(",");
            for (String defPayType : defPayTypeArray){
                if (viewHashMap.containsKey(defPayType)){
                    if (payType == null) {
                        payType = defPayType;
                        selectHashMap.get(defPayType).setSelected(true);
                    }
                    viewHashMap.get(defPayType).setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Each argument must be one of the three constants, since any other string has no map entry.
     * The first argument replaces any earlier selection, and types shown earlier stay visible.
     * With no arguments, nothing is selected.
     */
    public PayTypeSelectorView initPayTypes(@PayType String... payTypes) {
        if (payType != null) selectHashMap.get(payType).setSelected(false);
        payType = null;
        for (String type : payTypes) {
            if (payType == null) {
                payType = type;
                selectHashMap.get(payType).setSelected(true);
            }
            viewHashMap.get(type).setVisibility(VISIBLE);
        }
        return this;
    }

    /**
     * Maps the selected type to the string code the caller sends on: wxpay gives "2", balance "4"
     * and alipay "1". With no selection it gives null.
     */
    public String getPayTypeValue(){
        if (WXPAY.equals(payType))          {   return "2";     }
        else if (BALANCE.equals(payType))   {   return "4";     }
        else if (ALIPAY.equals(payType))    {   return "1";     }
        else                                {   return null;    }
    }

    /**
     * Comparison stays that of the superclass; equalsPayType is the method that compares the
     * selected type.
     */
    @Override
    @Deprecated
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Returns false while nothing is selected, since the argument is then compared with a null
     * field.
     */
    public boolean equalsPayType(@PayType @NonNull String payType){
        return payType.equals(this.payType);
    }

    /**
     * Replaces any earlier listener and returns this, so the call can be chained after
     * initPayTypes.
     */
    public PayTypeSelectorView listen(@NonNull  Listener listener) {
        this.listener = listener;
        return this;
    }
}
