/*
 * Keeps its AdCore parent and creates one ProgressNotifier on first request, reusing it
 * afterwards.
 */
package net.youmi.android;

class LazyHolder {
	final AdCore parent;
	private ProgressNotifier helper;

	LazyHolder(AdCore parent) {
		this.parent = parent;
	}

	ProgressNotifier getProgressNotifier() {
		if (helper == null) {
			helper = new ProgressNotifier(this);
		}
		return helper;
	}
}
