/*
 * Recharge screen: the user either taps one of four preset amounts in a grid or types an amount,
 * then presses the button to place a recharge order with the chosen pay type. Two sources,
 * chooseMoney and the edit text, are kept mutually exclusive. Tapping a preset clears the text,
 * and typing non-empty text clears the preset and chooseMoney. The button handler copies whichever
 * source is set into money and calls order(). On success, order() closes the page and posts a
 * recharge-success event.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.adapter.RechargeAdapter;
import com.cyleren.culturalcloud.core.OrderHelper;
import com.cyleren.culturalcloud.event.OnRechargeSuccessEvent;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.EventBusCompat;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.ui.MyGridView;
import com.cyleren.culturalcloud.ui.PayTypeSelectorView;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.utils.CashierInputFilter;
import com.cyleren.culturalcloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class RechargeActivity extends BaseActivity {

    /**
     * 进入充值页面
     *
     * @param context
     */
    public static void startThis(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initView();
    }


    //标题
    private TitleBar v_title;
    //充值方式选择
    private PayTypeSelectorView v_payTypeSelector;
    //九宫格展示
    private MyGridView gridView;
    private EditText moneyEt;

    private void initView() {
        v_title = findViewById(R.id.v_title);
        v_title.showBackButton();

        // Preset labels in grid order. The click handler strips every non-digit character to get
        // the amount, so "500元" becomes "500".
        final List<String> datas = new ArrayList<>();
        datas.add("1000元");
        datas.add("500元");
        datas.add("300元");
        datas.add("100元");

        v_payTypeSelector = findViewById(R.id.v_payTypeSelector);
        gridView = findViewById(R.id.gridView);
        final RechargeAdapter rechargeAdapter = new RechargeAdapter(this, datas);
        gridView.setAdapter(rechargeAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The text is cleared first. Empty text leaves the preset alone in onTextChanged,
                // and the button handler then takes the amount from chooseMoney.
                moneyEt.setText("");
                rechargeAdapter.changeState(position);
                selectorPosition = position;
                // Example: tapping position 2 reads "300元", removes "元", and sets chooseMoney to
                // "300".
                chooseMoney = (Pattern.compile("[^0-9]").matcher(datas.get(selectorPosition)).replaceAll("")).trim();
            }
        });

        moneyEt = findViewById(R.id.editText);
        InputFilter[] filters = {new CashierInputFilter()};
        moneyEt.setFilters(filters);
        moneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only non-empty text cancels the preset: the adapter gets -1 rather than a grid
                // position, and chooseMoney is emptied. Deleting the text back to empty does not
                // restore the preset, so both sources can end up empty.
                if (!StringUtils.isEmpty(charSequence.toString())) {
                    rechargeAdapter.changeState(-1);
                    chooseMoney = "";
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        findViewById(R.id.bn_recharge).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void afterClick(View v) {
                super.afterClick(v);
                // Neither a typed amount nor a preset is set, so the user is only prompted.
                if (StringUtils.isEmpty(moneyEt.getText().toString()) && StringUtils.isEmpty(chooseMoney)) {
                    CustomToast.showShort("请选择或输入金额");
                } else if (moneyEt.getText().toString().trim().equals("0") || moneyEt.getText().toString().trim().equals("0.0")
                        || moneyEt.getText().toString().trim().equals("0.00") || moneyEt.getText().toString().trim().equals("0.")) {
                    // Reached when the trimmed typed text is exactly "0", "0.", "0.0" or "0.00".
                    // The preset amount is not checked here.
                    CustomToast.showShort("请输入正确的金额");
                } else {

                    // The preset is used only when the text box is empty. Because of the listeners
                    // above, at most one source is normally set; if both were set, neither branch
                    // would run and no order would be placed.
                    if (StringUtils.isEmpty(moneyEt.getText().toString()) && !StringUtils.isEmpty(chooseMoney)) {
                        money = chooseMoney;
                        order();
                    }
                    if (!StringUtils.isEmpty(moneyEt.getText().toString()) && StringUtils.isEmpty(chooseMoney)) {
                        // The typed string is sent as entered; trimming is used only for the zero
                        // check above.
                        money = moneyEt.getText().toString();
                        order();
                    }

                }
            }
        });

    }

    /**
     * Index of the last tapped preset. It defaults to 0, which matches the first label, "1000元".
     */
    int selectorPosition = 0;
    private String money;
    /**
     * Created while the fields are initialized, with this activity passed in, before onCreate
     * runs.
     */
    private OrderHelper orderHelper = new OrderHelper(this);
    /**
     * Defaults to the first preset. Pressing recharge with no tap and no typing therefore takes
     * the first else-branch and orders "1000".
     */
    private String chooseMoney = "1000";

    private void order() {
        // Sends the amount string together with the pay-type value read from the selector at the
        // moment of the call.
        orderHelper.recharge(money, v_payTypeSelector.getPayTypeValue(), new OrderHelper.OnRechargeListener() {
            @Override
            public void onSuccess(String msg) {
                // On success the page closes, and other screens learn of the recharge through the
                // event bus.
                finish();
                EventBusCompat.post(new OnRechargeSuccessEvent(true));
            }

            @Override
            public void onFail(String msg) {
                // On failure the page stays open and the helper's message is shown.
                CustomToast.showShort(msg);
            }
        });
    }

    private OrderHelper.OnPayListener onPayListener;
}
