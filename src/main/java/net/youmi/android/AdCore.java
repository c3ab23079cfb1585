/*
 * Lazily creates a single AdCore under the class lock and hands out its LazyHolder. The LazyHolder
 * is built once, with this instance, when the AdCore is made.
 */
package net.youmi.android;

/**
 * The SDK's one instance; it holds the controller that hands out the ProgressNotifier.
 */
class AdCore {
	private static AdCore instance = null;
	private final LazyHolder controller = new LazyHolder(this);

	static synchronized AdCore getInstance() {
		if (instance == null) {
			instance = new AdCore();
		}
		return instance;
	}

	LazyHolder getController() {
		return controller;
	}
}
