/*
 * Lets the user pick one search option from a list built from string-array resources and hands the
 * choice back to the calling screen. Tapping a row records its index and turns that row's text
 * white. The toolbar submit button then reads the option and its matching attribute at that index
 * and returns both in a RESULT_OK intent; cancel just finishes. The hardware back key asks for
 * confirmation and, on yes, opens the home screen instead of finishing.
 */
package com.selrorex.ems.activity.area;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrorex.ems.R;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilViews;

import java.util.ArrayList;
import java.util.List;

public class AreaHistoryRecordSearchOptionsActivity extends AppCompatActivity implements OnClickListener {

    private Context context;
    private Toolbar toolbar;

    private TextView tv_text_toolbar_cancel, tv_text_toolbar_title,
            tv_text_toolbar_submit;
    private ListView lv_item_options;
    private List<String> item_name_list;
    private ItemOptionsAdapter adapter;
    /**
     * options and attributes are parallel arrays read with the same index, so the two resource
     * arrays must have equal length and matching order.
     */
    private String[] options;
    private String[] attributes;
    /**
     * Index of the last tapped row. It starts at 0, so submitting without any tap returns the
     * first option and the first attribute.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_history_record_search_options);
        context = AreaHistoryRecordSearchOptionsActivity.this;

        findViews();
        // initObject must run before the adapter is constructed, because the adapter keeps the
        // list reference it receives.
        initObject();
        setClick();
        setSupportActionBar(toolbar);
        adapter = new ItemOptionsAdapter(context, item_name_list);

        tv_text_toolbar_title.setText(getString(R.string.tv_text_toolbar_title));
        lv_item_options.setAdapter(adapter);
        lv_item_options.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos,
                                    long arg3) {
                position = pos;
                // The helper is given the list, the row text id and the normal text color before
                // the tapped row is set to white, so the white highlight is applied last.
                UtilViews.setItemNormal(lv_item_options, R.id.tv_item_name, getResources()
                        .getColor(R.color.main_text_color));
                TextView tv_item_name

                        = (TextView) view.findViewById(R.id.tv_item_name);
                tv_item_name.setTextColor(Color.WHITE);
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_text_toolbar_cancel = (TextView) findViewById(R.id.tv_text_toolbar_cancel);
        tv_text_toolbar_title = (TextView) findViewById(R.id.tv_text_toolbar_title);
        tv_text_toolbar_submit = (TextView) findViewById(R.id.tv_text_toolbar_submit);

        lv_item_options = (ListView) findViewById(R.id.lv_item_options);

    }

    private void initObject() {
        item_name_list = new ArrayList<String>();
        options = getResources().getStringArray(R.array.item_name_options_array);
        attributes = getResources().getStringArray(R.array.item_name_attribute_array);
        // Row names come straight from the options array, so row i shows options[i] and pairs with
        // attributes[i] on submit.
        item_name_list = Util.stringArrayToStringCollection(options);
    }

    private void setClick() {
        tv_text_toolbar_cancel.setOnClickListener(this);
        tv_text_toolbar_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_text_toolbar_cancel: {
                finish();
                break;
            }
            case R.id.tv_text_toolbar_submit: {
                // Example: after a tap on the third row, position is 2 and the result carries
                // options[2] and attributes[2].
                String searchOptions = options[position];
                String searchAttribute = attributes[position];

                // The intent names AreaHistoryRecordDetailActivity, but nothing is started here.
                // It only carries the "search_options" and "attribute" extras back through
                // setResult.
                Intent data = new Intent(context, AreaHistoryRecordDetailActivity.class);
                data.putExtra("search_options", searchOptions);
                data.putExtra("attribute", searchAttribute);
                setResult(RESULT_OK, data);
                finish();
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity stays open. Only the yes choice
        // leaves, by starting the home screen with FLAG_ACTIVITY_CLEAR_TOP; this activity is never
        // finished on that path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    AreaHistoryRecordSearchOptionsActivity.this);
            String close_app_info = getString(R.string.dialog_close_app_info);

            builder.setMessage(close_app_info);
            // The yes label sits on the negative button. The no label sits on the positive button,
            // whose null listener only dismisses the dialog.
            builder.setNegativeButton(getString(R.string.dialog_close_app_button_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.addCategory(Intent.CATEGORY_HOME);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    });

            builder.setPositiveButton(getString(R.string.dialog_close_app_info_button_no),
                    null);
            builder.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * getItem returns the name string itself, and getItemId is simply the row position.
     */
    class ItemOptionsAdapter extends BaseAdapter {

        private Context context;
        private List<String> item_name_list;

        ItemOptionsAdapter(Context context, List<String> item_name_list) {
            this.context = context;
            this.item_name_list = item_name_list;
        }

        @Override
        public int getCount() {
            return item_name_list.size();
        }

        @Override
        public Object getItem(int position) {
            return item_name_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item_name = item_name_list.get(position);

            View mView = LayoutInflater.from(context).inflate(
                    R.layout.row_area_history_record_search_options_item, null);
            // This tv_item_name is the same view that the item click listener and the highlight
            // helper recolor.
            TextView tv_item_name = (TextView) mView.findViewById(R.id.tv_item_name);
            tv_item_name.setText(item_name);
            return mView;
        }
    }
}
