/*
 * Checks the GIF path end to end and in parts. It checks that a banner serving ad 104 loops its
 * two decoded frames and stops changing once the app is destroyed, and that an ad whose image is
 * no GIF leaves the showing slot as it was. It also checks that a restarted GifTicker keeps one
 * thread, and that GifDecoder composes frames, de-interlaces rows and rejects cut or non-GIF data.
 * GifBuilder writes small GIF89a files byte by byte, so each decoder case is set up exactly.
 */
package net.youmi.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The GIF ad through the banner, and GifDecoder's branches on GIFs built here. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifTest extends SdkTest {
	/**
	 * Opaque ARGB values, as Bitmap.getPixel returns them; GifBuilder drops the alpha byte when it
	 * writes them.
	 */
	static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, YELLOW = 0xFFFFFF00;

	@Test
	public void gifAdPlaysItsFramesUntilTheBannerIsDetached() throws Exception {
		startApp(104);
		GifImageView view = currentSlot().gifAdView;
		assertEquals(0, currentSlot().currentType);
		Bitmap first = view.decoder.frames.get(0).bitmap;
		Bitmap second = view.decoder.frames.get(1).bitmap;
		assertEquals(320, first.getWidth());
		assertEquals(48, first.getHeight());
		assertEquals(0xFFC0392B, first.getPixel(160, 24));
		assertEquals(0xFF2980B9, second.getPixel(160, 24));
		assertEquals(500, view.decoder.frames.get(0).delay);
		assertEquals(300, view.decoder.frames.get(1).delay);
		// Each wait allows 3 s, far more than the 500 and 300 ms delays, so going to the second
		// frame and back to the first shows the frames loop.
		assertTrue(ExampleRun.idleUntil(() -> shown(view) == second, 3000));
		assertTrue(ExampleRun.idleUntil(() -> shown(view) == first, 3000));

		// The 800 ms wait below spans more than one frame delay, so an unchanged frameBitmap shows
		// the ticking ended with the banner.
		app.pause().stop().destroy();
		assertFalse(banner.container.isAlive());
		Bitmap last = view.frameBitmap;
		// A condition that is never true makes idleUntil simply run out its time.
		ExampleRun.idleUntil(() -> false, 800);
		assertSame(last, view.frameBitmap);
	}

	@Test
	public void aGifThatIsNoneLeavesTheBannerAsItWas() throws Exception {
		startApp(101);
		AdContainer slot = currentSlot();
		// The image URL's last part names a PNG, which the server of SdkTest sends, so the decoder
		// gets no GIF.
		AdData ad = AdData.create(banner.getContext(), 105, "sd-105", "not a gif", "u",
				"http://img.ads.example/banner.png", 4, 1);
		banner.setAd(ad);
		ExampleRun.idleUntil(() -> false, 300);
		// The slot and its type stay as ad 101 left them, and the other container has no frames
		// and type -1, so the failed ad was never swapped in.
		assertSame(slot, currentSlot());
		assertEquals(1, slot.currentType);
		AdContainer other = (AdContainer) banner.container.getChildAt(slot.getTargetId() == 1 ? 1 : 0);
		assertEquals(-1, other.currentType);
		assertEquals(0, other.gifAdView.decoder.getFrameCount());
	}

	@Test
	public void aTickerStartedAgainWhileAsleepTicksOnOneThread() throws Exception {
		// Concurrent sets, because the callbacks run on the ticker's own thread.
		Set<Thread> beforeRestart = ConcurrentHashMap.newKeySet(), afterRestart = ConcurrentHashMap.newKeySet();
		GifTicker ticker = new GifTicker();
		ticker.start(() -> {
			beforeRestart.add(Thread.currentThread());
			return 300;
		});
		assertTrue(ExampleRun.idleUntil(() -> !beforeRestart.isEmpty(), 1000));
		ticker.stop();
		ticker.start(() -> {
			afterRestart.add(Thread.currentThread());
			return 300;
		});
		// 800 ms leaves room for more ticks at 300 ms; had the old thread woken and kept ticking
		// beside the new one, afterRestart would hold two threads.
		Thread.sleep(800);
		ticker.stop();
		assertEquals(1, afterRestart.size());
	}

	@Test
	public void framesComposeWithLocalColoursTransparencyAndDelays() {
		// Frame 1 is RED on top and GREEN below. Frame 2 (transparent index 1, local table) covers
		// (1,0)–(2,1): index 0 gives BLUE at (1,0), index 2 gives YELLOW at (1,1), and the
		// transparent pixels at (2,0) and (2,1) keep RED and GREEN. Frame 3 paints only (3,1), so
		// YELLOW from frame 2 remains.
		byte[] gif = new GifBuilder(4, 2, RED, GREEN)
				.image(70, -1, 0, 0, 4, 2, false, null, 0, 0, 0, 0, 1, 1, 1, 1)
				.image(250, 1, 1, 0, 2, 2, false, new int[] { BLUE, 0xFFFFFFFF, YELLOW, 0xFF000000 }, 0, 1, 2, 1)
				.image(0, -1, 3, 1, 1, 1, false, null, 1)
				.bytes();
		GifDecoder decoder = new GifDecoder();
		// A status of 0 means the stream decoded.
		assertEquals(0, decoder.read(new ByteArrayInputStream(gif), 4, 2));
		assertEquals(3, decoder.getFrameCount());
		Bitmap second = decoder.frames.get(1).bitmap;
		assertEquals(RED, second.getPixel(0, 0));
		assertEquals(BLUE, second.getPixel(1, 0));
		assertEquals(RED, second.getPixel(2, 0));
		assertEquals(YELLOW, second.getPixel(1, 1));
		assertEquals(GREEN, second.getPixel(2, 1));
		assertEquals(GREEN, decoder.frames.get(2).bitmap.getPixel(3, 1));
		assertEquals(YELLOW, decoder.frames.get(2).bitmap.getPixel(1, 1));
		// nextFrame goes round the frames; a delay of 0 plays as 100 ms
		int[] delays = new int[4];
		Bitmap[] shown = new Bitmap[4];
		for (int i = 0; i < 4; i++) {
			shown[i] = decoder.nextFrame();
			delays[i] = decoder.getFrameDelay();
		}
		// 70 and 250 survive the builder's division by 10 exactly; the fourth call is frame 0
		// again.
		assertEquals("[70, 250, 100, 70]", Arrays.toString(delays));
		assertSame(decoder.frames.get(0).bitmap, shown[3]);
	}

	@Test
	public void interlacedRowsLandInPlace() {
		// Sixteen distinct opaque colours, green being i*16 (index 10 gives 0xFF00A000), so every
		// row index has its own colour.
		int[] palette = new int[16];
		for (int i = 0; i < 16; i++) {
			palette[i] = 0xFF000000 | (i * 16) << 8;
		}
		// The order in which a GIF stores the rows of an 11-row interlaced image: every 8th row
		// from 0 (0, 8), every 8th from 4 (4), every 4th from 2 (2, 6, 10), then the odd rows.
		int[] rowsStored = { 0, 8, 4, 2, 6, 10, 1, 3, 5, 7, 9 };
		int[] pixels = new int[2 * rowsStored.length];
		for (int i = 0; i < rowsStored.length; i++) {
			// Each stored row is filled with the number of the display row it belongs to, so after
			// de-interlacing, row y must show palette[y].
			pixels[2 * i] = pixels[2 * i + 1] = rowsStored[i];
		}
		byte[] gif = new GifBuilder(2, 11, palette).image(0, -1, 0, 0, 2, 11, true, null, pixels).bytes();
		GifDecoder decoder = new GifDecoder();
		assertEquals(0, decoder.read(new ByteArrayInputStream(gif), 2, 11));
		Bitmap frame = decoder.frames.get(0).bitmap;
		for (int y = 0; y < 11; y++) {
			assertEquals("row " + y, palette[y], frame.getPixel(1, y));
		}
	}

	@Test
	public void aBrokenStreamDecodesToNothing() throws Exception {
		byte[] gif = Files.readAllBytes(Paths.get("stubs", "standin", "anim.gif"));
		GifDecoder decoder = new GifDecoder();
		assertNotEquals(0, decoder.read(new ByteArrayInputStream(Arrays.copyOf(gif, gif.length - 20)), 160, 24));
		assertEquals(0, decoder.getFrameCount());
		byte[] png = Files.readAllBytes(Paths.get("stubs", "standin", "banner.png"));
		assertNotEquals(0, decoder.read(new ByteArrayInputStream(png), 160, 24));
		assertEquals(0, decoder.getFrameCount());
		// The same decoder then reads the whole file, so a failed read leaves it with no frames
		// and does not block a later read.
		assertEquals(0, decoder.read(new ByteArrayInputStream(gif), 160, 24));
		assertEquals(2, decoder.getFrameCount());
	}

	/**
	 * Null when there is no drawable or it is not a BitmapDrawable, so the waits above compare
	 * plain bitmaps.
	 */
	static Bitmap shown(GifImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	/** Writes GIF89a bytes: a logical screen with a global colour table, then images. */
	static class GifBuilder {
		/**
		 * ByteArrayOutputStream.write(int) keeps only the low 8 bits, which the little-endian
		 * writes below rely on.
		 */
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		GifBuilder(int width, int height, int... globalColors) {
			// The screen size as two little-endian 16-bit values; a width of 320 gives 0x40, then
			// 0x01.
			write("GIF89a".getBytes(), width & 0xFF, width >> 8, height & 0xFF, height >> 8);
			// The two 0 bytes are the screen's background colour index and pixel aspect ratio,
			// which in the format come between the flags and the global table.
			colorTable(0x80, globalColors, 0, 0);
		}

		/** An image with its control extension; transparent -1 is none, local null uses the global. */
		GifBuilder image(int delayMs, int transparent, int left, int top, int w, int h, boolean interlaced,
				int[] local, int... indices) {
			// Graphic control extension: bit 1 when a transparent index is given, then the delay
			// in hundredths (70 ms gives 7). Only the low delay byte is written, so delays stay
			// under 2560 ms. Then the transparent index (0 when none) and the block terminator.
			write(new byte[0], 0x21, 0xF9, 4, transparent >= 0 ? 1 : 0, delayMs / 10, 0, Math.max(transparent, 0), 0);
			// Positions and sizes go out as a low byte and a 0 high byte, so each must stay under
			// 256.
			write(new byte[0], 0x2C, left, 0, top, 0, w, 0, h, 0);
			int flags = interlaced ? 0x40 : 0;
			if (local != null) {
				colorTable(0x80 | flags, local);
			} else {
				out.write(flags);
			}
			// The LZW minimum code size comes from the largest index or the local table's last
			// index, but at least 2. Indices 0..1 with no table give 2, the local table of 4 gives
			// 2, and interlacedRowsLandInPlace's largest index of 10 gives 4.
			int minCodeSize = Math.max(2, 32 - Integer.numberOfLeadingZeros(Math.max(indices.length > 0 ? Arrays.stream(indices).max().getAsInt() : 1, local != null ? local.length - 1 : 1)));
			out.write(minCodeSize);
			byte[] data = lzw(minCodeSize, indices);
			// Data goes out in sub-blocks of at most 255 bytes, each led by its length; the 0
			// after them ends the image.
			for (int i = 0; i < data.length; i += 255) {
				int n = Math.min(255, data.length - i);
				out.write(n);
				out.write(data, i, n);
			}
			out.write(0);
			return this;
		}

		byte[] bytes() {
			// Each call appends another trailer, so call this once, after the last image.
			out.write(0x3B);
			return out.toByteArray();
		}

		/** The flags byte with the table's size, then the given bytes, then the table. */
		private void colorTable(int flags, int[] colors, int... between) {
			// 2 colours give 1 bit (2 entries), 3 or 4 give 2 (4 entries, padded with black), and
			// 16 give 4. The flags hold bits - 1.
			int bits = Math.max(1, 32 - Integer.numberOfLeadingZeros(colors.length - 1));
			write(new byte[0], flags | (bits - 1));
			write(new byte[0], between);
			for (int i = 0; i < 1 << bits; i++) {
				int c = i < colors.length ? colors[i] : 0;
				write(new byte[0], (c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF);
			}
		}

		private void write(byte[] bytes, int... values) {
			out.write(bytes, 0, bytes.length);
			for (int v : values) {
				out.write(v);
			}
		}

		/** Codes every index as itself, keeping the code size in step with the decoder's table. */
		static byte[] lzw(int minCodeSize, int[] indices) {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			// clear + 1 is the end code, and next is the decoder's first free table slot.
			int clear = 1 << minCodeSize, codeSize = minCodeSize + 1, next = clear + 2;
			// The stream opens with a clear code, already placed in the buffer at codeSize bits.
			long bits = clear;
			int count = codeSize;
			for (int i = 0; i <= indices.length; i++) {
				// Every index goes out as its own literal code, never a string code, and the end
				// code follows the last one.
				int code = i < indices.length ? indices[i] : clear + 1;
				bits |= (long) code << count;
				count += codeSize;
				// The decoder adds a table entry for every code after the first, but not for the
				// end code, so the width grows with it. With minCodeSize 2, next goes 7 at i=1 and
				// 8 at i=2, and 8 equals 1 << 3, so codes from i=3 on take 4 bits.
				if (i > 0 && i < indices.length && ++next == 1 << codeSize && codeSize < 12) {
					codeSize++;
				}
				// Whole bytes leave lowest bits first; at most 7 bits remain, plus one code of at
				// most 12 bits, so the long never overflows.
				for (; count >= 8; count -= 8, bits >>= 8) {
					data.write((int) bits & 0xFF);
				}
			}
			// The last partial byte goes out padded with zero bits.
			if (count > 0) {
				data.write((int) bits & 0xFF);
			}
			return data.toByteArray();
		}
	}
}
