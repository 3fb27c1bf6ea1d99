/*
 * Binds order rows for a paged list: each row shows the picture, order number, a status label
 * picked from getTypes(), price and total text picked from getPrice_type(), the show time and the
 * ticket count. Type 1 rows get a payment countdown worked out from created_at plus expiry_time
 * minutes, and a pay button that opens ActivityOrderPayDialog. Delete, refund/cancel and the
 * detail screen each change the row in place through the inherited deleteItem or updateItem.
 * Status changes made by refund or by the detail screen are also passed to the optional
 * OnOrderStatusChanged listener.
 */
package com.cyleren.culturalcloud.adapter;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.text.HtmlCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.activity.ActivityOrderDetailActivity;
import com.cyleren.culturalcloud.core.OrderHelper;
import com.cyleren.culturalcloud.dialog.ActivityOrderPayDialog;
import com.cyleren.culturalcloud.entity.OrderListItem;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.ui.VRecyclerView;
import com.cyleren.culturalcloud.ui.dialog.ConfirmDialog;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.UrlUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityOrderListAdapter extends VRecyclerView.VPagingAdapter<OrderListItem>{

    private boolean isAllStatus =false;

    public void setAllStatus(boolean allStatus) {
        isAllStatus = allStatus;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with a null parent drops the layout params of the XML root, so the initializer
        // sets match-parent width and wrap-content height itself; without it the row would not
        // fill the list width.
        return new RecyclerView.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_adapter_activity_order_list, null, false)){
            {
                itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The holder is a plain ViewHolder, so every child view is looked up again on each bind.
        final OrderListItem item = getData().get(position);

        ImageView vImage = holder.itemView.findViewById(R.id.v_image);
        TextView tvOrderNo = holder.itemView.findViewById(R.id.tv_order_no);
        TextView tvStatus = holder.itemView.findViewById(R.id.tv_status);
        TextView tvNum = holder.itemView.findViewById(R.id.tv_num);
        TextView vActivityShowTime = holder.itemView.findViewById(R.id.v_activityShowTime);
        TextView tvCount = holder.itemView.findViewById(R.id.tv_order_money_total);
        TextView tvPrice = holder.itemView.findViewById(R.id.tv_price);
        TextView tvCountDown = holder.itemView.findViewById(R.id.tv_countDown);
        TextView tvName = holder.itemView.findViewById(R.id.tv_name);
        View btPayAgain = holder.itemView.findViewById(R.id.bt_payAgain);
        View btDelete = holder.itemView.findViewById(R.id.bt_delete);
        TextView btRefund = holder.itemView.findViewById(R.id.bt_refund);

        Glide.with(vImage).load(UrlUtil.wrap(item.getPic())).into(vImage);
        tvOrderNo.setText(String.format("%s%s", tvOrderNo.getContext().getString(R.string.activity_order_list_item_title), item.getOrder_num()));
        // Types 1–4 get red status text and type 5 gets the hint color; any other value sets
        // nothing, so a recycled row keeps the previous row's label.
        if (item.getTypes() == 1){
            tvStatus.setText(R.string.activity_order_list_tab_1);
            tvStatus.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.colorTxtRed));
        }else if (item.getTypes() == 2) {
            tvStatus.setText(R.string.activity_order_list_tab_2);
            tvStatus.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.colorTxtRed));
        }else if (item.getTypes() == 3) {
            tvStatus.setText(R.string.activity_order_list_tab_3);
            tvStatus.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.colorTxtRed));
        }else if (item.getTypes() == 4) {
            // For type 4, free orders (price_type 1) use the tab_4_1 string instead of tab_4.
            tvStatus.setText(item.getPrice_type() == 1 ? R.string.activity_order_list_tab_4_1 : R.string.activity_order_list_tab_4);
            tvStatus.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.colorTxtRed));
        } else if (item.getTypes() == 5) {
            tvStatus.setText(R.string.activity_order_list_tab_5);
            tvStatus.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.edit_hint));
        }

        // Price_type 3 runs the total through StringUtils.formatMoney; price_type 2 passes the raw
        // total, with "0" as the fallback only for the total line; price_type 1 uses fixed strings
        // with no amount. Price_type 1 also labels the action button as cancel rather than refund.
        if (item.getPrice_type() == 3) {
            btRefund.setText(R.string.activity_order_list_item_refund);
            tvPrice.setText(HtmlCompat.fromHtml(String.format(tvPrice.getResources()
                            .getString(R.string.activity_order_list_item_payUnit_money), StringUtils.formatMoney(item.getTotal_money())),
                    HtmlCompat.FROM_HTML_MODE_LEGACY));
            tvCount.setText(HtmlCompat.fromHtml(String.format(vActivityShowTime.getResources()
                .getString(R.string.activity_order_list_item_payCount_money), StringUtils.formatMoney(item.getTotal_money())),HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else if (item.getPrice_type() == 2) {
            btRefund.setText(R.string.activity_order_list_item_refund);
            tvPrice.setText(HtmlCompat.fromHtml(String.format(tvPrice.getResources()
                            .getString(R.string.activity_order_list_item_payUnit_credit), item.getTotal_money()),
                    HtmlCompat.FROM_HTML_MODE_LEGACY));
            tvCount.setText(HtmlCompat.fromHtml(String.format(vActivityShowTime.getResources()
                .getString(R.string.activity_order_list_item_payCount_credit), StringUtils.filterEmpty(item.getTotal_money(),"0")),HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else if (item.getPrice_type() == 1) {
            btRefund.setText(R.string.activity_order_list_item_cancel);
            tvPrice.setText(HtmlCompat.fromHtml(tvPrice.getResources()
                    .getString(R.string.activity_order_list_item_payUnit_free),HtmlCompat.FROM_HTML_MODE_LEGACY));
            tvCount.setText(HtmlCompat.fromHtml(vActivityShowTime.getResources()
                .getString(R.string.activity_order_list_item_payCount_free),HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
        tvName.setText(item.getActive_name());
        // The string templates contain HTML, so each is passed through HtmlCompat.fromHtml after
        // the value is inserted.
        vActivityShowTime.setText(HtmlCompat.fromHtml(String.format(vActivityShowTime.getResources()
                .getString(R.string.activity_order_list_item_showTime), item.getStart_time()),HtmlCompat.FROM_HTML_MODE_LEGACY));

        // Only type 1 shows the countdown and the pay button; type 2 shows the refund button and
        // hides delete; every other type shows delete and hides refund.
        tvCountDown.setVisibility(item.getTypes() == 1 ? View.VISIBLE:View.GONE);
        btPayAgain.setVisibility(tvCountDown.getVisibility());
        btDelete.setVisibility(item.getTypes() == 2 ? View.GONE : View.VISIBLE);
        btRefund.setVisibility(item.getTypes() == 2 ? View.VISIBLE : View.GONE);
        if (item.getTypes() == 1) {
            // With no created_at the deadline cannot be computed, so the countdown reads 00:00 and
            // the pay button only shows a toast saying the order is closed.
            if (StringUtils.isEmpty(item.getCreated_at())){
                tvCountDown.setText("00:00");
                btPayAgain.setOnClickListener(v -> {
                    CustomToast.showShort("无法支付,订单已关闭!");
                });
            } else {
                try {
                    // Expiry_time counts minutes, so it is multiplied by 60 000 to get
                    // milliseconds. Example: expiry_time 15 gives a deadline 900 000 ms after
                    // creation.
                    long createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item.getCreated_at()).getTime();
                    long expireTime = createTime + (item.getExpiry_time() * 1000L * 60L);
                    long currentTime = new Date().getTime();
                    Log.d("countDown",item.getCreated_at() + "\n" +
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime) + ">" +
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(expireTime));
                    // The countdown text is set once per bind from the clock at that moment;
                    // nothing here refreshes it later.
                    if (currentTime > expireTime) {
                        tvCountDown.setText("00:00");
                    } else {
                        long expireTimeSurplus = expireTime - currentTime;
                        // Example: 270 000 ms left gives nowMinute 4 and nowSeconds (270 000 − 240
                        // 000) / 1000 = 30, and each part goes through formatDecimal with the "00"
                        // pattern.
                        long nowMinute = expireTimeSurplus / 60000L;
                        long nowSeconds = (expireTimeSurplus - (nowMinute * 60 * 1000)) / 1000;
                        tvCountDown.setText(String.format("%s:%s", StringUtils.formatDecimal(nowMinute ,"00"), StringUtils.formatDecimal(nowSeconds,"00")));
                        
                    }
                    // The click test reuses currentTime captured at bind, not the time of the
                    // click. The pay dialog opens only when the view's context is a BaseActivity.
                    btPayAgain.setOnClickListener(new NoDoubleClickListener(v -> {
                        if (currentTime > expireTime) {
                            CustomToast.showShort("无法支付,订单已关闭!");
                        } else {
                            if (v.getContext() instanceof BaseActivity) {
                                new ActivityOrderPayDialog((BaseActivity) v.getContext(),item.getOrder_num()).show();
                            }
                        }
                    }));
                } catch (ParseException e) {
                    // If the date fails to parse, only the stack trace is printed, and neither the
                    // countdown text nor the pay listener is set in this bind.
                    e.printStackTrace();
                }
            }
        } else {
            // Clears any pay listener left on a recycled view by an earlier type 1 row.
            btPayAgain.setOnClickListener(null);
        }
        // Type 2 rows get no delete listener. Other rows ask for confirmation, then call
        // OrderHelper.deleteOrder, and only on its success callback show a toast and remove the
        // row.
        btDelete.setOnClickListener(item.getTypes() == 2 ? null : new NoDoubleClickListener(v -> {
            ConfirmDialog confirmDialog = new ConfirmDialog(v.getContext(), dialog -> {
                dialog.cancel();
                if (v.getContext() instanceof BaseActivity) {
                    new OrderHelper((BaseActivity) v.getContext()).deleteOrder(item.getId(), data -> {
                        CustomToast.showShort("删除成功!");
                        deleteItem(item);
                    });
                }
            });
            confirmDialog.setMessage("是否确认删除订单?");
            confirmDialog.show();
        }));
        // Only type 2 rows get a handler. After a confirmed refund or cancel succeeds, the item
        // becomes type 4 in place, the row is redrawn and the listener, if set, gets the new type.
        btRefund.setOnClickListener(item.getTypes() == 2 ? new NoDoubleClickListener(v -> {
            ConfirmDialog confirmDialog = new ConfirmDialog(v.getContext(), dialog -> {
                dialog.cancel();
                if (v.getContext() instanceof BaseActivity) {
                    new OrderHelper((BaseActivity) v.getContext()).refundOrder(item.getId(), data -> {
                        CustomToast.showShort(item.getPrice_type() == 1 ? "取消成功!" : "退款成功!");
                        item.setTypes(4);
                        updateItem(item);
                        if (onOrderStatusChanged != null) {
                            onOrderStatusChanged.onChanged(item.getTypes(), item);
                        }
                    });
                }
            });
            confirmDialog.setMessage(item.getPrice_type() == 1 ? "是否确认取消订单?" : "是否确认申请退款?");
            confirmDialog.show();
        }) : null);

        tvNum.setText(HtmlCompat.fromHtml(String.format(tvNum.getResources().getString(R.string.activity_order_list_item_countUnit), item.getNum()),HtmlCompat.FROM_HTML_MODE_LEGACY));

        holder.itemView.findViewById(R.id.v_clickable).setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void afterClick(View v) {
                super.afterClick(v);
                if (v.getContext() instanceof BaseActivity) {
                    // The three callbacks remove the row, set it to type 2, or set it to type 4;
                    // the last two also notify onOrderStatusChanged, like the refund path.
                    ActivityOrderDetailActivity.startThisForResult((BaseActivity) v.getContext(), item.getOrder_num(), () -> {
                        deleteItem(item);
                    }, () -> {
                        item.setTypes(2);
                        updateItem(item);
                        if (onOrderStatusChanged != null) {
                            onOrderStatusChanged.onChanged(item.getTypes(), item);
                        }
                    }, () -> {
                        item.setTypes(4);
                        updateItem(item);
                        if (onOrderStatusChanged != null) {
                            onOrderStatusChanged.onChanged(item.getTypes(), item);
                        }
                    });
                }
            }
        });
    }

    /**
     * Optional listener that may be null; every call site checks it first.
     */
    OnOrderStatusChanged onOrderStatusChanged;
    public void setOnOrderStatusChanged(OnOrderStatusChanged onOrderStatusChanged) {
        this.onOrderStatusChanged = onOrderStatusChanged;
    }

    public interface OnOrderStatusChanged {
        void onChanged(int orderStatus, OrderListItem item);
    }
}
