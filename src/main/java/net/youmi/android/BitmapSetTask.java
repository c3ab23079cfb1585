/*
 * Puts the GIF view's frameBitmap into the view as it is at the moment run executes, and does
 * nothing when it is null.
 */
package net.youmi.android;

class BitmapSetTask implements Runnable {

	final GifImageView imageView;

	BitmapSetTask(GifImageView v) {
		this.imageView = v;
	}

	@Override
	public void run() {
		if (imageView.frameBitmap != null) {
			imageView.setImageBitmap(imageView.frameBitmap);
		}
	}
}
