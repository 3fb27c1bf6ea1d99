/*
 * Runs order and payment requests for an activity. Each method builds a one-off NetData whose call
 * is created in onRequestCreate and whose observers are bound to the activity. It registers a
 * handler through observeAny that removes the observers, shows toasts for data and network errors,
 * observes the result, and calls request last. recharge chains two requests: it creates a recharge
 * order, then fetches payment parameters for it and hands them to the WeChat or Alipay launcher
 * from PayCreator. payOrder does the same for an existing order, and finishes some pay types at
 * once with no external payment. Results go back through the small listener interfaces at the end.
 */
package com.cyleren.culturalcloud.core;

import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.NetData;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.api.Pay;
import com.cyleren.culturalcloud.net.api.Personal;
import com.cyleren.culturalcloud.net.model.CreateOderResp;
import com.cyleren.culturalcloud.pay.PayCreator;
import com.cyleren.culturalcloud.pay.alipay.AliPayReq;
import com.cyleren.culturalcloud.pay.wechat.WxPayReq;

import java.util.HashMap;

import retrofit2.Call;

public class OrderHelper {
    /**
     * Used as the lifecycle owner for every observer and as the context for the payment launchers.
     */
    BaseActivity activity;

    public OrderHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * payType "1" launches Alipay and "2" launches WeChat Pay. Any other value sends both requests
     * but launches no payment, and the listener is not called on success.
     */
    public void recharge(String money, String payType, OnRechargeListener listener) {

        NetData<HashMap<String, String>> data = new NetData<HashMap<String, String>>() {

            @NonNull
            @Override
            protected Call<Response<HashMap<String, String>>> onRequestCreate() {
                return API.create(Personal.class).createRechargeOrder(money);
            }

        };

        // The handler removes every observer this NetData has for the activity, so one helper call
        // handles only one response.
        data.observeAny(activity, (o) -> {
            data.removeObservers(activity);
        });

        // Errors while creating the recharge order only show a toast; the listener hears nothing
        // from this stage.
        data.observeErrorFromData(activity, (status, msg) -> {
            CustomToast.showShort(msg);
        });
        data.observeErrorFromNet(activity, (e) -> {
            CustomToast.showShort(e.getLocalizedMessage());
        });

        data.removeObserversAfterDestroy(activity);
        // Stage two starts only after stage one succeeds. If the reply has no "order_num" key, a
        // null order number is passed on.
        data.observe(activity, (response) -> {

            String orderNum = response.get("order_num");


            // Captures orderNum and payType, so the payment request is tied to the order just
            // created.
            NetData<HashMap<String, String>> data1 = new NetData<HashMap<String, String>>() {
                @NonNull
                @Override
                protected Call<Response<HashMap<String, String>>> onRequestCreate() {
                    return API.create(Personal.class).payRechargeOrder(orderNum, payType);
                }

            };

            data1.observeAny(activity, (o) -> {
                data1.removeObservers(activity);
            });

            // From this stage on, failures reach the listener as onFail with the shown message.
            data1.observeErrorFromData(activity, (status, msg) -> {
                CustomToast.showShort(msg);
                if (listener != null) listener.onFail(msg);
            });
            data1.observeErrorFromNet(activity, (e) -> {
                CustomToast.showShort(e.getLocalizedMessage());
                if (listener != null) listener.onFail(e.getLocalizedMessage());
            });

            data1.removeObserversAfterDestroy(activity);
            data1.observe(activity, new Observer<HashMap<String, String>>() {
                @Override
                public void onChanged(@Nullable HashMap<String, String> payResp) {
                    switch (payType) {

                        case "2":

                            // Built from seven fields of the reply, taken in this order: appid,
                            // partnerid, prepayid, package, noncestr, timestamp, sign.
                            WxPayReq wxPayReq = new WxPayReq(payResp.get("appid"), payResp.get("partnerid"), payResp
                                    .get("prepayid"),
                                    payResp.get("package"), payResp.get("noncestr"), payResp.get("timestamp"), payResp
                                    .get("sign"));
                            PayCreator.wxPay(activity, wxPayReq)
                                    .setListener((i, msg) -> {
                                        CustomToast.showShort(msg);
                                        // Result code 0 reports onSuccess with the recharge order
                                        // number, while codes 1 and 2 both report onFail. Every
                                        // code shows the message first.
                                        if (i == 0) {
                                            if (listener != null) listener.onSuccess(orderNum);
                                        } else if (i == 1) {
                                            if (listener != null) listener.onFail(msg);
                                        } else if (i == 2) {
                                            if (listener != null) listener.onFail(msg);
                                        }

                                    }).pay();
                            break;
                        case "1":
                            // Alipay needs only the single "info" string from the reply.
                            AliPayReq aliPayReq = new AliPayReq(payResp.get("info"));
                            PayCreator.aliPay(activity, aliPayReq)
                                    .setListener((i, msg) -> {
                                        CustomToast.showShort(msg);
                                        if (i == 0) {
                                            if (listener != null) listener.onSuccess(orderNum);
                                        } else if (i == 1) {
                                            if (listener != null) listener.onFail(msg);
                                        } else if (i == 2) {
                                            if (listener != null) listener.onFail(msg);
                                        }

                                    }).pay();
                            break;
                    }
                }
            });

            // Issued inside the stage-one observer, so the two requests always run in sequence.
            data1.request();
        });

        // request comes after all observers are registered, so an early result is not missed.
        data.request();
    }

    /**
     * The four values go to the server unchanged. Success reports the order number from
     * CreateOderResp, while errors only show a toast and do not call the listener.
     */
    public void createActivityOrder(String num,
                                    String orderReserveName,
                                    String orderReserveMobile,
                                    String field_id,
                                    OnCreateActivityOrderListener listener) {

        NetData<CreateOderResp> data = new NetData<CreateOderResp>() {

            @NonNull
            @Override
            protected Call<Response<CreateOderResp>> onRequestCreate() {
                return API.create(Pay.class).createOder(num, orderReserveName, orderReserveMobile, field_id);
            }

        };

        data.observeAny(activity, (o) -> {
            data.removeObservers(activity);
        });

        data.observeErrorFromData(activity, (status, msg) -> {
            CustomToast.showShort(msg);
        });
        data.observeErrorFromNet(activity, (e) -> {
            CustomToast.showShort(e.getLocalizedMessage());
        });

        data.removeObserversAfterDestroy(activity);
        data.observe(activity, (response) -> {
            if (listener != null) listener.onSuccess(response.getOrder_num());
        });

        data.request();
    }

    /**
     * On a data or network error, the listener gets onError with the order number, not the
     * message; the message is only shown as a toast.
     */
    public void payOrder(String order_num, String pay, OnPayListener listener) {
        NetData<HashMap<String, String>> data = new NetData<HashMap<String, String>>() {

            @NonNull
            @Override
            protected Call<Response<HashMap<String, String>>> onRequestCreate() {
                return API.create(Pay.class).payOder(order_num, pay);
            }

        };

        data.observeAny(activity, (o) -> {
            data.removeObservers(activity);
        });

        data.observeErrorFromData(activity, (status, msg) -> {
            CustomToast.showShort(msg);
            if (listener != null) listener.onError(order_num);
        });
        data.observeErrorFromNet(activity, (e) -> {
            CustomToast.showShort(e.getLocalizedMessage());
            if (listener != null) listener.onError(order_num);
        });

        data.removeObserversAfterDestroy(activity);
        data.observe(activity, new Observer<HashMap<String, String>>() {
            @Override
            public void onChanged(@Nullable HashMap<String, String> payResp) {
                // Selects by pay type. "0", "3" and "4" finish with no external payment, "2" uses
                // WeChat Pay and "1" uses Alipay. Any other value calls no listener method.
                switch (pay) {

                    // For example, pay "3" calls onComplete(order_num) as soon as the request
                    // succeeds, and payResp is not read.
                    case "3":
                    case "0":
                    case "4":
                        if (listener != null) listener.onComplete(order_num);
                        break;
                    case "2":

                        WxPayReq wxPayReq = new WxPayReq(payResp.get("appid"),
                                payResp.get("partnerid"),
                                payResp.get("prepayid"),
                                payResp.get("package"),
                                payResp.get("noncestr"),
                                payResp.get("timestamp"),
                                payResp.get("sign"));
                        PayCreator.wxPay(activity, wxPayReq)
                                .setListener((i, msg) -> {
                                    CustomToast.showShort(msg);
                                    // The launcher's result code maps as 0 to onComplete, 1 to
                                    // onCancel and 2 to onError. Any other code only shows its
                                    // message.
                                    if (i == 0) {
                                        if (listener != null) listener.onComplete(order_num);
                                    } else if (i == 1) {
                                        if (listener != null) listener.onCancel(order_num);
                                    } else if (i == 2) {
                                        if (listener != null) listener.onError(order_num);
                                    }

                                }).pay();
                        break;
                    case "1":
                        AliPayReq aliPayReq = new AliPayReq(payResp.get("info"));
                        PayCreator.aliPay(activity, aliPayReq)
                                .setListener((i, msg) -> {
                                    CustomToast.showShort(msg);
                                    if (i == 0) {
                                        if (listener != null) listener.onComplete(order_num);
                                    } else if (i == 1) {
                                        if (listener != null) listener.onCancel(order_num);
                                    } else if (i == 2) {
                                        if (listener != null) listener.onError(order_num);
                                    }

                                }).pay();
                        break;
                }

            }
        });

        data.request();

    }

    /**
     * Success reports the orderId the caller passed in; the reply body is not read.
     */
    public void deleteOrder(String orderId, OnDeleteOrderListener listener) {
        NetData<HashMap<String, String>> data = new NetData<HashMap<String, String>>() {

            @NonNull
            @Override
            protected Call<Response<HashMap<String, String>>> onRequestCreate() {
                return API.create(Personal.class).deleteOrder(orderId);
            }

        };

        data.observeAny(activity, (o) -> {
            data.removeObservers(activity);
        });

        data.observeErrorFromData(activity, (status, msg) -> {
            CustomToast.showShort(msg);
        });
        data.observeErrorFromNet(activity, (e) -> {
            CustomToast.showShort(e.getLocalizedMessage());
        });

        data.observe(activity, (r) -> {
            if (listener != null) listener.onSuccess(orderId);
        });


        data.request();
    }

    /**
     * Same shape as deleteOrder: errors only show a toast, and success returns the caller's
     * orderId.
     */
    public void refundOrder(String orderId, OnRefundOrderListener listener) {
        NetData<HashMap<String, String>> data = new NetData<HashMap<String, String>>() {

            @NonNull
            @Override
            protected Call<Response<HashMap<String, String>>> onRequestCreate() {
                return API.create(Pay.class).refundOrder(orderId);
            }

        };

        data.observeAny(activity, (o) -> {
            data.removeObservers(activity);
        });

        data.observeErrorFromData(activity, (status, msg) -> {
            CustomToast.showShort(msg);
        });
        data.observeErrorFromNet(activity, (e) -> {
            CustomToast.showShort(e.getLocalizedMessage());
        });

        data.observe(activity, (r) -> {
            if (listener != null) listener.onSuccess(orderId);
        });


        data.request();
    }

    public interface OnRechargeListener {
        void onSuccess(String orderNum);

        void onFail(String msg);
    }

    public interface OnCreateActivityOrderListener {
        void onSuccess(String orderNum);
    }

    /**
     * Each callback receives the order number, never the error message.
     */
    public interface OnPayListener {
        void onComplete(String oderNum);

        void onCancel(String orderNum);

        void onError(String orderNum);
    }

    public interface OnDeleteOrderListener {
        void onSuccess(String orderId);
    }

    public interface OnRefundOrderListener {
        void onSuccess(String orderId);
    }

}
