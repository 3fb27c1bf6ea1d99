/*
 * Shows one activity-booking order, loaded by its order number, and lets the user pay, delete or
 * refund it. The order number arrives as an intent extra, and detailProvider turns it into a
 * network call. Every result it delivers goes through refreshData, which fills the views and
 * rebinds the three action buttons by status and price type. For status 1, countDownObserver also
 * drives a per-second payment countdown. The screen reloads on each resume, and the countdown
 * observer and timer live only between onResume and onPause; delete, refund and payment outcomes
 * reach the caller through result codes that startThisForResult maps to callbacks.
 */
package com.cyleren.culturalcloud.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.core.OrderHelper;
import com.cyleren.culturalcloud.dialog.ActivityOrderPayDialog;
import com.cyleren.culturalcloud.entity.OrderDetail;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetData;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.ui.dialog.ConfirmDialog;
import com.cyleren.culturalcloud.utils.ScrollViewUtil;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.UrlUtil;
import com.cyleren.culturalcloud.utils.ZxingUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;

/**
 * Relies on BaseActivity for setOnActivityResultListener and getThisActivity, and finishes itself
 * when loading the order fails.
 */
public class ActivityOrderDetailActivity extends BaseActivity
{
    /**
     * The request code and result codes are shared by startThisForResult, which matches them, and
     * by refreshData and the delete and refund handlers, which set them. Each result code selects
     * one callback.
     */
    private static int REQUEST_CODE = 2345;
    private static int RESULT_DELETE_SUCCESS = 1230;
    private static int RESULT_PAYED_SUCCESS = 1231;
    private static int RESULT_REFUND_SUCCESS = 1232;

    private static final String INTENT_STRING_ORDER_NO = "orderNo";

    /**
     * Set from the intent in onCreate before the first request. onRequestCreate reads this field
     * whenever it builds a call, so it must be set before detailProvider.request runs.
     */
    private String orderNo;

    private TitleBar v_titleBar;
    TextView tv_countDown;
    private TextView tv_order_money_key;
    private TextView tv_order_money_total_key;
    private TextView tv_order_time;
    private TextView tv_order_no;
    private TextView tv_user_phone;
    private TextView tv_user_name;
    private TextView tv_sessionTime;
    private TextView tv_order_num;
    private TextView tv_order_money_total;
    private Group group_noPayed;
    View bt_payAgain;
    private View bt_delete;
    private TextView tv_activity_address;
    private TextView tv_activity_name;
    private ImageView v_activity_image;
    private ImageView v_img_idCode;
    private TextView tv_activity_time;
    private TextView tv_order_money;
    private TextView bt_refund;
    private TextView tv_idCode;
    private TextView tv_order_status;
    private NestedScrollView v_scrollView;
    private ConstraintLayout v_scrollViewContent;

    /**
     * Created on the first pay-again click and then kept. refreshData treats its presence as a
     * sign that a payment was attempted.
     */
    ActivityOrderPayDialog payDialog;

    public static void startThis(Context context, String orderNo)
    {
        context.startActivity(new Intent(context,ActivityOrderDetailActivity.class).putExtra(INTENT_STRING_ORDER_NO,orderNo));
    }

    /**
     * Registers a listener on the caller, then starts this screen. The listener clears itself on
     * the first result delivered, whatever its request code, so one launch gets at most one
     * callback. A result code other than the three known ones, such as a plain back press, runs
     * none. Any of the callbacks may be null.
     */
    public static void startThisForResult(BaseActivity context, String orderNo, Runnable deleteResult, Runnable payedResult, Runnable refundResult)
    {
        context.setOnActivityResultListener(((requestCode, resultCode, data) ->
        {
            context.setOnActivityResultListener(null);
            if(requestCode == REQUEST_CODE)
            {
                if(resultCode == RESULT_DELETE_SUCCESS)
                {
                    if(deleteResult != null)
                        deleteResult.run();
                }else if(resultCode == RESULT_PAYED_SUCCESS)
                {
                    if(payedResult != null)
                        payedResult.run();
                }else if(resultCode == RESULT_REFUND_SUCCESS)
                {
                    if(refundResult != null)
                        refundResult.run();
                }
            }
        }));
        context.startActivityForResult(new Intent(context,ActivityOrderDetailActivity.class).putExtra(INTENT_STRING_ORDER_NO,orderNo),REQUEST_CODE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The order number must be read before request, because onRequestCreate builds the call
        // from this field.
        orderNo = getIntent().getStringExtra(INTENT_STRING_ORDER_NO);
        detailProvider.request();
        setContentView(R.layout.activity_activity_order_detail);
        initView();
        initData();
    }

    private void initView()
    {
        tv_order_money_total_key = findViewById(R.id.tv_order_money_total_key);
        tv_order_money_key = findViewById(R.id.tv_order_money_key);
        bt_refund = findViewById(R.id.bt_refund);
        tv_countDown = findViewById(R.id.tv_countDown);
        tv_order_time = findViewById(R.id.tv_order_time);
        tv_order_no = findViewById(R.id.tv_order_no);
        tv_user_phone = findViewById(R.id.tv_user_phone);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_sessionTime = findViewById(R.id.tv_sessionTime);
        tv_order_money_total = findViewById(R.id.tv_order_money_total);
        tv_order_num = findViewById(R.id.tv_order_num);
        group_noPayed = findViewById(R.id.group_noPayed);
        bt_payAgain = findViewById(R.id.bt_payAgain);
        bt_delete = findViewById(R.id.bt_delete);
        tv_activity_address = findViewById(R.id.tv_activity_address);
        tv_activity_name = findViewById(R.id.tv_activity_name);
        v_activity_image = findViewById(R.id.v_activity_image);
        v_img_idCode = findViewById(R.id.v_img_idCode);
        tv_idCode = findViewById(R.id.tv_idCode);
        v_scrollView = findViewById(R.id.v_scrollView);
        v_scrollViewContent = findViewById(R.id.v_scrollViewContent);
        v_titleBar = findViewById(R.id.v_titleBar);
        tv_activity_time = findViewById(R.id.tv_activity_time);
        tv_order_money = findViewById(R.id.tv_order_money);
        tv_order_status = findViewById(R.id.tv_order_status);
    }

    private void initData()
    {
        v_titleBar.showBackButton();
        ScrollViewUtil.childAutoFitToParent(v_scrollView, v_scrollViewContent);
        // Every delivered detail redraws the screen. A network failure, or an error returned with
        // the data, shows its message and closes the screen, so a failed load does not leave an
        // empty order page open.
        detailProvider.observe(this,this::refreshData);
        detailProvider.observeErrorFromNet(this,throwable ->
        {
            CustomToast.showShort(throwable.getLocalizedMessage());
            finish();
        });
        detailProvider.observeErrorFromData(this,(code, message) ->
        {
            CustomToast.showShort(message);
            finish();
        });
        // The countdown starts hidden with zeroed placeholders; countDownObserver shows it only
        // for status 1.
        tv_countDown.setText(String.format(getString(R.string.activity_order_detail_countDownMessage),"00","00"));
        tv_countDown.setVisibility(View.GONE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Adds the countdown observer and reloads on every resume, so returning from elsewhere
        // shows the current status. onPause removes the observer, so resuming does not add it
        // twice.
        detailProvider.observe(this,countDownObserver);
        detailProvider.request();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The timer is cancelled together with the observer so it does not tick while the screen
        // is hidden. The next resume recreates it from fresh data.
        detailProvider.removeObserver(countDownObserver);
        if(countDownTimer!=null)
            countDownTimer.cancel();
    }

    private void refreshData(OrderDetail detail)
    {
        // If the pay dialog was opened and a refresh no longer shows status 1, the result is
        // marked as paid. The caller sees it only once this screen finishes.
        if(payDialog!=null && detail.getStatus() != 1)
            setResult(RESULT_PAYED_SUCCESS);
        Glide.with(this).load(UrlUtil.wrap(detail.getPic())).apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(2)))).into(v_activity_image);
        // QR codes are made only for statuses other than 1 and 4, the same statuses for which
        // group_noPayed is shown. Encoding runs off the main thread, and the isFinishing check
        // skips posting the bitmap once the screen is closing.
        if(detail.getStatus() != 1&&detail.getStatus() != 4)
        {
            new Thread(()->
            {
                Bitmap bitmap = ZxingUtil.createQRCode(detail.getTicket_num(),200,200);
                if(isFinishing())
                    return;
                runOnUiThread(()->
                        Glide.with(getThisActivity()).load(bitmap).into(v_img_idCode));
            }).start();
        }
        tv_order_time.setText(detail.getCreated_at());
        tv_order_no.setText(detail.getOrder_num());
        tv_idCode.setText(getString(R.string.activity_order_detail_order_id_code)+detail.getTicket_num());
        tv_activity_name.setText(detail.getTitle());
        tv_activity_address.setText(detail.getAddress());
        tv_order_num.setText(detail.getNum());
        tv_sessionTime.setText(String.format("%s %s",detail.getShow_date(),detail.getShow_time()));
        // A missing end time, or one equal to the start, shows a single time; otherwise both are
        // joined as a range.
        if(detail.getEnd_time() == null || detail.getEnd_time().equals(detail.getStart_time()))
        {
            tv_activity_time.setText(detail.getStart_time());
        }else
        {
            tv_activity_time.setText(String.format("%s至%s",detail.getStart_time(),detail.getEnd_time()));
        }
        tv_user_name.setText(detail.getUsername());
        tv_user_phone.setText(detail.getMobile());
        // Price type picks the money labels. Type 3 prefixes the money unit and formats both
        // amounts; type 2 shows the raw values with points labels; type 1 shows free and relabels
        // the refund button as cancel. Any other type leaves these views as they were.
        if(detail.getPrice_type() == 3)
        {
            bt_refund.setText(R.string.activity_order_list_item_refund);
            tv_order_money.setText(String.format("%s%s", getString(R.string.activity_order_creator_tip_money_unit), StringUtils.formatMoney(detail.getMoney())));
            tv_order_money_total.setText(String.format("%s%s",getString(R.string.activity_order_creator_tip_money_unit),StringUtils.formatMoney(detail.getTotal_money())));
            tv_order_money_key.setText(R.string.activity_order_creator_tip_money);
            tv_order_money_total_key.setText(R.string.activity_order_detail_money_total);
        }else if(detail.getPrice_type() == 2)
        {
            bt_refund.setText(R.string.activity_order_list_item_refund);
            tv_order_money.setText(detail.getMoney());
            tv_order_money_total.setText(detail.getTotal_money());
            tv_order_money_key.setText("积分：");
            tv_order_money_total_key.setText("总积分：");
        }else if(detail.getPrice_type() == 1)
        {
            bt_refund.setText(R.string.activity_order_list_item_cancel);
            tv_order_money.setText("免费");
            tv_order_money_total.setText("免费");
            tv_order_money_key.setText(R.string.activity_order_creator_tip_money);
            tv_order_money_total_key.setText(R.string.activity_order_detail_money_total);
        }
        // Status 5 alone uses the hint color, and status 4 picks its label by price type. Any
        // other status leaves the status text unchanged.
        if(detail.getStatus() == 1)
        {
            tv_order_status.setText(R.string.activity_order_list_tab_1);
            tv_order_status.setTextColor(ContextCompat.getColor(getThisActivity(),R.color.colorTxtRed));
        }else if(detail.getStatus() == 2)
        {
            tv_order_status.setText(R.string.activity_order_list_tab_2);
            tv_order_status.setTextColor(ContextCompat.getColor(getThisActivity(),R.color.colorTxtRed));
        }else if(detail.getStatus() == 3)
        {
            tv_order_status.setText(R.string.activity_order_list_tab_3);
            tv_order_status.setTextColor(ContextCompat.getColor(getThisActivity(),R.color.colorTxtRed));
        }else if(detail.getStatus() == 4)
        {
            tv_order_status.setText(detail.getPrice_type()==1?R.string.activity_order_list_tab_4_1:R.string.activity_order_list_tab_4);
            tv_order_status.setTextColor(ContextCompat.getColor(getThisActivity(),R.color.colorTxtRed));
        }else if(detail.getStatus() == 5)
        {
            tv_order_status.setText(R.string.activity_order_list_tab_5);
            tv_order_status.setTextColor(ContextCompat.getColor(getThisActivity(),R.color.edit_hint));
        }
        // Visibility and listeners follow the same status rules: pay again only for 1, refund only
        // for 2, and delete for every status except 2. Listeners are set to null where a button is
        // hidden, so a refresh after a status change drops the old action.
        bt_delete.setVisibility(detail.getStatus()==2?View.GONE:View.VISIBLE);
        bt_payAgain.setVisibility(detail.getStatus()==1?View.VISIBLE:View.GONE);
        bt_refund.setVisibility(detail.getStatus()==2?View.VISIBLE:View.GONE);
        group_noPayed.setVisibility(detail.getStatus() == 1||detail.getStatus() == 4?View.GONE:View.VISIBLE);
        bt_payAgain.setOnClickListener(detail.getStatus()==1?new NoDoubleClickListener(view ->
        {
            // The dialog is reused across clicks, and its pay listener is set again on each click.
            if(payDialog == null)
                payDialog = new ActivityOrderPayDialog(getThisActivity(),orderNo);
            payDialog.setOnPayListener(new OrderHelper.OnPayListener()
            {
                @Override
                public void onComplete(String message)
                {
                    // Completion and error both reload the order, since either may have changed
                    // its status. Cancel only closes the dialog.
                    detailProvider.request();
                    payDialog.cancel();
                }

                @Override
                public void onCancel(String message)
                {
                    payDialog.cancel();
                }

                @Override
                public void onError(String message)
                {
                    detailProvider.request();
                    payDialog.cancel();
                }
            });
            payDialog.show();
        }):null);
        bt_delete.setOnClickListener(detail.getStatus()==2?null:new NoDoubleClickListener(view -> {
            ConfirmDialog confirmDialog = new ConfirmDialog(view.getContext(), v -> {
                v.cancel();
                // Deletion needs a BaseActivity context for OrderHelper. Its success callback sets
                // the delete result and closes the screen.
                if(view.getContext() instanceof BaseActivity)
                    new OrderHelper((BaseActivity)view.getContext()).deleteOrder(detail.getOrder_id(),data -> {
                        CustomToast.showShort("删除成功!");
                        setResult(RESULT_DELETE_SUCCESS);
                        finish();
                    });
            });
            confirmDialog.setMessage("是否确认删除订单?");
            confirmDialog.show();
        }));
        bt_refund.setOnClickListener(detail.getStatus()==2?new NoDoubleClickListener(view -> {
            ConfirmDialog confirmDialog = new ConfirmDialog(view.getContext(), v -> {
                v.cancel();
                new OrderHelper((BaseActivity)view.getContext()).refundOrder(detail.getOrder_id(),data -> {
                    // Free orders (price type 1) are cancelled rather than refunded, so only the
                    // wording changes; both report RESULT_REFUND_SUCCESS.
                    CustomToast.showShort(detail.getPrice_type()==1?"取消成功!":"退款成功!");
                    setResult(RESULT_REFUND_SUCCESS);
                    finish();
                });
            });
            confirmDialog.setMessage(detail.getPrice_type()==1?"是否确认取消订单?":"是否确认申请退款?");
            confirmDialog.show();
        }):null);
    }

    /**
     * Returns a new orderDetail call built from the current orderNo each time one is created.
     */
    NetData<OrderDetail> detailProvider = new NetData<OrderDetail>()
    {
        @NonNull
        @Override
        protected Call<Response<OrderDetail>> onRequestCreate()
        {
            return API.create(com.cyleren.culturalcloud.net.api.Activity.class).orderDetail(orderNo);
        }
    };

    /**
     * Holds at most one running timer. countDownObserver cancels it before starting another, and
     * onPause cancels it too.
     */
    private CountDownTimer countDownTimer = null;
    private Observer<OrderDetail> countDownObserver = detail ->
    {
        // Reads the status from detailProvider's current value, while the timer formats its text
        // from the detail passed in.
        if(detailProvider.getValue().getStatus()==1)
        {
            tv_countDown.setVisibility(View.VISIBLE);
            if(countDownTimer!=null)
            {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // A duration of Long.MAX_VALUE makes the timer tick every second until it is
            // cancelled. Each tick recomputes the remaining time from the clock rather than
            // counting down a stored value.
            countDownTimer = new CountDownTimer(Long.MAX_VALUE,1000)
            {
                @Override
                public void onTick(long l)
                {
                    // Without a creation time no deadline can be computed, so the countdown shows
                    // zero and pay again is replaced by a toast. The next refresh restores the
                    // real listener.
                    if(StringUtils.isEmpty(detail.getCreated_at()))
                    {
                        tv_countDown.setText(String.format(getString(R.string.activity_order_detail_countDownMessage), "00", "00"));
                        bt_payAgain.setOnClickListener(view -> CustomToast.showShort("无法支付,订单已关闭!"));
                    }else
                    {
                        try
                        {
                            // Payment deadline: creation time plus the expiry time in minutes
                            long order_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(detail.getCreated_at()).getTime() + detail.getExpiry_time()*1000L*60L;
                            long now = new Date().getTime();
                            Log.d("countDown", detail.getCreated_at() +"\n"+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now)+">"+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(order_time));
                            // Past the deadline the display stays at zero, and the timer keeps
                            // running until the observer or onPause cancels it.
                            if (now > order_time)
                            {
                                tv_countDown.setText(String.format(getString(R.string.activity_order_detail_countDownMessage), "00", "00"));
                            } else
                            {
                                // Splits the remaining milliseconds into whole minutes and
                                // leftover seconds, both truncated. Example: with an expiry of 15
                                // minutes the deadline is creation plus 900000 ms. At 125000 ms
                                // after creation, limit is 775000, minute is 12, minute_mills is
                                // 720000, second_mills is 55000 and second is 55, shown as 12 and
                                // 55. Minutes are not capped at 59.
                                long limit = order_time - now;
                                long minute = limit / (1000 * 60);
                                long minute_mills = minute * 60 * 1000;
                                long second_mills = limit - minute_mills;
                                long second = second_mills / 1000;
                                tv_countDown.setText(String.format(getString(R.string.activity_order_detail_countDownMessage), StringUtils.formatDecimal(minute, "00"),
                                        StringUtils.formatDecimal(second, "00")));
                            }
                        } catch (ParseException e)
                        {
                            // An unparseable creation time leaves the previous text in place for
                            // that tick.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFinish()
                {

                }
            };
            countDownTimer.start();
        }else
        {
            // Any status other than 1 hides the countdown and stops its timer.
            tv_countDown.setVisibility(View.GONE);
            if(countDownTimer!=null)
            {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    };


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the observer field and removes the observers registered with this screen as their
        // owner.
        countDownObserver = null;
        detailProvider.removeObservers(this);
    }
}
