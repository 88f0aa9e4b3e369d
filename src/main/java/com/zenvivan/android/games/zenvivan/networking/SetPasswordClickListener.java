package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.EditText;

final class SetPasswordClickListener implements OnClickListener {

	private PasswordButtonClickListener owner;
	private final EditText password;

	SetPasswordClickListener(
			final PasswordButtonClickListener passwordButtonClickListener,
			EditText password) {
		this.owner = passwordButtonClickListener;
		this.password = password;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int button) {
		// The field is read only on the positive button; an empty field passes an empty string to
		// connectTo.
		owner.activity.connectTo(password.getText().toString());
	}

}
