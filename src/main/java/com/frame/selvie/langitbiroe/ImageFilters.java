package com.frame.selvie.langitbiroe;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;
import java.util.function.IntUnaryOperator;

/**
 * Photo effects done pixel by pixel with getPixels/setPixels. Every method returns a new
 * ARGB_8888 bitmap of the same size and leaves its argument untouched.
 */
public class ImageFilters {

	/** Maps one pixel's r, g, b (0..255) to a packed 0xRRGGBB; alpha is handled by the caller. */
	private interface ChannelMap {
		int apply(int r, int g, int b);
	}

	public static Bitmap applyBlack(Bitmap src) {
		return map(src, (r, g, b) -> (r + g + b) / 3 >= 128 ? 0xFFFFFF : 0);
	}

	public static Bitmap applyShading(Bitmap src, int color) {
		int sr = Color.red(color), sg = Color.green(color), sb = Color.blue(color);
		return map(src, (r, g, b) -> rgb(r * sr / 255, g * sg / 255, b * sb / 255));
	}

	public static Bitmap applySepiaToning(Bitmap src, double red, double green, double blue) {
		return map(src, (r, g, b) -> {
			int y = (int) (0.3 * r + 0.59 * g + 0.11 * b);
			return rgb((int) (y * red), (int) (y * green), (int) (y * blue));
		});
	}

	public static Bitmap applyContrast(Bitmap src) {
		double f = Math.pow((100 + 50) / 100.0, 2);
		return perChannel(src, c -> (int) (((c / 255.0 - 0.5) * f + 0.5) * 255));
	}

	public static Bitmap applyBrightness(Bitmap src) {
		return perChannel(src, c -> c + 60);
	}

	public static Bitmap applyColorDepth(Bitmap src) {
		// 32 steps: round to a multiple of 32, minus 1; clamp puts 0 and 256+ back in range
		return perChannel(src, c -> (c + 16) - ((c + 16) % 32) - 1);
	}

	public static Bitmap applyEmboss(Bitmap src) {
		return convolve(src, new int[] {-1, 0, -1, 0, 4, 0, -1, 0, -1}, 1, 127);
	}

	public static Bitmap applyEngrave(Bitmap src) {
		return convolve(src, new int[] {-2, 0, 0, 0, 2, 0, 0, 0, 0}, 1, 95);
	}

	public static Bitmap applyMeanRemoval(Bitmap src) {
		return convolve(src, new int[] {-1, -1, -1, -1, 9, -1, -1, -1, -1}, 1, 0);
	}

	public static Bitmap applySmooth(Bitmap src) {
		return convolve(src, new int[] {1, 1, 1, 1, 5, 1, 1, 1, 1}, 13, 0);
	}

	public static Bitmap applyFlea(Bitmap src) {
		// A pixel becomes white when a random 0..255 exceeds 245 (about 4%); alpha kept
		Random rnd = new Random();
		return map(src, (r, g, b) -> rnd.nextInt(256) > 245 ? 0xFFFFFF : rgb(r, g, b));
	}

	public static Bitmap applyGamma(Bitmap src) {
		return perChannel(src, c -> (int) (255 * Math.pow(c / 255.0, 1 / 1.8) + 0.5));
	}

	public static Bitmap applyGrayscale(Bitmap src) {
		return map(src, (r, g, b) -> {
			int y = (int) (0.299 * r + 0.587 * g + 0.114 * b);
			return rgb(y, y, y);
		});
	}

	public static Bitmap applyInvert(Bitmap src) {
		return perChannel(src, c -> 255 - c);
	}

	public static Bitmap applyRoundCorner(Bitmap src) {
		int w = src.getWidth(), h = src.getHeight(), rad = Math.max(1, Math.min(w, h) / 8);
		int[] p = pixels(src);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// distance to the nearest edge; corner circles are centred rad pixels in
				int dx = rad - Math.min(x, w - 1 - x), dy = rad - Math.min(y, h - 1 - y);
				if (dx > 0 && dy > 0 && dx * dx + dy * dy > rad * rad) p[y * w + x] = 0;
			}
		}
		return make(src, p);
	}

	public static Bitmap applySaturation(Bitmap src) {
		// HSV saturation * 1.5 capped at 1, hue and value kept: channels move away from the max
		return map(src, (r, g, b) -> {
			int max = Math.max(r, Math.max(g, b)), d = max - Math.min(r, Math.min(g, b));
			if (d == 0) return rgb(r, g, b);
			double k = Math.min(max, 1.5 * d) / d;
			return rgb((int) Math.round(max - (max - r) * k), (int) Math.round(max - (max - g) * k),
					(int) Math.round(max - (max - b) * k));
		});
	}

	public static Bitmap applyTint(Bitmap src) {
		// Half the original, half its grey level coloured warm (255, 200, 150)
		return map(src, (r, g, b) -> {
			int y = (int) (0.299 * r + 0.587 * g + 0.114 * b);
			return rgb((r + y) / 2, (g + y * 200 / 255) / 2, (b + y * 150 / 255) / 2);
		});
	}

	private static Bitmap map(Bitmap src, ChannelMap f) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			int c = p[i];
			p[i] = (c & 0xFF000000) | (f.apply((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF) & 0xFFFFFF);
		}
		return make(src, p);
	}

	/** Same function on each of r, g, b, through a 256-entry table; results are clamped. */
	private static Bitmap perChannel(Bitmap src, IntUnaryOperator f) {
		int[] t = new int[256];
		for (int i = 0; i < 256; i++) t[i] = clamp(f.applyAsInt(i));
		return map(src, (r, g, b) -> (t[r] << 16) | (t[g] << 8) | t[b]);
	}

	/** 3x3 convolution: sum / factor + offset per channel; edges clamp; centre alpha kept. */
	private static Bitmap convolve(Bitmap src, int[] k, int factor, int offset) {
		int w = src.getWidth(), h = src.getHeight();
		int[] p = pixels(src), out = new int[p.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int r = 0, g = 0, b = 0, i = 0;
				for (int dy = -1; dy <= 1; dy++) {
					for (int dx = -1; dx <= 1; dx++, i++) {
						int yy = Math.min(h - 1, Math.max(0, y + dy)), xx = Math.min(w - 1, Math.max(0, x + dx));
						int c = p[yy * w + xx];
						r += k[i] * ((c >> 16) & 0xFF);
						g += k[i] * ((c >> 8) & 0xFF);
						b += k[i] * (c & 0xFF);
					}
				}
				out[y * w + x] = (p[y * w + x] & 0xFF000000)
						| rgb(r / factor + offset, g / factor + offset, b / factor + offset);
			}
		}
		return make(src, out);
	}

	private static int[] pixels(Bitmap src) {
		int w = src.getWidth(), h = src.getHeight();
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		return p;
	}

	private static Bitmap make(Bitmap src, int[] p) {
		int w = src.getWidth(), h = src.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(p, 0, w, 0, 0, w, h);
		return out;
	}

	private static int rgb(int r, int g, int b) {
		return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : Math.min(v, 255);
	}
}
