/*
 * Lets the user reorder a production line's stations by dragging and saves the new order to the
 * backend. The constructor builds the dialog, inflates its view and wires a RecyclerView with an
 * ItemTouchHelper whose moves reorder the adapter's list in place. Callers pass stations to
 * update, register a Listener and call show. The confirm button posts the station ids in the
 * adapter's current order; when that request completes, the dialog dismisses itself and notifies
 * the listener.
 */
package com.selrorex.ems.fragment.overview.manufacture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.manufacture.SortStationListAdapter;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.response.manufacture.SortProductionLineStationResponse;
import com.selrorex.ems.model.manufacture.ProductionInfoItem;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProductionLineStationSortDialog {

    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * Held weakly so this object does not keep the activity alive; each use reads it with get.
     */
    private WeakReference<Activity> mActivityRef = null;
    private AlertDialog.Builder mBuilder = null;
    private AlertDialog mDialog = null;

    private View mRootView = null;
    private RecyclerView mRecyclerView = null;
    private ImageButton mConfirmButton = null;

    private SortStationListAdapter mAdapter = null;
    private Listener mListener = null;

    public ProductionLineStationSortDialog(Activity activity) {
        mActivityRef = new WeakReference<>(activity);

        // Order matters: initView creates mRecyclerView, which initRecyclerView then configures.
        initDialog();
        initView();
        initRecyclerView();
    }

    private void initDialog() {
        mBuilder = new AlertDialog.Builder(mActivityRef.get());
        mDialog = mBuilder.create();
    }

    private void initView() {
        mRootView = LayoutInflater.from(mActivityRef.get()).inflate(R.layout.dialog_sort_production_line_station, null, false);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mConfirmButton = (ImageButton) mRootView.findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(view -> onConfirmButtonClick());
    }

    private void initRecyclerView() {
        mAdapter = new SortStationListAdapter(mActivityRef.get());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivityRef.get(), RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPos = viewHolder.getAdapterPosition();
                int toPos = target.getAdapterPosition();

                // Called each time the dragged row passes a neighbour, so the adapter list keeps
                // matching the on-screen order. Example: dragging row 0 down two rows calls
                // moveItem(0, 1) and then moveItem(1, 2).
                mAdapter.moveItem(fromPos, toPos);

                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            // item 選取變更
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // When a drag starts, a 100 ms vibration and a dimmed row mark the picked item;
                // clearView restores full opacity.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    Vibrator vibrator = (Vibrator) mActivityRef.get().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);

                    viewHolder.itemView.setAlpha(0.7f);
                }
            }

            // item 恢復原始狀態
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);

                viewHolder.itemView.setAlpha(1.0f);
                // Rebinds every row after the drop, so content that depends on position shows the
                // new order.
                mAdapter.notifyDataSetChanged();
            }
        });
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    private void onConfirmButtonClick() {
        List<ProductionInfoItem.StationItem> stationList = mAdapter.getDataList();
        List<Long> stationIdList = new ArrayList<>();

        for (ProductionInfoItem.StationItem station : stationList) {
            // Only the ids are posted; their order in the list is the new station order.
            stationIdList.add(Long.valueOf(station.getStationId()));  // 新順序站點
        }

        BackendAPIManager.getInstance().postSortProductionLineStation(stationIdList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SortProductionLineStationResponse>(mActivityRef.get()) {
                    @Override
                    protected void onSuccess(SortProductionLineStationResponse result) {
                        // The listener's onSuccess and onComplete come from separate callbacks, so
                        // a listener may act on either.
                        if (mListener != null) {
                            mListener.onSuccess();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Rx calls onComplete only when no error occurred, so after a failed save
                        // the dialog stays open and the listener is not notified.
                        super.onComplete();
                        dismiss();

                        if (mListener != null) {
                            mListener.onComplete();
                        }
                    }
                });
    }

    public void update(List<ProductionInfoItem.StationItem> dataList) {
        if (dataList == null) {
            // Null is treated as an empty list, so the dialog can open before any stations have
            // loaded.
            dataList = new ArrayList<>();
        }
        mAdapter.update(dataList);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public void show() {
        mDialog.show();
        // The view is set after show, because an AlertDialog installs its own content when it is
        // first shown and would replace a view set earlier.
        mDialog.setContentView(mRootView);
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public interface Listener {
        void onSuccess();
        void onComplete();
    }
}
