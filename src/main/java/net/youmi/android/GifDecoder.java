/*
 * read pulls the whole stream into memory, and decode walks its blocks in order on one canvas of
 * ARGB pixels the size of the logical screen. An extension sets the delay, disposal and
 * transparent index for the next image only. Each image first restores or clears the previous
 * image's area as that image's disposal asks. It then draws through decodeLzw and readImage and is
 * copied into a new bitmap. nextFrame and getFrameDelay step round the finished list, sharing the
 * current index.
 */
package net.youmi.android;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * GIF解码器：把GIF动画的每一帧合成为位图
 *
 * Decodes a GIF87a or GIF89a stream into one BitmapFrame per image: the logical screen and its
 * global colour table, each image's local colour table, the graphic control extension (delay,
 * transparent colour, disposal), LZW image data and interlaced rows. Each frame is the whole
 * logical screen as it stands after that image is drawn, scaled to the size read() is given.
 */
class GifDecoder {
	static final int STATUS_OK = 0;
	// The stream is not a GIF, or it is cut short or corrupt
	static final int STATUS_FORMAT_ERROR = 1;
	/**
	 * Returned only for a null stream.
	 */
	static final int STATUS_OPEN_ERROR = 2;

	// Browsers show a frame with no delay for 100 ms; GifTicker would stop at a delay of 0
	static final int DEFAULT_DELAY = 100;

	/**
	 * LZW codes are at most 12 bits wide, so 4096 entries cover every code.
	 */
	private static final int MAX_CODES = 4096;

	/**
	 * read adds to this list without clearing it first, so call reset before decoding a new
	 * stream; a failed read empties it entirely.
	 */
	ArrayList<BitmapFrame> frames = new ArrayList<BitmapFrame>();

	/**
	 * Index of the frame nextFrame last returned; -1 means none yet, so the first call gives index
	 * 0.
	 */
	private int current = -1;

	// The stream's bytes and the read position in them
	private byte[] data;
	private int pos;

	private int screenWidth;
	private int screenHeight;
	private int[] globalColors;

	// The graphic control extension that applies to the next image
	private int delay;
	private int disposal;
	private int transparentIndex;

	void reset() {
		frames.clear();
		current = -1;
	}

	int getFrameCount() {
		return frames.size();
	}

	/**
	 * The next frame's bitmap, starting with the first and going round; null when there are none.
	 */
	Bitmap nextFrame() {
		if (frames.isEmpty()) {
			return null;
		}
		// For example, with 3 frames current goes 0, 1, 2, 0, 1 and so on.
		current = (current + 1) % frames.size();
		return frames.get(current).bitmap;
	}

	/**
	 * The delay of the frame nextFrame last gave, in ms; -1 before the first.
	 */
	int getFrameDelay() {
		if (current < 0 || current >= frames.size()) {
			return -1;
		}
		return frames.get(current).delay;
	}

	/**
	 * Reads the whole stream and closes it. Returns STATUS_OK when it decoded to at least one
	 * frame; otherwise no frame is kept.
	 */
	int read(InputStream is, int width, int height) {
		if (is == null) {
			return STATUS_OPEN_ERROR;
		}
		// Starts as a format error, so an exception or a failed decode leaves that status in
		// place.
		int status = STATUS_FORMAT_ERROR;
		try {
			data = readAll(is);
			pos = 0;
			if (decode(width, height) && frames.size() > 0) {
				status = STATUS_OK;
			}
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 359);
		} finally {
			// The bytes are dropped even on success, so a decoder kept for its frames does not
			// also hold the whole file.
			data = null;
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		if (status != STATUS_OK) {
			frames.clear();
		}
		return status;
	}

	private static byte[] readAll(InputStream is) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((len = is.read(buffer)) > 0) {
			bos.write(buffer, 0, len);
		}
		return bos.toByteArray();
	}

	/**
	 * Reading past the end throws, so a stream that is cut short fails; false for a stream that is
	 * no GIF or names a block that GIF does not have.
	 */
	private boolean decode(int width, int height) {
		// 13 bytes are the 6-byte header plus the 7-byte logical screen descriptor. Only "GIF" is
		// checked, not the version that follows it.
		if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
			return false;
		}
		// Skips the header; every 16-bit field that follows is little-endian.
		pos = 6;
		screenWidth = readShort();
		screenHeight = readShort();
		int packed = readByte();
		readByte(); // background colour index: disposal 2 clears to transparent instead
		readByte(); // pixel aspect ratio
		// The low 3 bits give the table size as 2 << n; for example, n = 7 gives 256 colours and n
		// = 0 gives 2.
		globalColors = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;
		if (screenWidth <= 0 || screenHeight <= 0) {
			return false;
		}
		// For example, a 320 by 50 screen needs 16000 ints. Every slot starts at 0, which is fully
		// transparent.
		int[] canvas = new int[screenWidth * screenHeight];
		int[] saved = null;
		int lastDisposal = 0;
		int[] lastRect = null;
		resetControl();
		while (true) {
			int block = readByte();
			// 0x3B is the trailer, 0x21 starts an extension and 0x2C starts an image descriptor.
			if (block == 0x3B) {
				return true;
			} else if (block == 0x21) {
				readExtension();
			} else if (block == 0x2C) {
				// The previous image leaves the screen as its disposal asks
				if (lastDisposal == 2 && lastRect != null) {
					clearRect(canvas, lastRect);
				} else if (lastDisposal == 3 && saved != null) {
					System.arraycopy(saved, 0, canvas, 0, canvas.length);
				}
				// Disposal 3 asks to restore what was there before this image, so the canvas is
				// copied before the image is drawn.
				if (disposal == 3) {
					saved = canvas.clone();
				}
				lastRect = readImage(canvas);
				if (lastRect == null) {
					return false;
				}
				// Each frame gets its own bitmap, made from the canvas at this moment, so later
				// images do not change earlier frames.
				Bitmap bitmap = Bitmap.createBitmap(canvas, screenWidth, screenHeight,
						Bitmap.Config.ARGB_8888);
				Bitmap scaled = ImageLoader.scaleBitmap(width, height, bitmap);
				// A delay of 0 becomes 100 ms; a control field of 5 gives 50 ms. The scaled bitmap
				// is used when scaleBitmap returns one.
				frames.add(new BitmapFrame(this, scaled != null ? scaled : bitmap,
						delay > 0 ? delay : DEFAULT_DELAY));
				lastDisposal = disposal;
				// Control values apply to one image only, so the next image starts with none.
				resetControl();
			} else {
				// Any other byte, a stray 0 included, ends decoding as a format error.
				return false;
			}
		}
	}

	private void resetControl() {
		delay = 0;
		disposal = 0;
		transparentIndex = -1;
	}

	private void readExtension() {
		int label = readByte();
		if (label == 0xF9) {
			readByte(); // block size, always 4
			int packed = readByte();
			// Bits 2 to 4 hold the disposal; for example, packed 0x09 gives disposal 2 with a
			// transparent colour.
			disposal = (packed & 0x1C) >> 2;
			// The field counts hundredths of a second, so 10 becomes 100 ms.
			delay = readShort() * 10;
			int index = readByte();
			transparentIndex = (packed & 1) != 0 ? index : -1;
		}
		// The rest of this extension, and all of any other, is skipped
		readSubBlocks(null);
	}

	/**
	 * Draws one image onto the canvas and returns its rectangle (left, top, width, height), or
	 * null when it has no colour table to draw with.
	 */
	private int[] readImage(int[] canvas) {
		int left = readShort();
		int top = readShort();
		int w = readShort();
		int h = readShort();
		int packed = readByte();
		boolean interlaced = (packed & 0x40) != 0;
		// A local table uses the same 2 << n size rule and replaces the global table for this
		// image only.
		int[] colors = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalColors;
		if (colors == null) {
			return null;
		}
		int minCodeSize = readByte();
		ByteArrayOutputStream lzw = new ByteArrayOutputStream();
		readSubBlocks(lzw);
		// One colour index per pixel of the image's own rectangle; for example, 40 by 20 gives
		// 800.
		byte[] pixels = new byte[w * h];
		int count = decodeLzw(minCodeSize, lzw.toByteArray(), pixels);

		int pass = 1;
		int step = 8;
		int nextLine = 0;
		// Rows stop at h or at the pixel count decodeLzw filled, so data that ends early draws
		// only those rows, the last one possibly in part.
		for (int i = 0; i < h && i * w < count; i++) {
			int line = i;
			if (interlaced) {
				// Rows come in four passes: every 8th from 0, every 8th from 4, every 4th from 2
				// and every 2nd from 1
				while (nextLine >= h && pass < 4) {
					pass++;
					nextLine = pass == 2 ? 4 : pass == 3 ? 2 : 1;
					step = pass == 2 ? 8 : pass == 3 ? 4 : 2;
				}
				line = nextLine;
				nextLine += step;
			}
			int y = top + line;
			// Rows below the screen are skipped; columns past its right edge are skipped below.
			if (y >= screenHeight) {
				continue;
			}
			int end = Math.min(w, count - i * w);
			for (int x = 0; x < end; x++) {
				int index = pixels[i * w + x] & 0xFF;
				// A transparent index leaves the canvas pixel as it was, and an index past the end
				// of the table is ignored.
				if (index == transparentIndex || left + x >= screenWidth
						|| index >= colors.length) {
					continue;
				}
				canvas[y * screenWidth + left + x] = colors[index];
			}
		}
		// The rectangle is returned unclipped; clearRect clips it to the screen.
		return new int[] { left, top, w, h };
	}

	/**
	 * Expands LZW codes into colour indices; returns how many pixels it filled. Data that ends
	 * early leaves the rest unfilled.
	 */
	private static int decodeLzw(int minCodeSize, byte[] codes, byte[] pixels) {
		// Above 11, the first code size would already exceed 12 bits.
		if (minCodeSize < 1 || minCodeSize > 11) {
			throw new IllegalArgumentException("bad LZW code size " + minCodeSize);
		}
		// For example, with minCodeSize 8, clear is 256, end is 257, the first free code is 258
		// and codes start 9 bits wide.
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		// Codes below clear stand for themselves; their prefix is never followed.
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		int codeSize = minCodeSize + 1;
		int next = clear + 2;
		int old = -1;
		int first = 0;
		int bits = 0;
		int datum = 0;
		int in = 0;
		int n = 0;
		while (n < pixels.length) {
			while (bits < codeSize) {
				if (in >= codes.length) {
					return n;
				}
				// Bytes are fed in low bits first, matching how GIF packs its codes.
				datum |= (codes[in++] & 0xFF) << bits;
				bits += 8;
			}
			int code = datum & ((1 << codeSize) - 1);
			datum >>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				// A clear code resets the width and the table and forgets the previous string.
				codeSize = minCodeSize + 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			if (code == end) {
				// The end code stops decoding, even if pixels is not full.
				break;
			}
			if (old == -1) {
				// After a clear, the first code must be a root index.
				if (code > clear) {
					throw new IllegalArgumentException("bad LZW code " + code);
				}
				pixels[n++] = suffix[code];
				old = code;
				first = code;
				continue;
			}
			// A code may be at most the one about to be defined.
			if (code > next) {
				throw new IllegalArgumentException("bad LZW code " + code);
			}
			int read = code;
			int top = 0;
			if (code == next) {
				// The code being defined: the last string and its own first index
				stack[top++] = (byte) first;
				code = old;
			}
			// Walks back along the prefixes and pushes suffixes, so the stack holds the string in
			// reverse.
			while (code > clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xFF;
			stack[top++] = (byte) first;
			// Once all 4096 codes exist the table stops growing until the next clear.
			if (next < MAX_CODES) {
				prefix[next] = (short) old;
				suffix[next] = (byte) first;
				next++;
				// For example, with codeSize 9, defining code 511 makes next 512, and later reads
				// become 10 bits wide.
				if (next == (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			}
			old = read;
			// Popping reverses the stack back into order, and output stops once pixels is full.
			while (top > 0 && n < pixels.length) {
				pixels[n++] = stack[--top];
			}
		}
		return n;
	}

	private void clearRect(int[] canvas, int[] rect) {
		// Clipped to the screen; cleared pixels become 0, which is fully transparent.
		for (int y = rect[1]; y < rect[1] + rect[3] && y < screenHeight; y++) {
			for (int x = rect[0]; x < rect[0] + rect[2] && x < screenWidth; x++) {
				canvas[y * screenWidth + x] = 0;
			}
		}
	}

	private int[] readColorTable(int size) {
		int[] colors = new int[size];
		for (int i = 0; i < size; i++) {
			int r = readByte();
			int g = readByte();
			int b = readByte();
			// Alpha is forced to 0xFF, so every listed colour is opaque; transparency comes only
			// from transparentIndex.
			colors[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
		}
		return colors;
	}

	/**
	 * Reads sub-blocks up to their terminator into out, or past them when out is null.
	 */
	private void readSubBlocks(ByteArrayOutputStream out) {
		int size;
		// A size byte of 0 ends the chain of sub-blocks.
		while ((size = readByte()) > 0) {
			if (pos + size > data.length) {
				throw new IndexOutOfBoundsException("GIF cut short");
			}
			if (out != null) {
				out.write(data, pos, size);
			}
			pos += size;
		}
	}

	private int readByte() {
		if (pos >= data.length) {
			throw new IndexOutOfBoundsException("GIF cut short");
		}
		// The mask turns Java's signed byte into a value from 0 to 255.
		return data[pos++] & 0xFF;
	}

	private int readShort() {
		// Low byte first: the bytes 0x40 then 0x01 give 320.
		return readByte() | (readByte() << 8);
	}
}
