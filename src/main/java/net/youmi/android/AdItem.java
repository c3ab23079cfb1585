package net.youmi.android;

/**
 * Holds the popup's extra contact ways: e-mail, fax, QQ and MSN. Fields start null, and setters
 * store values without any validation.
 */
class AdItem {

	private String msn;
	private String qq;
	private String email;
	private String fax;

	void setMsn(String val) {
		this.msn = val;
	}

	String getMsn() {
		return this.msn;
	}

	void setQq(String val) {
		this.qq = val;
	}

	String getQq() {
		return this.qq;
	}

	void setEmail(String val) {
		this.email = val;
	}

	String getEmail() {
		return this.email;
	}

	void setFax(String val) {
		this.fax = val;
	}

	String getFax() {
		return this.fax;
	}

}
