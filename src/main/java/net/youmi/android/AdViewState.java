package net.youmi.android;

class AdViewState {

	private String text;
	private String tag;
	private boolean visible;
	private boolean enabled;
	private int mode; // 0~3

	/**
	 * The tag is left null, while the text starts as the empty string.
	 */
	AdViewState() {
		this.text = "";
		this.visible = false;
		this.enabled = false;
		this.mode = 0;
	}

	void setText(String str) {
		this.text = str;
	}

	String getText() {
		return this.text;
	}

	void setTag(String val) {
		this.tag = val;
	}

	String getTag() {
		return this.tag;
	}

	/**
	 * Out-of-range values reset to 0 instead of being clamped, so both 5 and -1 become 0.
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
