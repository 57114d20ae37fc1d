/*
 * Lists cascade devices as cards, each showing an icon for category and connection state, a
 * display name, a formatted report time and a horizontal strip of attributes. On bind,
 * DeviceManager supplies the attribute ids to show. An RxJava chain sorts the device's attributes,
 * keeps those ids, formats each one and gives the list to a new
 * EquipmentDetailAttributeListAdapter. Each inner RecyclerView has a horizontal
 * LinearLayoutManager, a PagerSnapHelper and MyItemIndicator, which draws one dash per page and
 * moves the highlight while swiping. Only the last row is created as type 1, which copies its top
 * margin to its bottom margin.
 */
package com.selrorex.ems.adapter.equipment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.selrorex.ems.BaseViewHolder;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.motor.CascadeDeviceVo;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.UtilViews;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class EquipmentDetailListAdapter extends RecyclerView.Adapter<EquipmentDetailListAdapter.ViewHolder>{
    private final String LOG_TAG = getClass().getSimpleName();
    private Activity mActivity = null;
    private LayoutInflater mInflater = null;
    private List<CascadeDeviceVo> mDataList = null;
    private Callback mCallback = null;

    public EquipmentDetailListAdapter(Activity context, List<CascadeDeviceVo> dataList){
        this.mActivity = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDataList = dataList;
    }

    public interface Callback {
        void onItemClick(CascadeDeviceVo data, int position);
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView reuses holders only within a view type, so the margin change made for type
        // 1 stays on the last row.
        if (position == mDataList.size()-1){
            return 1;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_equipment_detail, parent, false);

        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull EquipmentDetailListAdapter.ViewHolder holder, final int position) {
        final CascadeDeviceVo data = mDataList.get(position);

        // The allowed ids are strings. The filter below compares them with String.valueOf of each
        // attribute id, so both must be in the same text form to match.
        String[] detailAttribute = DeviceManager.getInstance(mActivity).getDetailAttributes(data.getCategory().name(), data.getDeviceType());
        // Falls back to the device id when the name is null or empty.
        String deviceName = TextUtils.isEmpty(data.getDeviceName()) ? data.getDeviceId() : data.getDeviceName();
        // The pattern and locale are fixed, so the time text does not follow the device's locale
        // setting.
        java.text.SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);
        String reportTime = sdf.format(data.getReportTime());

        UtilViews.setIcon(mActivity, holder, data.getCategory().name(), data.getConnectionStatus());

        holder.deviceNameTextView.setText(deviceName);
        holder.reportTimeTextView.setText(reportTime);

        CompositeDisposable d1 = new CompositeDisposable();
        // With no scheduler set, the chain runs synchronously on the binding thread, so the inner
        // adapter is set before onBindViewHolder returns. The subtracting comparator sorts ids in
        // ascending order: ids 3 and 7 give -4, so 3 comes first. The filter then drops any id not
        // listed in detailAttribute.
        Disposable s1 = Observable.fromIterable(data.getAttrbutes().values())
            .sorted((a, b) -> ((int)(a.getAttrId() - b.getAttrId())))
            .filter(p -> Arrays.asList(detailAttribute).contains(String.valueOf(p.getAttrId())))
            .map(p1 -> {
                String attributeTitle = UtilText.getAttributeUnit(mActivity, data.getDeviceType(), p1.getAttrId());
                String attributeUnit = UtilText.getAttributeUnitSymbol(mActivity, p1.getAttrId());
                // An empty symbol stays empty, so no "()" appears. Otherwise it is wrapped, so a
                // symbol x becomes (x).
                attributeUnit = TextUtils.isEmpty(attributeUnit) ? attributeUnit : String.format("(%s)", attributeUnit);
                // A missing value shows as a dash, so the second line of the cell is not left
                // blank.
                String value = TextUtils.isEmpty(p1.getValue()) ? "-" : p1.getValue();

                // The title and unit share the first line and the value sits on the second: title
                // T, unit x and value 5 give "T(x)\n5".
                return String.format("%s%s\n%s", attributeTitle, attributeUnit, value);
            })
            .collect(
                () -> new ArrayList<String>(),
                (list, s) -> list.add(s)
            )
            .subscribe(list -> {
                // A new inner adapter on every bind replaces whatever a recycled holder showed
                // before, so attributes from an earlier device do not carry over.
                EquipmentDetailAttributeListAdapter mAdapter = new EquipmentDetailAttributeListAdapter(mActivity, list);
                holder.attributeRecyclerView.setAdapter(mAdapter);
            });

        d1.add(s1);


        // The listener is rebound on every bind so a tap reports this row's device and position.
        // Taps do nothing while mCallback is null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallback != null){
                    mCallback.onItemClick(data, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setCallback(EquipmentDetailListAdapter.Callback callback){
        this.mCallback = callback;
    }

    class ViewHolder extends BaseViewHolder {
        RelativeLayout rootLayout = null;
        TextView deviceNameTextView = null;
        TextView reportTimeTextView = null;
        RecyclerView attributeRecyclerView = null;

        ViewHolder(View itemView, int viewType){
            super(itemView);
            rootLayout = itemView.findViewById(R.id.item_root_layout);
            mDeviceIconView = itemView.findViewById(R.id.item_equipment_child_icon);
            mDeviceDisIconView = itemView.findViewById(R.id.item_equipment_child_connect_status_icon);
            deviceNameTextView = itemView.findViewById(R.id.item_equipment_child_name);
            reportTimeTextView = itemView.findViewById(R.id.item_equipment_child_report_time);
            attributeRecyclerView = itemView.findViewById(R.id.item_equipment_detail_attr_recycler);

            // The layout manager, snap helper and decoration are set up once per holder, not per
            // bind, because they survive recycling. Adding the decoration in onBindViewHolder
            // would stack another indicator on each rebind. Only the adapter changes per bind.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
            // PagerSnapHelper makes each swipe settle on one attribute page. MyItemIndicator
            // relies on this when it treats the first visible item as the active page.
            SnapHelper snapHelper = new PagerSnapHelper();

            attributeRecyclerView.setLayoutManager(layoutManager);
            attributeRecyclerView.addItemDecoration(new MyItemIndicator());
            snapHelper.attachToRecyclerView(attributeRecyclerView);

            // Same last-row margin rule as the other equipment lists.
            if (viewType == 1) {
                RelativeLayout.LayoutParams bottomMargin = (RelativeLayout.LayoutParams)rootLayout.getLayoutParams();
                bottomMargin.bottomMargin = bottomMargin.topMargin;
                rootLayout.setLayoutParams(bottomMargin);
            }
        }

        @Override
        public void initView() {

        }
    }

    /**
     * Draws a row of translucent white dashes, one per inner adapter item, centred along the
     * bottom strip of the attribute pager. It then draws over the current page's dash in opaque
     * white. During a swipe the highlight is split between the current dash and the next one.
     */
    class MyItemIndicator extends RecyclerView.ItemDecoration {

        private int colorActive = 0xFFFFFFFF;
        private int colorInactive = 0x66FFFFFF;

        /**
         * The system display density scales every size. At density 2, mIndicatorHeight is 32 px,
         * each dash is 32 px long and 4 px thick, and the gaps are 12 px.
         */
        private final float DP = Resources.getSystem().getDisplayMetrics().density;

        /**
         * Height of the space the indicator takes up at the bottom of the view.
         */
        private final int mIndicatorHeight = (int) (DP * 16);

        /**
         * Indicator stroke width.
         */
        private final float mIndicatorStrokeWidth = DP * 2;

        /**
         * Indicator width.
         */
        private final float mIndicatorItemLength = DP * 16;
        /**
         * Padding between indicators.
         */
        private final float mIndicatorItemPadding = DP * 6;

        /**
         * Some more natural animation interpolation
         */
        private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

        /**
         * Both draw passes share one Paint, and each sets its own colour before drawing.
         */
        private final Paint mPaint = new Paint();

        public MyItemIndicator() {
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(mIndicatorStrokeWidth);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAntiAlias(true);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

            int itemCount = parent.getAdapter().getItemCount();

            // center horizontally, calculate width and subtract half from center
            float totalLength = mIndicatorItemLength * itemCount;
            // There are itemCount - 1 gaps, clamped so that an empty adapter gives 0 rather than a
            // negative width.
            float paddingBetweenItems = Math.max(0, itemCount - 1) * mIndicatorItemPadding;
            float indicatorTotalWidth = totalLength + paddingBetweenItems;
            // At density 2 with 3 pages in a 400 px view, the dashes take 96, the gaps 24 and the
            // total 120, so drawing starts at x=140 and ends at 260.
            float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;

            // center vertically in the allotted space
            float indicatorPosY = parent.getHeight() - mIndicatorHeight / 2F;

            // Inactive dashes are drawn first so the highlight painted afterwards lies on top of
            // them.
            drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount);

            // find active page (which should be highlighted)
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            // The first visible item counts as the active page. During a swipe forward it is the
            // page being left, partly scrolled off to the left.
            int activePosition = layoutManager.findFirstVisibleItemPosition();
            if (activePosition == RecyclerView.NO_POSITION) {
                return;
            }

            // find offset of active page (if the user is scrolling)
            final View activeChild = layoutManager.findViewByPosition(activePosition);
            int left = activeChild.getLeft();
            int width = activeChild.getWidth();

            // on swipe the active item will be positioned from [-width, 0]
            // interpolate offset for smooth animation
            float progress = mInterpolator.getInterpolation(left * -1 / (float) width);
            // A 300 px page at left=-150 gives 0.5 before interpolation.
            // AccelerateDecelerateInterpolator maps 0.5 to 0.5, so half the highlight moves to the
            // next dash. At left=0, progress is 0 and one full dash is drawn.
            drawHighlights(c, indicatorStartX, indicatorPosY, activePosition, progress, itemCount);

        }

        /**
         * Steps from the computed start by dash length plus gap, the same spacing drawHighlights
         * uses, so the highlight lands exactly on a dash.
         */
        private void drawInactiveIndicators(Canvas c, float indicatorStartX, float indicatorPosY, int itemCount) {
            mPaint.setColor(colorInactive);

            // width of item indicator including padding
            final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;

            float start = indicatorStartX;
            for (int i = 0; i < itemCount; i++) {
                // draw the line for every item
                c.drawLine(start, indicatorPosY, start + mIndicatorItemLength, indicatorPosY, mPaint);
                start += itemWidth;
            }
        }

        private void drawHighlights(Canvas c, float indicatorStartX, float indicatorPosY,
                                    int highlightPosition, float progress, int itemCount) {
            mPaint.setColor(colorActive);

            // width of item indicator including padding
            final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;

            // Progress is exactly zero when the active page's left edge sits at 0, which means the
            // page has settled.
            if (progress == 0F) {
                // no swipe, draw a normal indicator
                float highlightStart = indicatorStartX + itemWidth * highlightPosition;
                c.drawLine(highlightStart, indicatorPosY,
                    highlightStart + mIndicatorItemLength, indicatorPosY, mPaint);
            } else {
                // The current dash is trimmed from its left by progress times its length. The next
                // dash is lit for that same length from its left, so the two lit parts together
                // make one dash length.
                float highlightStart = indicatorStartX + itemWidth * highlightPosition;
                // calculate partial highlight
                float partialLength = mIndicatorItemLength * progress;

                // draw the cut off highlight
                c.drawLine(highlightStart + partialLength, indicatorPosY,
                    highlightStart + mIndicatorItemLength, indicatorPosY, mPaint);

                // draw the highlight overlapping to the next item as well
                if (highlightPosition < itemCount - 1) {
                    // On the last page there is no next dash, so only the trimmed part is drawn.
                    highlightStart += itemWidth;
                    c.drawLine(highlightStart, indicatorPosY,
                        highlightStart + partialLength, indicatorPosY, mPaint);
                }
            }
        }
    }
}
