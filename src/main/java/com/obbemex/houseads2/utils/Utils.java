/*
 * Static helpers that read assets, string and drawable resources and theme attributes, cache
 * typefaces loaded from assets, and convert sp to pixels. The only state is the typeface cache,
 * one entry per font name for the life of the process; each method reads through the Context it is
 * given.
 */
package com.obbemex.houseads2.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.obbemex.houseads2.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Utils {

	public static class AssetsHelper {
		public static String getStringFromAsset(Context context, String fileName) throws IOException {
			InputStream in = context.getAssets().open(fileName);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// Copies 4096-byte chunks until read() reports no more, and decodes only the
				// complete buffer so UTF-8 characters split across chunks stay intact.
				for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		}
	}

	public static class ResourcesHelper {
		/** The string named name in the app's package, or Constants.NOT_AVAILABLE when there is none. */
		public static String getStringResourceByName(Context context, String name) {
			int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
			return id == 0 ? Constants.NOT_AVAILABLE : context.getString(id);
		}

		public static int getDrawableResourceIdByName(Context context, String name) throws Exception {
			int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			// Unlike the string lookup, a missing drawable is an error the caller must handle.
			if (id == 0) throw new Exception("Drawable not found: " + name);
			return id;
		}
	}

	public static class TypefaceHelper {
		private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

		/** Loads assets/fonts/name.ttf once; null (the default face) when it is absent. */
		public static synchronized Typeface get(Context context, String name) {
			if (!cache.containsKey(name)) {
				Typeface t = null;
				try {
					t = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				// The null from a failed load is cached too, so a missing font is tried only once;
				// synchronized keeps this check-and-put atomic across threads.
				cache.put(name, t);
			}
			return cache.get(name);
		}
	}

	public static class AttributesHelper {
		private static TypedValue resolve(Context context, int attr) {
			TypedValue v = new TypedValue();
			return context.getTheme().resolveAttribute(attr, v, true) ? v : null;
		}

		public static int resolveColor(Context context, int attr, int fallback) {
			TypedValue v = resolve(context, attr);
			if (v == null) return fallback;
			// A reference to a color resource is looked up; otherwise the attribute held a literal
			// color in data.
			return v.resourceId != 0 ? context.getResources().getColor(v.resourceId) : v.data;
		}

		public static int resolveResId(Context context, int attr, int fallback) {
			TypedValue v = resolve(context, attr);
			return v == null || v.resourceId == 0 ? fallback : v.resourceId;
		}

		public static int resolveDimension(Context context, int attr, int fallback) {
			TypedValue v = resolve(context, attr);
			// Only a dimension-typed attribute is converted; complexToDimensionPixelSize gives
			// whole pixels, e.g. 1.5dp at density 2 gives 3.
			return v == null || v.type != TypedValue.TYPE_DIMENSION ? fallback
					: TypedValue.complexToDimensionPixelSize(v.data, context.getResources().getDisplayMetrics());
		}
	}

	public static class SizeConversionHelper {
		public static int spToPx(Context context, float sp) {
			return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
					context.getResources().getDisplayMetrics()));
		}
	}
}
