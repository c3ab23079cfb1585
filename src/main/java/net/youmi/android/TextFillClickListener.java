package net.youmi.android;

import android.view.View;
import android.view.View.OnClickListener;

class TextFillClickListener implements OnClickListener {
	final InputBarView holder;

	TextFillClickListener(InputBarView holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The edit box is filled with item.getKeyword() only when it is empty after trimming, so
		// text the user has typed is never replaced.
		if (holder.item.getKeyword() != null) {
			String curr = holder.editText.getText().toString().trim();
			if (curr.equals("")) {
				holder.editText.setText(holder.item.getKeyword());
			}
		}
	}

}
