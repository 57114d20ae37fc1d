/*
 * Wraps the views of a device-control dialog so callers can switch it between a confirm mode and a
 * message mode, and attach one click handler to both buttons. The dialog must already have its
 * content layout set, because the constructor looks up each view by id only once.
 */
package com.selrorex.ems.activity.device.detail;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorex.ems.R;

public class ControlDeviceDialogContainer {

	private TextView txtMessageTitle;
	private TextView txtMessage;

	private Button btnCancel;
	private Button btnSubmit;
	private LinearLayout layoutButton;

	public ControlDeviceDialogContainer(Dialog dialog) {
		txtMessageTitle = (TextView) dialog.findViewById(R.id.txtMessageTitle);
		txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);

		btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);

		layoutButton = (LinearLayout) dialog.findViewById(R.id.layoutButton);
	}

	/**
	 * True gives confirm mode, which hides the message and shows both buttons; false shows the
	 * message with only Cancel, so the dialog acts as a notice.
	 */
	public void setType(boolean isConfirm) {
		if (isConfirm) {
			txtMessage.setVisibility(View.GONE);
			btnCancel.setVisibility(View.VISIBLE);
			btnSubmit.setVisibility(View.VISIBLE);
		} else {
			txtMessage.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.VISIBLE);
			btnSubmit.setVisibility(View.GONE);
		}
	}

	/**
	 * Both buttons share one listener, which must tell them apart by the clicked view's id.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		btnCancel.setOnClickListener(listener);
		btnSubmit.setOnClickListener(listener);
	}

	public TextView getTxtMessageTitle() {
		return txtMessageTitle;
	}

	public TextView getTxtMessage() {
		return txtMessage;
	}

	public Button getBtnCancel() {
		return btnCancel;
	}

	public Button getBtnSubmit() {
		return btnSubmit;
	}

}
