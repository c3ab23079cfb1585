/*
 * Holds a number, an SMS body, visible and enabled flags, and a mode. Strings are stored without
 * checks.
 */
package net.youmi.android;

class AdViewState {

	private String number;
	private String smsBody;
	private boolean visible;
	private boolean enabled;
	private int mode; // 0~3

	/**
	 * The SMS body is left null, while the number starts as the empty string.
	 */
	AdViewState() {
		this.number = "";
		this.visible = false;
		this.enabled = false;
		this.mode = 0;
	}

	void setNumber(String str) {
		this.number = str;
	}

	String getNumber() {
		return this.number;
	}

	void setSmsBody(String val) {
		this.smsBody = val;
	}

	String getSmsBody() {
		return this.smsBody;
	}

	/**
	 * Any value outside 0..3 becomes 0 rather than the nearest bound: 5 is stored as 0, not 3.
	 */
	void setMode(int val) {
		int mode = val;
		if (mode < 0 || mode > 3) {
			mode = 0;
		}
		this.mode = mode;
	}

	int getMode() {
		return this.mode;
	}

	void setVisible(boolean visible) {
		this.visible = visible;
	}

	boolean isVisible() {
		return this.visible;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	boolean isEnabled() {
		return this.enabled;
	}
}
