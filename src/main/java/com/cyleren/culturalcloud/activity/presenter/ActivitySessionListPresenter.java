/*
 * Drives a two-part session picker: a horizontal tab strip with one tab per day, and a vertical
 * list of the selected day's sessions, both fed from listData. setListData replaces the data and
 * selects the first tab. selectTab records the index, redraws the tabs, hands that day's sessions
 * to the list adapter and shows the expand button only when the day has more than LIST_MAX_SIZE
 * sessions. expand sets the list adapter's cap to 0 when expanded or LIST_MAX_SIZE when collapsed,
 * then sends the matching insert, remove or full-refresh notification.
 */
package com.cyleren.culturalcloud.activity.presenter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.transition.TransitionManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.adapter.ActivitySessionListAdapter;
import com.cyleren.culturalcloud.entity.ActivitySession;
import com.cyleren.culturalcloud.entity.ActivitySessionOfDay;
import com.cyleren.culturalcloud.ui.ExpandButton;
import com.cyleren.culturalcloud.utils.OverScroller;

import java.util.ArrayList;

public class ActivitySessionListPresenter {
	/**
	 * Index into listData of the highlighted tab; getCurrentTitle, expand and selectTab compare it
	 * with listData's size before using it.
	 */
	int selectedTab = 0;
	/**
	 * Number of sessions shown while collapsed; a day with more than this makes the expand button
	 * visible.
	 */
	private static final int LIST_MAX_SIZE = 5;

	private ActivitySessionListAdapter listAdapter = new ActivitySessionListAdapter();
	private RecyclerView.Adapter tabAdapter;
	private final ConstraintLayout containerView;
	private ExpandButton expandButton;
	ArrayList<ActivitySessionOfDay> listData = new ArrayList<>();

	public ActivitySessionListPresenter(RecyclerView listView, RecyclerView tabLayout,
										ConstraintLayout containerView,
										ExpandButton expandButton,
										@IdRes int resId) {
		this.containerView = containerView;
		final Context context = listView.getContext();
		this.expandButton = expandButton;

		listView.setLayoutManager(new LinearLayoutManager(context));
		tabLayout.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
			@Override
			public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
				// Scroll pace is 150/densityDpi ms per pixel: at 480 dpi that is about 0.31 ms, so
				// a 300 px scroll takes roughly 94 ms.
				LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
					@Override
					protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
						//返回：滑过1px时经历的时间(ms)。
						return 150f / displayMetrics.densityDpi;
					}
				};

				scroller.setTargetPosition(position);
				startSmoothScroll(scroller);
			}
		});

		// beginDelayedTransition runs before expand changes the list so the resulting layout
		// change animates; the ConstraintSet is cloned and reapplied without edits.
		expandButton.setOnClickListener((View v) -> {
			TransitionManager.beginDelayedTransition(containerView);
			ConstraintSet set = new ConstraintSet();
			set.clone(containerView);
			expandButton.setExpanded(expandButton.isExpanded() ? false : true);
			expand(expandButton.isExpanded());
			set.applyTo(containerView);
		});
		// Stays hidden until selectTab finds a day with more than LIST_MAX_SIZE sessions.
		expandButton.setVisibility(View.GONE);
		tabAdapter = new RecyclerView.Adapter() {
			@NonNull
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
				return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dialog_activity_session_picker_tab, null, false)) {
				};
			}

			@Override
			public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
				ActivitySessionOfDay data = listData.get(position);
				TextView tvName = holder.itemView.findViewById(R.id.tv_name);
				// Only the tab at selectedTab is marked selected; selectTab's notifyDataSetChanged
				// rebinds every tab so the old highlight clears.
				holder.itemView.setSelected(position == selectedTab);
				holder.itemView.setOnClickListener((View v) -> {
					selectTab(position);
					// Scrolls the tapped tab toward the middle, with half taken from the tabs
					// currently laid out: with 6 visible (half 3), tapping position 10 in the left
					// part scrolls to 7 and in the right part to 13; a left-side target below 0 is
					// skipped.
					int childCount = tabLayout.getLayoutManager().getChildCount();
					int half = childCount / 2;
					int layoutChildPosition = tabLayout.indexOfChild(v);
					if (layoutChildPosition < half) {
						int jumpIndex = position - half;
						if (jumpIndex >= 0) {
							tabLayout.smoothScrollToPosition(jumpIndex);
						}
					} else {
						int jumpIndex = position + half;
						tabLayout.smoothScrollToPosition(jumpIndex);
					}
				});
				tvName.setText(data.getTime());
			}

			@Override
			public int getItemCount() {
				return listData.size();
			}
		};
		tabLayout.setAdapter(tabAdapter);
		listView.setAdapter(listAdapter);
		OverScroller.setUpOverScroll(tabLayout, 1);
	}

	/**
	 * Returns the selected day's time text, or an empty string when selectedTab is past the end of
	 * listData.
	 */
	public String getCurrentTitle(){
		if(listData.size() > selectedTab){
			return listData.get(selectedTab).getTime();
		}
		return "";
	}

	private void expand(boolean expand) {
		if (listData == null || listData.size() <= 0 || listData.size() <= selectedTab) return;
		expandButton.setExpanded(expand);
		// Comparing counts before and after the cap change picks the notification: collapsing a
		// 9-session day goes from 9 to 5 and removes 4 items starting at 5; expanding inserts the
		// same range; equal counts fall back to a full refresh.
		int oldCount = listAdapter.getItemCount();
		listAdapter.setMaxCount(expand ? 0 : LIST_MAX_SIZE);
		int newCount = listAdapter.getItemCount();
		if (oldCount == newCount) {
			listAdapter.notifyDataSetChanged();
		} else if (oldCount > newCount) {
			listAdapter.notifyItemRangeRemoved(newCount, oldCount - newCount);
		} else {
			listAdapter.notifyItemRangeInserted(oldCount, newCount - oldCount);
		}
	}

	final void selectTab(int index) {
		if (listData == null || listData.size() <= 0 || listData.size() <= index) return;
		// Captured before selectedTab is overwritten; only a switch to a different day collapses
		// the list, so re-tapping the current tab keeps its expanded state.
		boolean isDiffTab = index != selectedTab;
		selectedTab = index;
		tabAdapter.notifyDataSetChanged();
		ArrayList<ActivitySession> list = listData.get(selectedTab).getField();
		listAdapter.setData(list);
		if (list.size() <= LIST_MAX_SIZE) {
			expandButton.setVisibility(View.GONE);
		} else {
			expandButton.setVisibility(View.VISIBLE);
		}
		if (isDiffTab) {
			expand(false);
		}
	}

	/**
	 * Returns this for chaining. selectTab(0) only collapses when the previous index differed, so
	 * the explicit expand(false) also collapses when tab 0 was already selected.
	 */
	public ActivitySessionListPresenter setListData(
			@NonNull ArrayList<ActivitySessionOfDay> listData,
			ActivitySessionListAdapter.OnItemClickListener listener) {
		this.listData = listData;
		selectTab(0);
		expand(false);
		listAdapter.setOnItemClickListener(listener);
		return this;
	}
}
