/*
 * Builds the order form for one activity session from the detail, session and date passed in the
 * intent, then reshapes it by session type. Type 1 is shown as free, type 2 is priced in credits
 * against the user's integral, and type 3 is priced in money with a pay type selector. The
 * quantity picker recomputes the totals and keeps the count in productNumber, which the submit
 * path reads. Submitting checks phone and name, may ask for confirmation, and then calls
 * submitOrder. submitOrder uses OrderHelper to create the order, pays it, and opens the order
 * detail screen.
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.core.OrderHelper;
import com.cyleren.culturalcloud.entity.ActivityDetail;
import com.cyleren.culturalcloud.entity.ActivitySession;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.ui.NumberViewer;
import com.cyleren.culturalcloud.ui.PayTypeSelectorView;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.ui.dialog.ConfirmDialog;
import com.cyleren.culturalcloud.utils.ScrollViewUtil;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.UrlUtil;

/**
 * 创建订单
 */
public class ActivityOrderCreatorActivity extends BaseActivity {

    private static final String INTENT_OBJECT_ACTIVITY_DETAIL = "activityDetail";
    private static final String INTENT_OBJECT_ACTIVITY_SESSION = "activitySession";
    private static final String INTENT_STRING_ACTIVITY_DATE = "activityDate";

    /**
     * Changes the passed session before it is put into the intent: for any type other than 3,
     * surplus becomes the detail's buyTickets, and that value later caps the ticket count and
     * fills the remaining tickets text.
     */
    public static void startThisToCreateOrder(Context context, ActivityDetail activityDetail, String activityDate, ActivitySession activitySession) {
        //非类型3的活动，以可购票数作为剩余名额
        if (3 != activityDetail.getTypes()) activitySession.setSurplus(activityDetail.getBuyTickets());
        context.startActivity(new Intent(context, ActivityOrderCreatorActivity.class)
                .putExtra(INTENT_OBJECT_ACTIVITY_SESSION, activitySession)
                .putExtra(INTENT_OBJECT_ACTIVITY_DETAIL, activityDetail)
                .putExtra(INTENT_STRING_ACTIVITY_DATE, activityDate)
        );
    }

    private TitleBar v_titleBar;
    private NumberViewer v_numberViewer;
    private ImageView v_activity_image;
    private TextView  tv_activity_name;
    private TextView  tv_activity_time;
    private TextView  tv_activity_address;
    private TextView  tv_activity_session;
    private TextView  tv_activity_money;
    //票价
    private TextView  tv_activity_money_unit;
    private TextView  tv_activity_money_key;
    //剩余票数
    private TextView  tv_activity_num_max_key;
    //总票价
    private TextView  tv_activity_money_total;
    private TextView  v_order_money_total;
    //购票信息
    TextView tv_user_name;
    TextView tv_user_phone;
    private TextView v_order_money_total_key;
    private TextView v_order_money_total_unit;
    private TextView tv_currentCredit;
    private View btn_order_submit;
    private NestedScrollView v_scrollView;
    private ConstraintLayout v_scrollViewContent;
    private ConstraintLayout v_cl_numAndMoney;
    private ConstraintLayout v_cl_submit;
    PayTypeSelectorView v_payTypeSelector;

    /**
     * Created with this activity at construction; submitOrder uses it first to create the order
     * and then to pay it.
     */
    private OrderHelper orderHelper = new OrderHelper(this);
    private TextView tv_payCredit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_order_creator);
        initView();
        initData();
    }
    /**
     * Ticket count as text, written by the quantity listener and read by the credit check and
     * submitOrder; it stays null until that listener first runs.
     */
    String productNumber;
    private void initView() {
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_phone = findViewById(R.id.tv_user_phone);
        tv_currentCredit = findViewById(R.id.tv_currentCredit);
        v_cl_numAndMoney = findViewById(R.id.v_cl_numAndMoney);
        v_cl_submit = findViewById(R.id.v_cl_submit);
        v_order_money_total_key = findViewById(R.id.v_order_money_total_key);
        v_order_money_total_unit = findViewById(R.id.v_order_money_total_unit);
        tv_activity_address = findViewById(R.id.tv_activity_address);
        tv_activity_money_unit = findViewById(R.id.tv_activity_money_unit);
        tv_activity_money_key = findViewById(R.id.tv_activity_money_key);
        tv_activity_time = findViewById(R.id.tv_activity_time);
        tv_activity_name = findViewById(R.id.tv_activity_name);
        tv_activity_session = findViewById(R.id.tv_activity_session);
        v_titleBar = findViewById(R.id.v_titleBar);
        tv_activity_money_total = findViewById(R.id.tv_activity_money_total);
        v_numberViewer = findViewById(R.id.v_numberViewer);
        tv_activity_num_max_key = findViewById(R.id.tv_activity_num_max_key);
        tv_activity_money = findViewById(R.id.tv_activity_money);
        v_activity_image = findViewById(R.id.v_activity_image);
        v_payTypeSelector = findViewById(R.id.v_payTypeSelector);
        btn_order_submit = findViewById(R.id.btn_order_submit);
        v_order_money_total = findViewById(R.id.v_order_money_total);
        v_scrollView = findViewById(R.id.v_scrollView);
        v_scrollViewContent = findViewById(R.id.v_scrollViewContent);
        tv_payCredit = findViewById(R.id.tv_payCredit);
        ScrollViewUtil.childAutoFitToParent(v_scrollView, v_scrollViewContent);
    }

    private void initData() {
        ScrollViewUtil.childAutoFitToParent(v_scrollView, v_scrollViewContent);
        v_titleBar.showBackButton();
        refreshData();
    }

    private void refreshData() {
        // All three extras are required; if any is missing, nothing is filled in and the submit
        // button gets no click listener.
        if (getIntent().hasExtra(INTENT_OBJECT_ACTIVITY_SESSION) &&
            getIntent().hasExtra(INTENT_OBJECT_ACTIVITY_DETAIL) &&
            getIntent().hasExtra(INTENT_STRING_ACTIVITY_DATE)) {
            String activityDate = getIntent().getStringExtra(INTENT_STRING_ACTIVITY_DATE);
            // Both objects are read back from the intent, so the session carries the surplus set
            // in startThisToCreateOrder.
            ActivitySession activitySession = (ActivitySession) getIntent().getSerializableExtra(INTENT_OBJECT_ACTIVITY_SESSION);
            ActivityDetail activityDetail = (ActivityDetail) getIntent().getSerializableExtra(INTENT_OBJECT_ACTIVITY_DETAIL);
            //剩余票数提示
            tv_activity_num_max_key.setText(String.format(getString(R.string.activity_order_creator_tip_num_description_0),activitySession.getSurplus()+""));
            //活动名字
            tv_activity_name.setText(activityDetail.getName());
            //图片
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(2)));
            // The picture URL goes through UrlUtil.wrap and is drawn with corners rounded by 2dp
            // converted to pixels.
            Glide.with(this).load(UrlUtil.wrap(activityDetail.getPic())).apply(options).into(v_activity_image);
            //活动场次
            tv_activity_session.setText(String.format("%s %s",activityDate,activitySession.getStart_time()));

            // A null end time, or one equal to the start, shows the start alone; otherwise the
            // range is shown as "start~end".
            if (activityDetail.getEnd_time()==null || activityDetail.getEnd_time().equals(activityDetail.getStart_time())){
                tv_activity_time.setText(activityDetail.getStart_time());
            }else {
                tv_activity_time.setText(String.format("%s~%s",activityDetail.getStart_time(),activityDetail.getEnd_time()));
            }
            tv_activity_address.setText(activityDetail.getAddress());

            // The confirm dialog is built once with the listener and reused on every click;
            // confirming it runs submitOrder with the session's id and type.
            btn_order_submit.setOnClickListener(new NoDoubleClickListener() {
                //提交确认弹框
                private ConfirmDialog submitDialog = new ConfirmDialog(getThisActivity(), dialog -> submitOrder(activitySession.getId(), activitySession.getTypes()));
                @Override
                public void afterClick(View v) {
                    super.afterClick(v);
                    // Checks run in order: phone empty, phone format, then name empty; only the
                    // first failure is shown and nothing is submitted.
                    if (StringUtils.isEmpty(tv_user_phone.getText().toString())) {
                        CustomToast.showShort("手机号不能为空");
                    } else if (!StringUtils.isPhone(tv_user_phone.getText().toString())) {
                        CustomToast.showShort("手机号格式不正确");
                    }  else if (StringUtils.isEmpty(tv_user_name.getText().toString())) {
                        CustomToast.showShort("姓名不能为空");
                    } else {
                        // Type 1 and type 2 sessions, and type 3 sessions whose selected pay type
                        // is "4", go through the confirm dialog; any other type 3 session submits
                        // at once.
                        if (activitySession.getTypes() == 2 || activitySession.getTypes() == 1 || (activitySession.getTypes() == 3 && v_payTypeSelector.getPayTypeValue().equals("4"))) {
                            //积分
                            if (activitySession.getTypes() == 2){
                                //票数x积分
                                int creditPay = Integer.valueOf(productNumber) * Integer.valueOf(activitySession.getMoney());
                                // Credit check: e.g. 3 tickets at money "20" need 60 credits, so
                                // an integral of 50 shows the shortage toast and returns before
                                // the dialog.
                                int creditCurrent = Integer.valueOf(activitySession.getIntegral());
                                if (creditPay>creditCurrent){
                                    CustomToast.showShort("当前积分不足!");
                                    return;
                                }
                            }
                            submitDialog.setTitle(R.string.activity_order_creator_submit_title);
                            submitDialog.setMessage(R.string.activity_order_creator_submit_message);
                            // The isShowing check keeps a repeated click from showing the dialog
                            // again while it is already open.
                            if(!submitDialog.isShowing()) {
                                submitDialog.show();
                            }
                        } else {
                            submitOrder(activitySession.getId(), activitySession.getTypes());
                        }
                    }
                }
            });

            //利用这个来记录隐藏与显示
            ConstraintSet set = new ConstraintSet();
            // Each case clones a layout's current constraints, changes visibility and applies them
            // back, so only those views change; a type other than 1, 2 or 3 leaves the layout as
            // inflated.
            switch (activitySession.getTypes()) {
                case 1:
                    tv_activity_money_unit.setText("");
                    tv_activity_money.setText("免费");
                    v_order_money_total_key.setText("");

                    // Type 1 hides both total groups, the credit panel and the pay type selector.
                    ConstraintSet set1 = new ConstraintSet();
                    set1.clone(v_cl_numAndMoney);
                    set1.setVisibility(R.id.group_total_0,View.GONE);
                    set1.applyTo(v_cl_numAndMoney);

                    ConstraintSet set2 = new ConstraintSet();
                    set2.clone(v_cl_submit);
                    set2.setVisibility(R.id.group_total_1,View.GONE);
                    set2.applyTo(v_cl_submit);

                    ConstraintSet set3 = new ConstraintSet();
                    set3.clone(v_scrollViewContent);
                    set3.setVisibility(R.id.v_cl_credit,View.GONE);
                    set3.setVisibility(R.id.group_payType,View.GONE);
                    set3.applyTo(v_scrollViewContent);
                    break;
                case 2:
                    v_order_money_total_unit.setText("");
                    tv_activity_money_unit.setText("积分/张");
                    tv_activity_money.setText(activitySession.getMoney());
                    tv_activity_money_key.setText("积分：");
                    v_order_money_total_key.setText("总积分：");
                    tv_currentCredit.setText(String.format(getString(R.string.activity_order_creator_myCreditCurrent),activitySession.getIntegral()));

                    // Type 2 shows the credit panel with the current integral and hides the pay
                    // type selector, since submitOrder always pays these with pay type "3".
                    set.clone(v_scrollViewContent);
                    set.setVisibility(R.id.v_cl_credit,View.VISIBLE);
                    set.setVisibility(R.id.group_payType,View.GONE);
                    set.applyTo(v_scrollViewContent);
                    break;
                case 3:
                    tv_activity_money_unit.setText("元/张");
                    tv_activity_money.setText(activitySession.getMoney());
                    tv_activity_money_key.setText("金额：");
                    v_order_money_total_key.setText("总金额：");

                    // Type 3 hides the credit panel and shows the pay type selector, whose value
                    // submitOrder passes on as the pay type.
                    set.clone(v_scrollViewContent);
                    set.setVisibility(R.id.v_cl_credit,View.GONE);
                    set.setVisibility(R.id.group_payType,View.VISIBLE);
                    set.applyTo(v_scrollViewContent);
                    break;
            }
            //设置数量变化监听事件
            v_numberViewer.setOnValueChangeListener(value -> {
                // The total is count times session money, with empty money read as "0"; e.g. 3
                // tickets at "12.5" give 37.5 before formatMoney.
                double priceTotal1 = value * (Double.valueOf(StringUtils.filterEmpty(activitySession.getMoney(), "0")));
                String priceStr = StringUtils.formatMoney(priceTotal1);
                productNumber = value+"";
                // Each type writes its own total views: type 1 shows free text, type 2 also fills
                // the credits-to-pay view, and type 3 puts the money unit string before the
                // amount.
                switch (activitySession.getTypes()) {
                    case 1:
                        tv_activity_money_total.setText("免费");
                        v_order_money_total.setText("免费");
                        break;
                    case 2:
                        // Credit totals drop any fraction by parsing the formatted string as a
                        // float and taking its int part, e.g. 2 tickets at "20" show 40.
                        int priceInt = Float.valueOf(priceStr).intValue();
                        String price1 = String.format("%d",priceInt);
                        tv_activity_money_total.setText(price1);
                        v_order_money_total.setText(price1);
                        tv_payCredit.setText(price1);
                        break;
                    case 3:
                        tv_activity_money_total.setText(String.format("%s%s",getString(R.string.activity_order_creator_tip_money_unit),priceStr));
                        v_order_money_total.setText(priceStr);
                        break;
                }
            });
            //设置数量
            v_numberViewer.setMaxValue(activitySession.getSurplus() < 1 ? 1 : activitySession.getSurplus());
            // The max is the surplus, raised to 1 when the surplus is below 1; the change listener
            // is attached before the default of 1 is set, so any change event from setting it
            // reaches the totals and productNumber.
            v_numberViewer.setDefaultValue(1);
            v_numberViewer.setMinValue(1);

        }
    }

    /**
     * Pay type is "0" for type 1, "3" for type 2 and the selector's value otherwise; the order is
     * created from productNumber, name, phone and session id, and the order number it returns is
     * passed straight to payOrder.
     */
    final void submitOrder(String activitySessionId, int activityType) {
        String payType = activityType == 1?"0":activityType == 2?"3": v_payTypeSelector.getPayTypeValue();
        // Kept in a local because inside the anonymous pay listener `this` refers to the listener,
        // not the activity.
        ActivityOrderCreatorActivity activity = this;
        orderHelper.createActivityOrder(  productNumber,
                tv_user_name.getText().toString(),
                tv_user_phone.getText().toString(),
                activitySessionId,
                orderNo -> orderHelper.payOrder(orderNo, payType, new OrderHelper.OnPayListener() {
                    // Only success shows the toast; in every outcome the order detail for orderNo
                    // opens and this form closes.
                    @Override
                    public void onComplete(String result) {
                        CustomToast.showShort("预约成功!");
                        ActivityOrderDetailActivity.startThis(activity.getThisActivity(),orderNo);
                        activity.finish();
                    }

                    @Override
                    public void onCancel(String result) {
                        ActivityOrderDetailActivity.startThis(activity.getThisActivity(),orderNo);
                        activity.finish();
                    }

                    @Override
                    public void onError(String result) {
                        ActivityOrderDetailActivity.startThis(activity.getThisActivity(),orderNo);
                        activity.finish();
                    }
                })
        );
    }

}
