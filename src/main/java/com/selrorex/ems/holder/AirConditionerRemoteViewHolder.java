/*
 * Drives a remote-control panel for one air conditioner by binding the buttons and readouts inside
 * a supplied root view. Each press is mirrored on screen and stored through AirConditionerSQLite,
 * then forwarded to a registered listener. setControlModel runs initView, which looks up the
 * views, restores power, mode and temperature from the model, and only then attaches the click
 * handlers. Until that happens every view field is null, so no update method may run before it.
 * The shown temperature lives in mCurrentTemp and stays within 20 to 28, and each value maps to an
 * attribute string that is passed to the listener.
 */
package com.selrorex.ems.holder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selrorex.ems.R;
import com.selrorex.ems.database.AirConditionerSQLite;
import com.selrorex.ems.model.AirConControlModel;

import java.util.HashMap;

public class AirConditionerRemoteViewHolder implements View.OnClickListener
{
    /**
     * Inclusive bounds for the set-point. The up and down buttons stop at these bounds instead of
     * wrapping.
     */
    private static final int TEMPERATURE_MAX = 28;
    private static final int TEMPERATURE_MIN = 20;
    /**
     * This value is shown after power-on or after selecting mode A. It is also the temperature
     * stored by every write that is not a temperature change.
     */
    private static final int TEMPERATURE_DEFAULT = 26;
    private static final String MODE_A_ATTRIBUTE = "602404"; //冷氣模式
    private static final String MODE_B_ATTRIBUTE = "602403"; //送風模式
    /**
     * Holds one attribute string per whole degree in the allowed range. The temperature buttons
     * look up the already-clamped mCurrentTemp here, so both bounds need entries.
     */
    private static final HashMap<Integer, String> TEMPERATURE_ATTRIBUTE_MAP = new HashMap<Integer, String>(){{
        put(20,"602406");
        put(21,"602407");
        put(22,"602408");
        put(23,"602409");
        put(24,"602410");
        put(25,"602411");
        put(26,"602412");
        put(27,"602413");
        put(28,"602414");
    }};

    /**
     * Callbacks for each panel button. The temperature callbacks receive the attribute for the
     * new, already-clamped value.
     */
    public interface onButtonClickListener
    {
        public void onCloseClick();
        public void onPowerOnClick();
        public void onPowerOffClick();
        public void onModeAClick();
        public void onModeBClick();
        public void onTempUpClick(String attribute);
        public void onTempDownClick(String attribute);
    }

    private final String LOG_TAG = this.getClass().getSimpleName();

    private Context mContext = null;
    private View mRootView = null;

    private ImageButton mCloseButton = null;
    private TextView mTempUnitTextView = null;
    private TextView mTempValueTextView = null;
    private TextView mModeTextView = null;
    private Button mPowerOnButton = null;
    private Button mPowerOffButton = null;
    private Button mModeAButton = null;
    private Button mModeBButton = null;
    private ImageButton mTempDownButton = null;
    private ImageButton mTempUpButton = null;

    private AirConControlModel mControlModel = null;

    /**
     * Last temperature shown, starting at the default. It changes only through updateTempValue or
     * the temperature buttons.
     */
    private int mCurrentTemp = TEMPERATURE_DEFAULT;

    private String mDeviceId = null;

    private onButtonClickListener mListener = null;

    /**
     * Only keeps the references. View lookups wait until setControlModel triggers initView.
     */
    public AirConditionerRemoteViewHolder(Context context
                                        , String deviceId
                                        , View rootView)
    {
        mContext = context;
        mDeviceId = deviceId;
        mRootView = rootView;
    }

    public void onClick(View v)
    {
        // While mListener is null a press does nothing, not even the on-screen update. Otherwise
        // each branch refreshes the panel and the stored row first, so the listener is notified
        // after that state is updated.
        switch(v.getId())
        {
            case R.id.dialog_detail_remote_close_button:
                if(mListener != null)
                {
                    mListener.onCloseClick();
                }
                break;
            case R.id.dialog_detail_remote_control_button_1:
                if(mListener != null)
                {
                    updatePowerOn();
                    mListener.onPowerOnClick();
                }
                break;
            case R.id.dialog_detail_remote_control_button_2:
                if(mListener != null)
                {
                    updatePowerOff();
                    mListener.onPowerOffClick();
                }
                break;
            case R.id.dialog_detail_remote_control_button_3:
                if(mListener != null)
                {
                    updateModeA();
                    mListener.onModeAClick();
                }
                break;
            case R.id.dialog_detail_remote_control_button_4:
                if(mListener != null)
                {
                    updateModeB();
                    mListener.onModeBClick();
                }
                break;
            case R.id.dialog_detail_remote_control_button_5:
                if(mListener != null)
                {
                    // Clamps at the lower bound. At 20 a further press keeps 20, still writes the
                    // row, and still sends the attribute for 20.
                    if(mCurrentTemp > TEMPERATURE_MIN)
                    {
                        mCurrentTemp --;
                    }
                    updateTempValue(mCurrentTemp);
                    mListener.onTempDownClick(TEMPERATURE_ATTRIBUTE_MAP.get(mCurrentTemp));
                }
                break;
            case R.id.dialog_detail_remote_control_button_6:
                if(mListener != null)
                {
                    // Example: from 27 one press gives 28. Another press stays at 28, yet
                    // updateTempValue still writes the row and the listener again gets the
                    // attribute for 28.
                    if(mCurrentTemp < TEMPERATURE_MAX)
                    {
                        mCurrentTemp ++;
                    }
                    updateTempValue(mCurrentTemp);
                    mListener.onTempUpClick(TEMPERATURE_ATTRIBUTE_MAP.get(mCurrentTemp));
                }
                break;
        }
    }

    private void initView()
    {
        mCloseButton = mRootView.findViewById(R.id.dialog_detail_remote_close_button);
        mTempUnitTextView = mRootView.findViewById(R.id.dialog_detail_remote_temp_unit);
        mTempValueTextView = mRootView.findViewById(R.id.dialog_detail_remote_temp_value);
        mModeTextView = mRootView.findViewById(R.id.dialog_detail_remote_temp_mode);
        mPowerOnButton = mRootView.findViewById(R.id.dialog_detail_remote_control_button_1);
        mPowerOffButton = mRootView.findViewById(R.id.dialog_detail_remote_control_button_2);
        mModeAButton = mRootView.findViewById(R.id.dialog_detail_remote_control_button_3);
        mModeBButton = mRootView.findViewById(R.id.dialog_detail_remote_control_button_4);
        mTempDownButton = mRootView.findViewById(R.id.dialog_detail_remote_control_button_5);
        mTempUpButton = mRootView.findViewById(R.id.dialog_detail_remote_control_button_6);

        // With no model the panel starts powered off, which also writes a power-off row for this
        // device.
        if( mControlModel != null )
        {
            int powerStatus = mControlModel.getPowerStatus();
            String modeAttribute = mControlModel.getModeAttributeId();
            int temperature = mControlModel.getTemperature();
            if( powerStatus == 1 )
            {
                // updateModeA resets the temperature to the default, so the model's temperature is
                // applied after it. In mode B no temperature is restored. A powered-on model with
                // neither attribute leaves the views unchanged.
                if( modeAttribute.equals(MODE_A_ATTRIBUTE) )
                {
                    updateModeA();
                    updateTempValue(temperature);
                }
                else if( modeAttribute.equals(MODE_B_ATTRIBUTE) )
                {
                    updateModeB();
                }
            }
            else
            {
                updatePowerOff();
            }
        }
        else
        {
            updatePowerOff();
        }

        // All seven controls share this instance as their handler, and onClick tells them apart by
        // view id.
        mCloseButton.setOnClickListener(this);
        mPowerOnButton.setOnClickListener(this);
        mPowerOffButton.setOnClickListener(this);
        mModeAButton.setOnClickListener(this);
        mModeBButton.setOnClickListener(this);
        mTempDownButton.setOnClickListener(this);
        mTempUpButton.setOnClickListener(this);
    }

    /**
     * Shows the default temperature, the readouts and the mode A text, and enables the
     * temperature buttons. Two rows are written: one by updateTempValue, then one with power 1,
     * mode A and 26.
     */
    private void updatePowerOn()
    {
        updateTempValue(TEMPERATURE_DEFAULT);
        mModeTextView.setText(R.string.detail_air_conditioner_mode_cold);
        mTempDownButton.setEnabled(true);
        mTempUpButton.setEnabled(true);
        mTempUnitTextView.setVisibility(View.VISIBLE);
        mTempValueTextView.setVisibility(View.VISIBLE);
        mModeTextView.setVisibility(View.VISIBLE);
        AirConditionerSQLite.getInstance(mContext)
                .insert(mDeviceId,1, MODE_A_ATTRIBUTE, TEMPERATURE_DEFAULT);
    }

    /**
     * Hides the readouts and disables the temperature buttons. It records power 0 with mode A and
     * the default temperature, so turning off resets the stored mode and temperature.
     */
    private void updatePowerOff()
    {
        mTempDownButton.setEnabled(false);
        mTempUpButton.setEnabled(false);
        mTempUnitTextView.setVisibility(View.INVISIBLE);
        mTempValueTextView.setVisibility(View.INVISIBLE);
        mModeTextView.setVisibility(View.INVISIBLE);
        AirConditionerSQLite.getInstance(mContext)
                .insert(mDeviceId,0, MODE_A_ATTRIBUTE, TEMPERATURE_DEFAULT);
    }

    /**
     * Selecting mode A always discards the previous temperature and returns to 26.
     */
    private void updateModeA()
    {
        updateTempValue(TEMPERATURE_DEFAULT);
        mModeTextView.setText(R.string.detail_air_conditioner_mode_cold);
        mTempUnitTextView.setVisibility(View.VISIBLE);
        mTempValueTextView.setVisibility(View.VISIBLE);
        mModeTextView.setVisibility(View.VISIBLE);

        // Full opacity and enabling undo the disabled state that updateModeB leaves on these
        // buttons.
        mTempDownButton.setAlpha(1.0f);
        mTempUpButton.setAlpha(1.0f);
        mTempDownButton.setEnabled(true);
        mTempUpButton.setEnabled(true);

        AirConditionerSQLite.getInstance(mContext)
                .insert(mDeviceId,1, MODE_A_ATTRIBUTE, TEMPERATURE_DEFAULT);
    }

    /**
     * Fan mode hides the temperature but keeps the mode label visible. The temperature buttons are
     * disabled, so no temperature press reaches the listener.
     */
    private void updateModeB()
    {
        mModeTextView.setText(R.string.detail_air_conditioner_mode_fan);
        mTempUnitTextView.setVisibility(View.INVISIBLE);
        mTempValueTextView.setVisibility(View.INVISIBLE);
        mModeTextView.setVisibility(View.VISIBLE);

        mTempDownButton.setEnabled(false);
        mTempUpButton.setEnabled(false);

        AirConditionerSQLite.getInstance(mContext)
                .insert(mDeviceId,1, MODE_B_ATTRIBUTE, TEMPERATURE_DEFAULT);
    }

    /**
     * Every call writes a row with power 1 and mode A, whatever mode is active. It also sets
     * mCurrentTemp, so the buttons step from the shown value.
     */
    private void updateTempValue(int value)
    {
        mCurrentTemp = value;
        mTempValueTextView.setText(String.valueOf(value));
        AirConditionerSQLite.getInstance(mContext)
                .insert(mDeviceId,1, MODE_A_ATTRIBUTE, mCurrentTemp);
    }

    public View getRootView()
    {
        return mRootView;
    }

    public void setOnClickListener(onButtonClickListener listener)
    {
        mListener = listener;
    }

    /**
     * Every call repeats the view lookups and the state restore, including its database writes. A
     * null model restores the powered-off state.
     */
    public void setControlModel(AirConControlModel model)
    {
        mControlModel = model;
        initView();
    }
}
