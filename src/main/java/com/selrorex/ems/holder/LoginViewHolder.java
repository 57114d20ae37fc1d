/*
 * Binds the login screen's account, password, remember checkbox, login button and version label,
 * and keeps them in step with the shared preferences. On construction it fills the fields from
 * preferences, decrypting stored credentials with Util.AESDecrypt when remembering is on. The
 * checkbox state is saved as soon as it changes. The caller attaches the login click handler and
 * calls validateAccAndPwd, which stores both entries encrypted when neither is empty.
 */
package com.selrorex.ems.holder;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.selrorex.ems.R;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.Util;

public class LoginViewHolder extends BaseViewHolder
{
    private TextInputEditText mAccountEditText = null;
    private TextInputEditText mPasswordEditText = null;
    private CheckBox mRememberCheckBox = null;
    private Button mLoginButton = null;
    private TextView mVersionNameTextView = null;

    public LoginViewHolder(AppCompatActivity activity)
    {
        super(activity);
        mAccountEditText = activity.findViewById(R.id.login_account_edit);
        mPasswordEditText = activity.findViewById(R.id.login_password_edit);
        mRememberCheckBox = activity.findViewById(R.id.login_remember_account_check);
        mLoginButton = activity.findViewById(R.id.login_login_button);
        mVersionNameTextView = activity.findViewById(R.id.login_version_name_text);

        // The checkbox writes its state immediately, so remember_account follows the box even if
        // login never succeeds. Because this listener is attached before initView, the setChecked
        // call there also fires it whenever the restored value differs from the box's current
        // state.
        mRememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Preference.preferences
                        .edit()
                        .putBoolean("remember_account", isChecked)
                        .apply();
            }
        });

        initView();
    }

    @Override
    protected void initView()
    {
        String accountStr = Preference.preferences.getString("account", "");
        String passwordStr = Preference.preferences.getString("password", "");
        // A missing remember_account key counts as true, so with no saved choice the box starts
        // checked.
        boolean isRememberAccount = Preference.preferences.getBoolean("remember_account", true);

        // The fields are cleared first so they stay empty when remembering is off.
        setAccountText("");
        setPasswordText("");

        if (isRememberAccount)
        {
            // validateAccAndPwd stores the credentials encrypted, and they are decrypted here only
            // when remembering is on.
            setAccountText(Util.AESDecrypt(mActivity, accountStr));
            setPasswordText(Util.AESDecrypt(mActivity, passwordStr));
        }

        setRememberIsChecked(isRememberAccount);

        // The label is filled and then hidden, so the version shows only if its visibility is
        // changed elsewhere.
        mVersionNameTextView.setText("2.1.5");

        mVersionNameTextView.setVisibility(View.GONE);
    }

    public TextInputEditText getAccountEditText()
    {
        return mAccountEditText;
    }

    public TextInputEditText getPasswordEditText()
    {
        return mPasswordEditText;
    }

    public CheckBox getRememberCheckBox()
    {
        return mRememberCheckBox;
    }

    public void setOnClickListener(View.OnClickListener onClickListener)
    {
        mLoginButton.setOnClickListener(onClickListener);
    }

    public String getAccountText()
    {
        return mAccountEditText.getText().toString();
    }

    public void setAccountText(String text)
    {
        mAccountEditText.setText(text);
    }

    public String getPasswordText()
    {
        return mPasswordEditText.getText().toString();
    }

    public void setPasswordText(String text)
    {
        mPasswordEditText.setText(text);
    }

    public boolean getRememberIsChecked()
    {
        return mRememberCheckBox.isChecked();
    }

    public void setRememberIsChecked(boolean isChecked)
    {
        mRememberCheckBox.setChecked(isChecked);
    }

    /**
     * Returns false and saves nothing if either field is empty. Otherwise both values are
     * encrypted and saved whatever the remember checkbox says; the checkbox only decides whether
     * initView shows them later. apply() writes asynchronously.
     */
    public boolean validateAccAndPwd()
    {
        if( (getAccountText().length() == 0) || (getPasswordText().length() == 0) )
        {
            return false;
        }
        else
        {
            Preference.preferences
                    .edit()
                    .putString("account", Util.AESEncrypt(mActivity, getAccountText()))
                    .putString("password", Util.AESEncrypt(mActivity, getPasswordText()))
                    .apply();

            Preference.getPreference(mActivity);

            return true;
        }
    }
}
