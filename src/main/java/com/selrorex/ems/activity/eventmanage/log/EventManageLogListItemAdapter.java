/*
 * Binds event log rows for a RecyclerView and reports user actions through the onClick callback
 * interface. onBindViewHolder resets a reused row, tints it by importance, picks a status icon and
 * wires the exclude, processing and info taps to the row's event. setEventLogList swaps in a whole
 * list and reports its size before redrawing, while settingEventLogStatus patches statuses in
 * place. A set of swipe layouts tracks rows whose action menu is open, so opening one row closes
 * the others.
 */
package com.selrorex.ems.activity.eventmanage.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Sets;
import com.selrorex.ems.R;
import com.selrorex.ems.findviews.SwipeListLayout;
import com.selrorex.ems.http.dto.EventDTO;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilViews;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class EventManageLogListItemAdapter extends RecyclerView.Adapter<EventManageLogListItemHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<EventDTO> eventLogList;
    /**
     * Swipe rows recorded as open; only OnSwipeStatusListener adds to or removes from it.
     */
    private Set<SwipeListLayout> sets;
    private onClick onClick;

    public EventManageLogListItemAdapter(Context context, onClick onClick) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        eventLogList = new ArrayList<>();
        sets = Sets.newHashSet();
        this.onClick = onClick;
    }

    @NonNull
    @Override
    public EventManageLogListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_event_manage, parent, false);
        return new EventManageLogListItemHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull EventManageLogListItemHolder holder, int position) {
        EventDTO eventLog = eventLogList.get(position);
        // Both of these views stay hidden for every row of this list.
        holder.getRl_event().setVisibility(View.GONE);
        holder.getTv_dev_name().setVisibility(View.GONE);

        // A fresh listener on each bind ties it to the swipe layout this holder owns.
        holder.getSll_main_row().setOnSwipeStatusListener(new OnSwipeStatusListener(holder.getSll_main_row()));
        UtilViews.setIcon(context, holder, eventLog.getDevCategory(), "1");

        // Importance 1 to 3 picks a row tint. Other values restore the layout's white background
        // so a recycled row shows no tint.
        switch (eventLog.getImportance()) {
            case 1:
                holder.getLl_info().setBackgroundColor(Color.parseColor("#dff3f3"));
                break;
            case 2:
                holder.getLl_info().setBackgroundColor(Color.argb(255, 255, 255, 179));
                break;
            case 3:
                holder.getLl_info().setBackgroundColor(Color.parseColor("#f3dfdf"));
                break;
            default:
                holder.getLl_info().setBackgroundColor(Color.WHITE);
        }

        // Statuses 0, 1 and 2 each have an icon; any other value sets resource 0, which clears the
        // icon a recycled row may still show.
        switch (String.valueOf(eventLog.getEventStatus())) {
            case "0":
                holder.getIv_name_icon().setImageResource(R.drawable.icon_not_excluded);
                break;
            case "1":
                holder.getIv_name_icon().setImageResource(R.drawable.icon_processing);
                break;
            case "2":
                holder.getIv_name_icon().setImageResource(R.drawable.icon_exclude);
                break;
            default:
                holder.getIv_name_icon().setImageResource(0);
        }

        // Falls back to the numeric event id when the event has no name.
        holder.getTv_event_name().setText(eventLog.getEventName() != null
                ? eventLog.getEventName()
                : "" + eventLog.getEventId());

        holder.getTv_time().setText(Util.formatDate(Locale.US, "yyyy-MM-dd\nHH:mm:ss", eventLog.getReportTime()));

        // The listeners capture this bind's eventLog, so a tap acts on the event shown when the
        // row was last bound.
        holder.getTv_exclude().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends status code 2, the code whose icon is the exclude icon once the server's
                // reply is applied.
                onClick.onMenuClick(eventLog, "2");
            }
        });
        holder.getTv_processing().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onMenuClick(eventLog, "1");
            }
        });

        holder.getLl_info().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onItemClick(eventLog);
            }
        });
    }

    @Override
    public int getItemCount() {
        return eventLogList.size();
    }

    public void setEventLogList(List<EventDTO> eventLogList) {
        // The adapter keeps the given list itself rather than a copy, so later status edits change
        // the caller's DTOs; the size callback runs before the redraw.
        this.eventLogList = eventLogList;
        onClick.onListSizeResponse(eventLogList.size());
        notifyDataSetChanged();
    }

    public void settingEventLogStatus(long eventId, int eventStatus) {
        // Every entry with a matching id is updated, duplicates included; an unknown id changes
        // nothing but still redraws all rows.
        for (EventDTO dto : eventLogList) {
            if (dto.getEventId() == eventId)
                dto.setEventStatus(eventStatus);
        }
        notifyDataSetChanged();
    }

    private class OnSwipeStatusListener implements SwipeListLayout.OnSwipeStatusListener {
        private SwipeListLayout sll;

        public OnSwipeStatusListener(SwipeListLayout sll) {
            this.sll = sll;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            // Opening a row closes, with animation, each row recorded as open and drops it from
            // the set, then records this row.
            if (status == SwipeListLayout.Status.Open) {
                //若有其他item的状态为Open，则Close，然后移除
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                sets.add(sll);
            } else {
                // Any status other than Open makes the set forget this row.
                if (sets.contains(sll))
                    sets.remove(sll);
            }
        }

        @Override
        public void onStartCloseAnimation() {

        }

        @Override
        public void onStartOpenAnimation() {

        }
    }

    /**
     * Callbacks to the host: a menu action with its status code as a string, a tap on the row
     * body, and the size of each newly set list.
     */
    public interface onClick {
        void onMenuClick(EventDTO eventDTO, String status);

        void onItemClick(EventDTO eventDTO);

        void onListSizeResponse(int listSize);
    }
}
