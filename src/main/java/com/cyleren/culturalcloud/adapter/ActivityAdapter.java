/*
 * Binds activity list entries into rows of a vlayout-based paging list laid out by one
 * LinearLayoutHelper. Each row shows the entry's name, date range, distance, address, price, seat
 * count and status. It loads the picture through Glide and opens ActivityDetailActivity with the
 * entry's id on tap.
 */
package com.cyleren.culturalcloud.adapter;

import android.support.annotation.NonNull;
import android.support.v4.text.HtmlCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.activity.ActivityDetailActivity;
import com.cyleren.culturalcloud.entity.ActivityListItem;
import com.cyleren.culturalcloud.ui.VRecyclerView;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.UrlUtil;

public class ActivityAdapter extends VRecyclerView.VPagingAdapter<ActivityListItem> {

	private LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();

	@Override
	public LayoutHelper onCreateLayoutHelper() {
		return linearLayoutHelper;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Inflated without a parent, so the root's XML layout params are dropped; full width and
		// wrap-content height are set explicitly instead.
		return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_activity, null, false)) {
			{
				itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		};
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		ActivityListItem item = getData().get(position);
		View vDividerTop = holder.itemView.findViewById(R.id.v_divider_top);

		ImageView vImage = holder.itemView.findViewById(R.id.v_image);
		TextView tvStatus = holder.itemView.findViewById(R.id.tv_status);
		TextView tvTitle = holder.itemView.findViewById(R.id.tv_title);
		TextView tvAddress = holder.itemView.findViewById(R.id.tv_address);
		TextView tvDate = holder.itemView.findViewById(R.id.tv_date);
		TextView tvCredit = holder.itemView.findViewById(R.id.tv_credit);
		TextView tvAddressRange = holder.itemView.findViewById(R.id.tv_address_range);
		TextView tvCount = holder.itemView.findViewById(R.id.tv_count);
		TextView tvUnit = holder.itemView.findViewById(R.id.v_1);

		// Hidden rather than gone on the first row, so there is no leading line but every row
		// keeps the same height.
		vDividerTop.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		holder.itemView.setOnClickListener((View v) ->
			ActivityDetailActivity.startThis(v.getContext(), item.getId())
		);

		tvTitle.setText(item.getName());
		// A missing end time, or one equal to the start, shows only the start; otherwise the text
		// is start, then 至, then end.
		if (item.getEnd_time() == null || item.getEnd_time().equals(item.getStart_time())) {
			tvDate.setText(item.getStart_time());
		} else {
			tvDate.setText(String.format("%s至%s", item.getStart_time(), item.getEnd_time()));
		}
		tvAddressRange.setText(StringUtils.formatDecimal(item.getDistance(), "#0.0km"));
		tvAddress.setText(item.getAddress());

		// Reset first because rows are recycled; the status branch below overrides these for codes
		// "1" and "2". Types 3 and 2 show a price per ticket in currency or points, and 1 shows
		// free.
		tvStatus.setText("可预约");
		tvStatus.setBackgroundResource(R.mipmap.activity_label);
		if(item.getTypes()==3){
			tvCredit.setText(item.getMoney());
			tvUnit.setText("元/张");
		}else if(item.getTypes()==2){
			tvCredit.setText(item.getMoney());
			tvUnit.setText("积分/张");
		}else if(item.getTypes()==1){
			tvCredit.setText("免费");
			tvUnit.setText("");
		}
		// seatsLeft is the number of seats left and seatsTotal is the total. The red figure is the seats taken:
		// 3 left of 10 shows a red 7 followed by /10.
		int seatsLeft = Integer.valueOf(StringUtils.filterEmpty(item.getSurplus(), "0"));
		int seatsTotal = Integer.valueOf(StringUtils.filterEmpty(item.getNumber(), "0"));
		tvCount.setText(HtmlCompat.fromHtml(String.format("<font color='#ff0000'>%d</font>/%d", seatsTotal - seatsLeft, seatsTotal), HtmlCompat.FROM_HTML_MODE_COMPACT));
		
		// Status "0" is bookable with the seat count, "1" is ended with a grey label and the count
		// hidden, and "2" is full with a grey label and the count shown.
		if("0".equals(item.getStatus())){
			tvStatus.setText("可预约");
			tvStatus.setBackgroundResource(R.mipmap.activity_label);
			tvCount.setVisibility(View.VISIBLE);
		}else if("1".equals(item.getStatus())){
			tvStatus.setText("已结束");
			tvCount.setVisibility(View.VISIBLE);
			tvStatus.setBackgroundResource(R.mipmap.activity_label_grey);
			tvCount.setVisibility(View.GONE);
		}else if("2".equals(item.getStatus())){
			tvStatus.setText("人员已满");
			tvCount.setVisibility(View.VISIBLE);
			tvStatus.setBackgroundResource(R.mipmap.activity_label_grey);
		}

		// The picture path goes through UrlUtil.wrap before loading, and Glide.with(vImage) ties
		// the request to the image view.
		Glide.with(vImage).load(UrlUtil.wrap(item.getPic())).into(vImage);
		tvAddress.requestLayout();
	}
}
