/*
 * Adds one StatusLayout row to a vlayout list when the status is anything other than STATUS_OK,
 * and no row otherwise. setData changes the status and message, then refreshes. setNoDataMessage
 * and setGravityTop affect how the row is drawn at its next bind. fillToParent makes the row fill
 * the RecyclerView below the row's own top. The parent's height is read after layout, and the
 * row's top is measured on its first bind, which triggers a second bind with the final height.
 */
package com.cyleren.culturalcloud.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.cyleren.culturalcloud.ui.StatusLayout;
import com.cyleren.culturalcloud.ui.VRecyclerView;

import java.lang.ref.WeakReference;

public class ErrorViewAdapter extends DelegateAdapter.Adapter {
    private int status = StatusLayout.STATUS_OK;
    private String message;
    private String noDataMessage;
    private LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
    /**
     * Held weakly, so this reference alone does not keep the list view in memory.
     */
    private WeakReference<VRecyclerView> layout;

    public ErrorViewAdapter bindLayout(VRecyclerView layout) {
        this.layout = new WeakReference<>(layout);
        return this;
    }

    public void setData(int status, String message) {
        this.status = status;
        this.message = message;
        notifyDataSetChanged();
    }

    public ErrorViewAdapter setNoDataMessage(String message) {
        noDataMessage = message;
        return this;
    }

    /**
     * Passes a null message, so the next bind leaves the row's text unchanged.
     */
    public void setData(int status) {
        setData(status, null);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return linearLayoutHelper;
    }

    private boolean isFillToParent = false;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        StatusLayout statusLayout = new StatusLayout(parent.getContext());
        return new RecyclerView.ViewHolder(statusLayout) {
            {
                itemView.setLayoutParams(layoutParams);
            }
        };
    }

    public void setGravityTop(boolean gravityTop) {
        isGravityTop = gravityTop;
    }

    private boolean isGravityTop = false;
    private int maxTop = 0;
    /**
     * Stays -1 until fillToParent measures the parent. While maxTop is still 0, the height set
     * during binding is -1 - 0 = -1, the same value as MATCH_PARENT.
     */
    private int maxHeight = -1;
    /**
     * One params object is shared by every row this adapter creates, so when fillToParent changes
     * its height, all of those rows resize. It starts as MATCH_PARENT in both directions.
     */
    private RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.MATCH_PARENT
    );

    public void fillToParent(RecyclerView parent) {
        isFillToParent = true;
        parent.post(() -> {
            maxHeight = parent.getMeasuredHeight();
            layoutParams.height = maxHeight;
            // Refreshes only when the row exists. With STATUS_OK the count is 0, so there is
            // nothing to resize.
            if (status != StatusLayout.STATUS_OK) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StatusLayout statusLayout = (StatusLayout) holder.itemView;
        statusLayout.setNoDataMessage(noDataMessage);
        // remember the first measured top once, then re-bind so the height can subtract it; a row
        // at the very top (top 0) already has its height, and re-binding it would repeat forever
        statusLayout.post(() -> {
            if (maxTop == 0 && statusLayout.getTop() != 0) {
                maxTop = statusLayout.getTop();
                new Handler(Looper.getMainLooper()).post(() -> notifyDataSetChanged());
            }
        });
        if (isFillToParent) {
            // For example, a 1600px parent and a row whose top is at 400 give a row 1200px tall.
            layoutParams.height = maxHeight - maxTop;
            statusLayout.setLayoutParams(layoutParams);
        }
        statusLayout.setStatus(status);
        if (isGravityTop) {
            statusLayout.inOutlineParent();
        }
        // A null message leaves whatever text the StatusLayout already shows, including text from
        // an earlier bind of a recycled row.
        if (message != null) {
            statusLayout.setStatusMessage(message);
        }
    }

    // status 2 shows no status view
    @Override
    public int getItemCount() {
        return status == StatusLayout.STATUS_OK ? 0 : 1;
    }
}
