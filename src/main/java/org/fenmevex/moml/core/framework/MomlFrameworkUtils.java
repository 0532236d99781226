/*
 * Collects static helpers for a MOML UI runtime. It turns lengths with cm, mm, in, pt, px or sr
 * units into pixels or parent ratios using the display dpi, and builds shaped color, gradient,
 * image, border and shadow drawables from fill and shape specs. It also assembles SQLite statement
 * strings, reads one contact's data through the contacts provider into JSON arrays, serializes
 * media and contact lists to XML, does calendar arithmetic and locates expansion archives. Unit
 * parsing funnels through getBaseDpi, and the drawable builders share createShape and
 * parseCornerRadii. The only instance state is a back-key history list: putEntry and removeEntry
 * maintain it, and handleBackKey walks it newest first before searching the layout tree.
 */
package org.fenmevex.moml.core.framework;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUINavigationWindow;
import org.fenmevex.moml.framework.pub.util.MOMLColor;
import org.fenmevex.moml.framework.util.MOMLMisc;
import org.xmlpull.v1.XmlSerializer;

/**
 * Only the back-key members (putEntry, removeEntry, handleBackKey and its recursive helper) need
 * an instance; every other method is static and can be called without constructing one.
 */
public final class MomlFrameworkUtils {
	
	/**
	 * Used only by the back-key logic, for the application lock count, lookup of layouts by id,
	 * and the root container that the fallback layout search starts from.
	 */
	private MOMLContext momlContext;
	
	/* Back key handling support */
	private ArrayList history;
	
	/**
	 * The history starts empty; putEntry appends at the end, so the last element is the newest,
	 * and handleBackKey reads and removes from that end.
	 */
	public MomlFrameworkUtils(MOMLContext momlContext) {
		history = new ArrayList();
		this.momlContext = momlContext;
	}
	
	/*****************************************************************************
	* View properties
	*****************************************************************************/
	private static float cmToInch(float cm) {
		// 2.54 cm per inch, so 5.08 cm becomes 2 inches; callers multiply the result by a dpi to
		// get pixels.
		return cm / 2.54f;
	}

	/**
	 * Derives dpi from pixel counts and a "width,height" physical size: the factor 0.03937 treats
	 * each size as millimetres and converts it to inches, so 1080 px across 68 mm gives 1080 /
	 * 2.677 ≈ 403 dpi. Orientation 6 picks the smaller of the two results, other even values the x
	 * axis and odd values the y axis.
	 */
	private static float computeDeviceDpi(DisplayMetrics dm, final String phySize, int baseOrientation) {
		/* xdpi, ydpi */
		String[] szSize = phySize.trim().split(",");
		float xdpi = dm.widthPixels	/ (Float.parseFloat(szSize[0]) * 0.03937f);
		// The size string must hold two comma-separated numbers; a single value throws
		// ArrayIndexOutOfBoundsException here, and a zero size divides by zero and yields an
		// infinite dpi.
		float ydpi = dm.heightPixels / (Float.parseFloat(szSize[1]) * 0.03937f);
		/* 6: use the smaller of xdpi and ydpi */
		if (baseOrientation == 6) {
			return Math.min(xdpi, ydpi);
		} else if (baseOrientation % 2 == 0) {
			return xdpi;
		} else {
			return ydpi;
		}
	}
	
	/**
	 * Splits the value into a number and its last two characters and returns a pixel length.
	 * Physical units go through the display dpi with orientation 6, the smaller-axis rule; px is
	 * taken as written; sr and unsuffixed numbers are multiplied by parentRatio. Example: "2in" at
	 * 160 dpi gives 320. A value shorter than two characters throws from substring.
	 */
	private static float parseLengthWithUnit(String value, float parentRatio, MOMLContext momlContext) {
		/* The last 2 chars are the unit */
		String value_unit = value.substring(value.length() - 2, value.length());
		String value_length = value.substring(0, value.length() - 2);
		float result = 0;
		/* The length of unit is always 2 characters */
		if (value_unit.equals("cm")) {
			result = parseCmLength(value_length, momlContext, 6);
		} else if (value_unit.equals("mm")) {
			result = parseMmLength(value_length, momlContext, 6);
		} else if (value_unit.equals("in")) {
			result = parseInchLength(value_length, momlContext, 6);
		} else if (value_unit.equals("px")) {
			result = parseFloatValue(value_length);
		} else if (value_unit.equals("pt")) {
			result = parsePtLength(value_length, momlContext, 6);
		} else if (value_unit.equals("sr")) {
			// sr is relative to the parent ratio: "3sr" with parentRatio 1.5 gives 4.5.
			result = Float.parseFloat(value_length) * parentRatio; 
		} else {
			// With no known suffix the whole string must parse as a float, otherwise
			// NumberFormatException propagates to the caller.
			result = Float.parseFloat(value) * parentRatio; 
		}
		return result;
	}
	
	/**
	 * Centimetres to pixels as dpi times cm / 2.54, so 2.54 cm at 300 dpi gives 300.
	 */
	private static float parseCmLength(String length, MOMLContext momlContext, int baseOrientation) {
		return getBaseUnitDpi(momlContext, baseOrientation) * cmToInch(Float.parseFloat(length));
	}
	
	/**
	 * Returns -1 when UnitValidator rejects the size. Otherwise the parent ratio is the smaller of
	 * the layout's width and height ratios; a unit suffix is converted by parseLengthWithUnit and
	 * a plain number is multiplied by the ratio, e.g. "12" with ratios 1.5 and 2.0 gives 18.
	 */
	public static float resolveSizeRatio(String size, MOMLUIFrameLayout frameLayout) {
		float sizeRatio = -1;
		if (UnitValidator.isValid(UnitType.SIZE, size)) {
			float parentRatio = Math.min(frameLayout.getParentWidthRatio(), frameLayout.getParentHeightRatio());
			// These contains tests match a unit anywhere in the string, while parseLengthWithUnit
			// reads the unit only from the last two characters.
			if (size.contains("cm") || size.contains("mm") || size.contains("px") || size.contains("in") || size.contains("pt") || size.contains("sr") ) {
				sizeRatio = parseLengthWithUnit(size, parentRatio, frameLayout.getMomlContext());
			} else {
				sizeRatio = parentRatio * Float.parseFloat(size);
			}
		}
		return sizeRatio;
	}
	
	/**
	 * Chooses the dpi used for every physical unit. Metrics come from the Activity's default
	 * display; orientations other than 6 are shifted by one when the display is rotated by 90 or
	 * 270 degrees, so the even/odd axis choice follows the physical screen. Devices that the
	 * device info marks "real" and for which it knows a physical size get a computed dpi;
	 * otherwise the platform-reported values are used.
	 */
	private static float getBaseDpi(MOMLContext momlContext, int baseOrientation) {
		// The MOML view's context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		Display display = ((Activity)momlContext.getMomlView().getContext()).getWindowManager().getDefaultDisplay(); 
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		
		String modelName = Build.MODEL;
		String modelType = momlContext.getDeviceInfo().getDeviceType(modelName);
		// For example orientation 0, the x axis, becomes 1 at ROTATION_90 and then selects the y
		// values, while 6 stays 6 because min(x, y) does not depend on rotation.
		if (baseOrientation != 6 && display.getOrientation() != android.view.Surface.ROTATION_180 && display.getOrientation() != android.view.Surface.ROTATION_0) {
			/* Rotated by 90 or 270 degrees uses opposite xdpi, ydpi */
			baseOrientation++;
		}
		
		if ("real".equals(modelType)) {
			String phySize = momlContext.getDeviceInfo().getPhysicalSize(modelName);
			/* If physical size is determined, return calculated dpi */
			if (phySize != null) {
				return computeDeviceDpi(dm, phySize, baseOrientation);
			}
		}
		
		/* setting min(xdpi, ydpi) as base rule */
		if (Build.VERSION.SDK_INT > 15) {   
			// Above API level 15 the reported per-axis dpi is used with the same 6 / even / odd
			// selection as computeDeviceDpi.
			if (baseOrientation == 6) {
				return Math.min(dm.xdpi, dm.ydpi);
			} else if (baseOrientation % 2 == 0) {
				return dm.xdpi;
			} else {
				return dm.ydpi;
			}
		} else {
			// On older platforms the estimate is 480 times density, divided by the pixel height,
			// times densityDpi: density 2.0, height 960 and densityDpi 320 give 960 / 960 * 320 =
			// 320.
			float logicalDensity = 480.0f * dm.density;
			return logicalDensity / dm.heightPixels * dm.densityDpi;
		}
	}
	
	/**
	 * Every physical-unit parser obtains its dpi through this method, which returns getBaseDpi
	 * unchanged.
	 */
	private static float getBaseUnitDpi(MOMLContext momlContext, int baseOrientation) {
		return getBaseDpi(momlContext, baseOrientation);
	}
	
	/**
	 * Returns 1 when the layout has a reSize value, otherwise the parent width ratio for even
	 * orientations and the height ratio for odd ones. convertUnitsToRatio divides pixel lengths by
	 * this value to express them in the parent's ratio units.
	 */
	private static float getParentRatio(MOMLUIFrameLayout frameLayout, int baseOrientation) {
		float ratio = 1;
		if (frameLayout.reSize == null) {
			ratio = (baseOrientation % 2 == 0 ? frameLayout.getParentWidthRatio() : frameLayout.getParentHeightRatio());
		}
		return ratio;
	}
	
	/**
	 * Indices 0 and 6 each get their own color and every other index shares a third. The indices
	 * follow getWeekdayIndex, where 0 is Sunday and 6 is Saturday.
	 */
	public static int getWeekdayColor(int weekday) {
		if (weekday == 0) {
			return -1679264;
		} else if (weekday == 6) {
			return -12287547;
		}
		return -11184811;
	}
	
	/**
	 * Maps an action and direction pair to an integer animation code and returns 0 for any pair
	 * not listed. scale and rotate ignore the direction. Example: ("fly", "outs") gives 13 and
	 * ("poly", "in") gives 32. action must be non-null; direction is only dereferenced for show,
	 * hide, fly, move and poly.
	 */
	public static int getAnimationType(String action, String direction) {
		int type = 0;
		if (action.equals("show")) {
			if (direction.equals("fade")) {
				type = 2;
			}
		} else if (action.equals("hide")) {
			if (direction.equals("fade")) {
				type = 1;
			}
		} else if (action.equals("fly")) {
			if (direction.equals("in")) {
				type = 12;
			} else if (direction.equals("out")) {
				type = 11;
			} else if (direction.equals("ins")) {
				type = 14;
			} else if (direction.equals("outs")) {
				type = 13;
			}
		} else if (action.equals("move")) {
			if (direction.equals("to")) {
				type = 15;
			} else if (direction.equals("from")) {
				type = 16;
			}
		} else if (action.equals("poly")) {
			if (direction.equals("in")) {
				type = 32;
			} else if (direction.equals("out")) {
				type = 31;
			} else if (direction.equals("ins")) {
				type = 34;
			} else if (direction.equals("outs")) {
				type = 33;
			}
		} else if (action.equals("scale")) {
			type = 22;
		} else if (action.equals("rotate")) {
			type = 23;
		}
		return type;
	}
	
	/**
	 * Resolves two request bits against the layout's ctrlLayoutValues. If bit 0x20000000 is set it
	 * is cleared and 0x10000000 is added when value [2] is less than [3]; otherwise, if 0x40000000
	 * is set it is cleared and 0x10000000 is added when [2] is not less than [3]. Example:
	 * 0x20000001 with [2]=100 and [3]=200 gives 0x10000001. With neither bit set the option is
	 * returned unchanged.
	 */
	public static int resolveAlignment(MOMLUIFrameLayout layout) {
		int align = layout.getAlignOption();
		final int isVertical = align & 0x20000000;
		/* &~ operator deletes all flags on the right operand from the left operand. */
		if (isVertical == 0x20000000) {
			align = align & ~(0x20000000);
			if (layout.ctrlLayoutValues[2] < layout.ctrlLayoutValues[3]) {
				align = align | 0x10000000;
			}
		} else {
			final int isHorizon	= align & 0x40000000;
			if (isHorizon == 0x40000000) {
				align = align & ~(0x40000000);
				if (!(layout.ctrlLayoutValues[2] < layout.ctrlLayoutValues[3])) {
					align = align | 0x10000000;
				}
			}
		}
		return align;
	}
	
	/**
	 * Scales to the requested height while keeping the aspect ratio: a 400x300 source with
	 * newHeight 150 gives scale 0.5 and a 200x150 result. A null source returns null, and if the
	 * allocation runs out of memory the unscaled source is returned instead.
	 */
	public static Bitmap scaleBitmap(int newHeight, Bitmap source) {
		Bitmap bitmap = null;
		if (source != null) {
			int width = source.getWidth();
			int height = source.getHeight();
			
			float scale = (float)newHeight / height;
			int newWidth = (int)(width * scale);
			// The height is recomputed through the same float scale as the width, so both are
			// truncated the same way.
			newHeight = (int)(height * scale);
			
			try {
				bitmap = Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
			} catch (OutOfMemoryError e) {
				bitmap = source;
			}
		}
		return bitmap;
	}

	/**
	 * Draws the bitmap through a Paint configured by the ColorFilters method named by option into
	 * a new ARGB_8888 bitmap of the same size. Option names are matched exactly; an unmatched
	 * name, or a null argument, returns null instead of a copy, which is what lets
	 * applyColorFilters skip unrelated tokens.
	 */
	private static Bitmap applyColorFilter(String option, Bitmap bitmap) {
		Bitmap bitmapFilter = null;
		if (option != null && bitmap != null) {
			Paint paint = null;
			if (option.equals("blance")) {
				paint = new Paint();
				ColorFilters.balance(paint);
			} else if (option.equals("colorful")) {
				paint = new Paint();
				ColorFilters.colorful(paint);
			} else if (option.equals("gray")) {
				paint = new Paint();
				ColorFilters.gray(paint);
			} else if (option.equals("lomo")) {
				paint = new Paint();
				ColorFilters.lomo(paint);
			} else if (option.equals("sepia")) {
				paint = new Paint();
				ColorFilters.sepia(paint);
			} else if (option.equals("smooth")) {
				paint = new Paint();
				ColorFilters.smooth(paint);
			} else if (option.equals("vignette")) {
				paint = new Paint();
				ColorFilters.vignette(paint);
			} else if (option.equals("vintage")) {
				paint = new Paint();
				ColorFilters.vintage(paint);
			}
			
			if (paint != null) {
				bitmapFilter = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() , Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmapFilter);
				canvas.drawBitmap(bitmap, 0, 0, paint);
			}
		}
		return bitmapFilter;
	}
	
	/**
	 * Chains filters left to right: the first recognized option filters the source and each later
	 * recognized option filters the previous result. Unrecognized tokens are skipped, so
	 * ["shape:oval", "gray", "sepia"] gives sepia over gray. If nothing is recognized, or options
	 * is null, the result is null and createImageDrawable falls back to the unfiltered source.
	 */
	private static Bitmap applyColorFilters(String[] options, Bitmap bitmap) {
		Bitmap bitmapFilter = null;
		if (options != null && bitmap != null) {
			for (String option : options) {
				if (bitmapFilter == null) {
					bitmapFilter = applyColorFilter(option, bitmap);
				} else {
					Bitmap nextFilter = applyColorFilter(option, bitmapFilter);
					bitmapFilter = nextFilter != null ? nextFilter : bitmapFilter;
				}
			}
		}
		return bitmapFilter;
	}
	
	/**
	 * Expands a comma list into the eight-entry radii array used by RoundRectShape and
	 * PaintDrawable, which are x/y pairs for the top-left, top-right, bottom-right and bottom-left
	 * corners, each scaled by screenRatio. One value fills all eight, two alternate, four give one
	 * radius per corner, and eight are copied. Any other count returns null.
	 */
	private static float[] parseCornerRadii(String radiiSpec, float screenRatio) {
		float[] cornerRadii = new float[8];
		String[] szCorner = radiiSpec.trim().split(",");

		if (szCorner.length == 1) {			
			float value = MOMLMisc.toFloat(szCorner[0]) * screenRatio;

			for (int i = 0; i < 8; ++i) {
				cornerRadii[i] = value;
			}			
		} else if (szCorner.length == 2) {
			final int length = szCorner.length;
			float[] values = new float[length];
			for (int i = 0; i < length; ++i) {
				values[i] = MOMLMisc.toFloat(szCorner[i]) * screenRatio;
			}
			for (int i = 0; i < 8; ++i) {
				// Two values a,b become a,b,a,b,a,b,a,b, i.e. x radius a and y radius b at every
				// corner; "4,2" at ratio 2 gives 8,4 repeated.
				cornerRadii[i] = values[i%length];
			}			
		} else if (szCorner.length == 4) {
			final int length = szCorner.length;
			float[] values =    new float[length];
			for (int i = 0; i < length; ++i) {
				values[i] = MOMLMisc.toFloat(szCorner[i]) * screenRatio;
			}
			for (int i = 0; i < 8; ++i) {
				// i / (8 / 4) is i / 2, so a,b,c,d become a,a,b,b,c,c,d,d: each corner uses its
				// value for both axes.
				cornerRadii[i] = values[i/(8/length)];
			}			
		} else if (szCorner.length == 8) {
			for (int i = 0; i < 8; ++i) {
				cornerRadii[i] = MOMLMisc.toFloat(szCorner[i]) * screenRatio;
			}			
		} else {
			cornerRadii = null;
		}
		return cornerRadii;
	}
	
	/**
	 * Builds a PaintDrawable with a vertical two-color gradient on a rounded-rectangle shape. The
	 * default radii leave the two top corners square and round the two bottom ones. A shapeName
	 * starting with "roundRect(" replaces only the top corners; shapeName must not be null.
	 */
	public static Drawable createGradientBackground(int height, final String shapeName, float screenRatio) {
		PaintDrawable rectGradient = new PaintDrawable();
		
		// default
		float[] cornerRadii = new float[] {
				0f, 0f, 0f, 0f,
				40f, 15f, 40f, 15f
			};

		if (shapeName.startsWith("roundRect(")) {
			int start = "roundRect(".length();
			int end   = shapeName.indexOf(')');
			
			if (end > 0) {
				String value = shapeName.substring(start, end);
				float[] tempCornerRadii = parseCornerRadii(value, screenRatio);
				
				if (tempCornerRadii != null && tempCornerRadii.length == 8) {
					// Only indices 0-3 are copied, so "roundRect(10)" at ratio 1 gives
					// 10,10,10,10,40,15,40,15 and the bottom corners keep their defaults.
					System.arraycopy(tempCornerRadii, 0, cornerRadii, 0, 4);					
				}
			}			
		}
		
		rectGradient.setShape(new RoundedCornerShape(cornerRadii));
		// The gradient runs from y 0 to height / 2 and REPEAT tiles it, so a 100 px tall control
		// shows the color ramp twice.
		LinearGradient gradient = new LinearGradient(0, 0, 0, height/2, new int[] {-1593835521, 822083583}, null, Shader.TileMode.REPEAT);
		rectGradient.getPaint().setShader(gradient);
		return rectGradient;
	}
	
	/**
	 * Re-expresses a bitmap or solid-color drawable as a PaintDrawable so that a shape or corner
	 * radii can be applied. A bitmap becomes a clamped BitmapShader, scaled to width x height when
	 * its size differs; a ColorDrawable is sampled to recover its color. Other drawable types come
	 * back unchanged, and non-positive bounds return null.
	 */
	public static Drawable wrapDrawableWithShape(Drawable drawable, float[] cornerRadii, final String shapeName,
			int width, int height, float screenRatio) {
		if (width <= 0 || height <= 0) {
			return null;	// Invalid bounds
		}
		
		PaintDrawable paintDrawable = null;
		if (drawable instanceof BitmapDrawable) {
			paintDrawable = new PaintDrawable();
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			
			if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
				Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
				paintDrawable.getPaint().setShader(new BitmapShader(scaleBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			} else {
				paintDrawable.getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			}
		} else if (drawable instanceof ColorDrawable) {
			// The ColorDrawable is drawn into a 1x1 bitmap and that pixel is read back as the
			// color; its bounds are saved first and restored afterwards so the caller's sizing of
			// the drawable is unaffected.
			final int x = 0, y = 0;
			Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			Rect bounds = new Rect();
			Canvas canvas = new Canvas(bitmap);
			bounds.set(drawable.getBounds());
			drawable.setBounds(x, y, x + 1, y + 1);
			drawable.draw(canvas);
			int color = bitmap.getPixel(0, 0); 
			drawable.setBounds(bounds);
			paintDrawable = new PaintDrawable(color);
		}
		
		if (paintDrawable != null) {
			// A shape name that createShape recognizes wins; otherwise the given radii round a
			// plain rectangle with bounds set to the target size.
			Shape shape = createShape(shapeName, width, height, screenRatio);
			if (shape == null) {
				paintDrawable.setBounds(0, 0, width, height);
				paintDrawable.setCornerRadii(cornerRadii);
			} else {
				paintDrawable.setShape(shape);
			}
			return paintDrawable;
		}
		
		return drawable;
	}
	
	/**
	 * Builds a gradient PaintDrawable from a spec string. Direction keywords choose the endpoints,
	 * every '|'-separated token that is a color becomes a stop, and the stops are evenly spaced
	 * because no positions are passed. A "shape" option inside the spec overrides shapeName, which
	 * in turn overrides cornerRadii.
	 */
	public static Drawable createLinearGradientDrawable(final String gradient, final String shapeName, 
			float[] cornerRadii, int width, int height, float screenRatio) {
		int[] gPoints = getGradientEndpoints(gradient, width, height);

		int[] colors = parseColorStops(gradient);
		Shape shape = createShapeFromSpec(gradient, width, height, screenRatio);
        PaintDrawable gradientDrawable = new PaintDrawable(); 	        
        // The endpoints span the full width or height, so a single ramp covers the drawable and
        // REPEAT only affects pixels beyond them.
        LinearGradient grad = new LinearGradient(gPoints[0], gPoints[1], gPoints [2], gPoints[3], colors, null, Shader.TileMode.REPEAT);
        gradientDrawable.getPaint().setShader(grad);
        if (shape != null) {
        	gradientDrawable.setShape(shape);
        } else {
        	Shape shapeObject = createShape(shapeName, width, height, screenRatio);
			if (shapeObject != null) {
				gradientDrawable.setShape(shapeObject);
			} else {
				gradientDrawable.setCornerRadii(cornerRadii);
			}
        }

        return gradientDrawable;
	}

	/**
	 * Builds an image-filled PaintDrawable from a fill spec. After the first six characters are
	 * dropped, the rest is split on '|': the image name is the first part, or the second when the
	 * first contains "shape", and all parts go to applyColorFilters. The name "stripe" uses a
	 * bundled pattern instead. The image is decoded, filtered, scaled to width x height and used
	 * as a clamped shader. The shape then comes from the spec, shapeName or cornerRadii, in that
	 * order.
	 */
	public static Drawable createImageDrawable(MOMLContext context, String fill,
			String path, String shapeName, float[] cornerRadii, int width, int height, float screenRatio) {
		
		PaintDrawable drawable = null;
		Bitmap source = null;
		Bitmap filterBitmap = null;
		Shape shapeObject = null;
		
		if (fill != null) {
			/* Skip the 6-character fill prefix */
			fill = fill.substring(6, fill.length());
			String imageName = "";
			String[] filterValues = null;
			if (fill.contains("|")) {
				filterValues = fill.split("\\|");
				if (filterValues[0].contains("shape")) {
					imageName = filterValues[1];
				} else {
					imageName = filterValues[0];
				}
			} else {
				imageName = fill;
			}
			
			if (imageName.equals("stripe")) {				
				drawable = (PaintDrawable) createStripedDrawable(context.getMomlView().getContext(), width, height);
			} else {
				InputStream stream = context.getResourceManager().getResource(MOMLMisc.buildPath(path, imageName));
				if (stream == null) {
					// drawable is still null here, so an image the resource manager cannot open
					// makes the whole method return null.
					return drawable;
				}
				
				source = BitmapFactory.decodeStream(stream);
				try {
					stream.close();
				} catch (IOException e) {
				}
				// filterValues is null when fill had no '|', so no filter applies and the original
				// decoded bitmap is scaled.
				filterBitmap = MomlFrameworkUtils.applyColorFilters(filterValues, source);
				Bitmap bitmap = null;
				if (filterBitmap == null) {
					bitmap = Bitmap.createScaledBitmap(source, width, height, true);		
				} else {
					bitmap = Bitmap.createScaledBitmap(filterBitmap, width, height, true);
				}
				
				drawable = new PaintDrawable();
				drawable.getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			}
			
			shapeObject = createShapeFromSpec(fill, width, height, screenRatio);
			if (shapeObject != null) {
				drawable.setShape(shapeObject);
			} else {
				shapeObject = createShape(shapeName, width, height, screenRatio);
				if (shapeObject != null) {
					drawable.setShape(shapeObject);
				} else {
					drawable.setCornerRadii(cornerRadii);
				}
			}
		}
		return drawable;
	}	
	
	/**
	 * Fills the drawable with one fixed color and picks the outline the same way as the other
	 * builders: a shape that createShape recognizes, otherwise the given corner radii.
	 */
	public static Drawable createShadowDrawable(float[] cornerRadii, final String shapeName, 
			int width, int height, float screenRatio) {
		PaintDrawable shadowDrawable = new PaintDrawable(Color.parseColor("#50696969"));
		Shape shape = createShape(shapeName, width, height, screenRatio);
		if (shape == null) {
			shadowDrawable.setCornerRadii(cornerRadii);
		} else {
			shadowDrawable.setShape(shape);
		}
		return shadowDrawable;
	}
	
	/**
	 * Builds an anti-aliased, stroke-only PaintDrawable in which params[0] is the stroke color and
	 * params[1] the stroke width. Returns null when params is null. For "rect" no custom shape is
	 * built; for other names createShape is tried, and cornerRadii are used when it yields
	 * nothing. shapeName must not be null.
	 */
	public static Drawable createBorderDrawable(int[] params, final String shapeName, float[] cornerRadii, 
			int width, int height, float screenRatio) {
		Shape shape = null;
		PaintDrawable borderDrawable = null;
		if (params != null) {
			if (!shapeName.equals("rect")) {
				shape = createShape(shapeName, width, height, screenRatio);
			}
				borderDrawable = new PaintDrawable();
				borderDrawable.getPaint().setAntiAlias(true);
				borderDrawable.getPaint().setColor(params[0]);
				borderDrawable.getPaint().setStyle(Paint.Style.STROKE);
				borderDrawable.getPaint().setStrokeWidth(params[1]);
			if (shape == null && cornerRadii != null) {
				borderDrawable.setCornerRadii(cornerRadii);
			} else {
				// Reached with a null shape when cornerRadii is also null; a PaintDrawable without
				// a shape draws its plain bounds rectangle.
				borderDrawable.setShape(shape);
			}
		}
		return borderDrawable;
	}
	
	/**
	 * Builds a closed arrow outline for the exact names leftArrow, rightArrow or arrow, upArrow
	 * and downArrow; any other name gives null. The head is half the shorter side long and the
	 * shaft is inset by 20% of the cross dimension on each side. Example rightArrow at 200x100:
	 * head length 50, tip at (200, 50), head base at x 150, shaft from y 20 to y 80.
	 */
	private static Shape createArrowShape(final String shapeName, int width, int height) {
		Path path = new Path();
		Shape shape = null;
		float startX = 0;
		float startY = 0;
		if (shapeName.equals("leftArrow")) {
			float headLength = Math.min(height / 2, width / 2);
			float shaftInset = height * 0.2f;
			path.moveTo(startX, startY + height / 2);
			path.lineTo(startX + headLength, startY + height);
			path.lineTo(startX + headLength, startY + height - shaftInset);
			path.lineTo(startX + width, startY + height - shaftInset);
			path.lineTo(startX + width, startY + shaftInset);
			path.lineTo(startX + headLength, startY + shaftInset);
			path.lineTo(startX + headLength, startY);
			path.lineTo(startX, startY + height / 2);
			shape = new PathShape(path, width, height);
		}
		else if (shapeName.equals("rightArrow") || shapeName.equals("arrow")) {
			float headLength = Math.min(height / 2, width / 2);
			float shaftInset = height * 0.2f;
			path.moveTo(startX + width, startY + height / 2);
			path.lineTo(startX + width - headLength, startY + height);
			path.lineTo(startX + width - headLength, startY + height - shaftInset);
			path.lineTo(startX, startY + height - shaftInset);
			path.lineTo(startX, startY + shaftInset);
			path.lineTo(startX + width - headLength, startY + shaftInset);
			path.lineTo(startX + width - headLength, startY);
			path.lineTo(startX + width, startY + height / 2);
			shape = new PathShape(path, width, height);
		} else if (shapeName.equals("upArrow")) {
			float headLength = Math.min(height / 2, width / 2);
			float shaftInset = width * 0.2f;
			path.moveTo(startX + width / 2, startY);
			path.lineTo(startX + width, startY + headLength);
			path.lineTo(startX + width - shaftInset, startY + headLength);
			path.lineTo(startX + width - shaftInset, startY + height);
			path.lineTo(startX + shaftInset, startY + height);
			path.lineTo(startX + shaftInset, startY + headLength);
			path.lineTo(startX, startY + headLength);
			path.lineTo(startX + width / 2, startY);
			shape = new PathShape(path, width, height);
		} else if (shapeName.equals("downArrow")) {
			float headLength = Math.min(height / 2, width / 2);
			float shaftInset = width * 0.2f;
			path.moveTo(startX + width / 2, startY + height);
			path.lineTo(startX + width, startY + height - headLength);
			path.lineTo(startX + width - shaftInset, startY + height - headLength);
			path.lineTo(startX + width - shaftInset, startY);
			path.lineTo(startX + shaftInset, startY);
			path.lineTo(startX + shaftInset, startY + height - headLength);
			path.lineTo(startX, startY + height - headLength);
			path.lineTo(startX + width / 2, startY + height);
			shape = new PathShape(path, width, height);
		}
		return shape;
	}

	/**
	 * Shape factory shared by all drawable builders; null or unrecognized names give null so
	 * callers can fall back to corner radii. oval fills the bounds, circle and square are centered
	 * with the shorter side as size, names containing arrow, house or triangle go to their
	 * helpers, and roundRect(...) and polygon(...) parse their parameters.
	 */
	private static Shape createShape(final String shapeName, int width, int height, float screenRatio) {
		Shape shape = null;
		if (shapeName != null) {
			final String strShape = shapeName.toLowerCase(Locale.US);
			if (strShape.equals("oval")) {
				shape = new OvalShape();
			} else if (strShape.equals("circle")) {
				Path path = new Path();
				// Integer halves: a 101x60 area gives radius 30 centered at (50, 30).
				int size = Math.min(width, height) / 2;
				path.addCircle(width / 2, height / 2, size, Path.Direction.CW);
				shape = new PathShape(path, width, height);
			} else if (strShape.equals("square")) {
				Path path = new Path();
				int size = Math.min(width, height);
				// For 200x100 the square side is 100, placed from (50, 0) to (150, 100).
				path.addRect((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2, Path.Direction.CW);
				shape = new PathShape(path, width, height);
			} else if (strShape.contains("arrow")) {
				shape = createArrowShape(shapeName, width, height);
			} else if (strShape.contains("house")) {
				shape = createHouseShape(shapeName, width, height);
			} else if (strShape.contains("triangle")) {
				shape = createTriangleShape(shapeName, width, height);
			} else if (shapeName.startsWith("roundRect(")) {
				int start = "roundRect(".length();
				int end   = shapeName.indexOf(')');
				if (end > 0) {
					final String value = shapeName.substring(start, end);
					shape = createRoundRectShape(value, screenRatio);
				}
			} else if (shapeName.startsWith("polygon")) {
				int start = shapeName.indexOf('(');
				int end = shapeName.indexOf(')');
				// Needs an opening parenthesis after the first character and a closing one after
				// it; otherwise no shape is built.
				if (start > 0 && end > 0 && start < end) {
					final String strPoint = shapeName.substring(start+1, end);
					String[] szPoint = strPoint.split(",");
					final int length = szPoint.length;
					// Requires an even count of at least four numbers, i.e. two or more x,y
					// points.
					if (length % 2 == 0 && length >= 4) {
						Path path = new Path();
						float[] x = new float[length];
						float[] y = new float[length];
						/* Points are given as percentages of width and height */
						for (int i = 0; i < length/2; ++i) {
							x[i] = MOMLMisc.toFloat(szPoint[((i<<1))]);
							y[i] = MOMLMisc.toFloat(szPoint[((i<<1)+1)]);
							// Coordinates are percentages of the bounds:
							// "polygon(0,0,100,0,50,100)" on 200x100 gives (0,0), (200,0) and
							// (100,100).
							float _x = 0 + x[i] * width / 100;
							float _y = 0 + y[i] * height / 100;
							if (i == 0) {
								path.moveTo(_x, _y); // used for first point
							} else {
								path.lineTo(_x, _y);
							}
						}
						// Returns to the first point so the outline is closed.
						path.lineTo(0 + MOMLMisc.toFloat(szPoint[0]) * width / 100, 0 + MOMLMisc.toFloat(szPoint[1]) * height / 100);
						shape = new PathShape(path, width, height);
					}
				}
			}
		}
		return shape;
	}
	
	/**
	 * Wraps parseCornerRadii in a RoundRectShape without an inner cutout; an unsupported count of
	 * radii gives null.
	 */
	private static Shape createRoundRectShape(final String radiiSpec, float screenRatio) {
		float[] cornerRadii = parseCornerRadii(radiiSpec, screenRatio);
		Shape shape = null;
		if (cornerRadii != null) {
			shape = new RoundRectShape(cornerRadii, null, null);
		}
		return shape;
	}
	
	/**
	 * Builds a five-sided outline pointing toward the named side for the exact names leftHouse,
	 * rightHouse, upHouse or house, and downHouse; any other name gives null. The point takes a
	 * quarter of the extent: upHouse at 100x80 has its apex at (50, 0) and its shoulders at y 20.
	 */
	private static Shape createHouseShape(final String shapeName, int width, int height) {
		Path path = new Path();
		PathShape pathShape = null;
		
		if (shapeName.equals("leftHouse")) {
			path.moveTo(width / 4, 0);
			path.lineTo(0, height / 2);
			path.lineTo(width / 4, height);
			path.lineTo(width, height);
			path.lineTo(width, 0);
			pathShape = new PathShape(path, width, height);
		} else if (shapeName.equals("rightHouse")) {
			// No moveTo precedes this branch, so the contour starts at the Path's default origin
			// (0, 0).
			path.lineTo(width * 0.75f, 0);
			path.lineTo(width, height / 2);
			path.lineTo(width * 0.75f, height);
			path.lineTo(0, height);
			path.lineTo(0, 0);
			pathShape = new PathShape(path, width, height);
		} else if (shapeName.equals("upHouse") || shapeName.equals("house")) {
			path.moveTo(width / 2, 0);
			path.lineTo(width, height / 4);
			path.lineTo(width, height);
			path.lineTo(0, height);
			path.lineTo(0, height / 4);
			path.lineTo(width / 2, 0);
			pathShape = new PathShape(path, width, height);
		} else if( shapeName.equals("downHouse")){
			path.lineTo(width, 0);
			path.lineTo(width, height * 0.75f);
			path.lineTo(width / 2, height);
			path.lineTo(0, height * 0.75f);
			path.lineTo(0, 0);
			pathShape = new PathShape(path, width, height);
		}
		return pathShape;
	}
	
	/**
	 * Looks for a "shape" option after the first ':' in the spec, or in the whole spec when there
	 * is no ':', via MOMLMisc.getOptionValue, and builds it with createShape; no such option gives
	 * null.
	 */
	private static Shape createShapeFromSpec(final String spec, int width, int height, float screenRatio) {
		String option = spec;
		int sep = spec.indexOf(':');
		if (sep >= 0) {
			option = spec.substring(sep + 1);
		}
		final String shapeName = MOMLMisc.getOptionValue(option, "shape", null);
		if (shapeName != null) {
			return createShape(shapeName, width, height, screenRatio);
		}
		return null;
	}
	
	/**
	 * Only affects a ShapeDrawable that has no shape yet, so an existing shape is kept; an
	 * unrecognized name sets null again and nothing changes.
	 */
	public static void applyShapeIfMissing(Drawable drawable, final String shapeName, int width, int height, float screenRatio) {
		if (drawable instanceof ShapeDrawable) {
			final ShapeDrawable shapeDrawable = (ShapeDrawable)drawable;
			if (shapeDrawable.getShape() == null) {
				shapeDrawable.setShape(createShape(shapeName, width, height, screenRatio));
			}
		}
	}
	
	/**
	 * Corner radii go only onto a PaintDrawable with no shape, so a shape set by the builders
	 * above is not replaced by rounding.
	 */
	public static void applyCornerRadiiIfMissing(Drawable drawable, float[] cornerRadii) {
		if (drawable instanceof PaintDrawable) {
			final PaintDrawable paintDrawable = (PaintDrawable) drawable;
			if (paintDrawable.getShape() == null) {
				paintDrawable.setCornerRadii(cornerRadii);
			}
		}
	}
	
	/**
	 * Loads the bundled pattern image from assets and uses it as a clamped shader. The bitmap is
	 * stretched to exactly width x height only when it is smaller in either dimension; a larger
	 * image keeps its own size and only its top-left part shows.
	 */
	private static Drawable createStripedDrawable(Context context, int width, int height) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = context.getAssets().open("org_fenmevex_moml_framework/button/bg_pattern.png");
		} catch (IOException e) {
		}
		bitmap = BitmapFactory.decodeStream(in);
		try {
			in.close();
		} catch (IOException e) {
		}
		if (bitmap.getWidth() < width || bitmap.getHeight() < height) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
		}
		PaintDrawable drawable = new PaintDrawable();
		drawable.getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		return drawable;
	}
	
	/**
	 * Sets an emboss or blur MaskFilter on the Paint of a BitmapDrawable or PaintDrawable. Unknown
	 * filter names, null arguments and other drawable types leave everything unchanged.
	 */
	public static void applyMaskFilter(String filterType, Drawable drawable) {
		if (filterType != null && drawable != null) {
			MaskFilter maskFilter = null;
			if (filterType.equals("emboss")) {
				float[] lights = { 2f, 2f, 2f };
				float specular = 0.7f;
				float blur = 1.0f;
				float min = 1.5f;
				// By the EmbossMaskFilter constructor order the values are direction (2,2,2),
				// ambient 0.7, specular 1.0 and blur radius 1.5, whatever the local names say.
				maskFilter = new EmbossMaskFilter(lights, specular, blur, min);
			} else if (filterType.equals("blur")) {
				float radius = 20f;
				maskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
			} else {
				return;
			}
			
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				bitmapDrawable.getPaint().setMaskFilter(maskFilter);
			} else if (drawable instanceof PaintDrawable) {
				final PaintDrawable paintDrawable = (PaintDrawable) drawable;
				paintDrawable.getPaint().setMaskFilter(maskFilter);
			}
		}
	}
	
	/**
	 * Builds a triangle pointing toward the named side for the exact names leftTriangle,
	 * rightTriangle, upTriangle or triangle, and downTriangle; any other name gives null. Example
	 * upTriangle at 100x80: apex (50, 0) and base corners (100, 80) and (0, 80).
	 */
	private static Shape createTriangleShape(final String shapeName, int width, int height) {
		Path path = new Path();
		PathShape pathShape = null;
		final int startX = 0;
		final int startY = 0;
		
		if (shapeName.equals("leftTriangle")) {
			path.moveTo(startX + width, startY);
			path.lineTo(startX, startY + height / 2);
			path.lineTo(startX + width, startY + height);
			path.lineTo(startX + width, startY);
			pathShape = new PathShape(path, width, height);
		} else if (shapeName.equals("rightTriangle")) {
			// No moveTo here, so the contour starts at (0, 0), the top-left corner that these
			// triangles need.
			path.lineTo(startX + width, startY + height / 2);
			path.lineTo(startX, startY + height);
			path.lineTo(startX, startY);
			pathShape = new PathShape(path, width, height);
		} else if (shapeName.equals("upTriangle") || shapeName.equals("triangle")) {
			path.moveTo(startX + width / 2, startY);
			path.lineTo(startX + width, startY + height);
			path.lineTo(startX, startY + height);
			path.lineTo(startX + width / 2, startY);
			pathShape = new PathShape(path, width, height);
		} else if (shapeName.equals("downTriangle")) {
			path.lineTo(startX + width, startY);
			path.lineTo(startX + width / 2, startY + height);
			path.lineTo(startX, startY);
			pathShape = new PathShape(path, width, height);
		}
		
		return pathShape;
	}
	
	/**
	 * Produces a single-color PaintDrawable. fill is split on ':'; if the second part holds '|'
	 * its pieces are scanned, otherwise the ':' parts themselves, and the first token that
	 * MOMLColor accepts is used. Example "color:#ff0000|shape" gives pieces "#ff0000" and "shape",
	 * so #ff0000 is chosen. Null fill, no second part, or no color returns null.
	 */
	public static Drawable createColorGradientDrawable(final String fill, final String shapeName, float[] cornerRadii, 
			int width, int height, float screenRatio) {
		if (fill == null) return null;
		String[] szColor = fill.trim().split(":");
		if (szColor.length < 2) return null;

		if(szColor[1].contains("|")) {
			szColor = szColor[1].split("\\|");
		}
		
		PaintDrawable colorDrawable = null;	
		for (int i = 0; i < szColor.length; ++i) {
			if (MOMLColor.isColor(szColor[i])) {
				colorDrawable = new PaintDrawable(MOMLColor.parseColor(szColor[i]));
				break;
			}
		}
		if (colorDrawable == null) return null;

		Shape shape = createShapeFromSpec(fill, width, height, screenRatio);
		if (shape != null) {
			colorDrawable.setShape(shape);
		} else {
			Shape shapeObject = createShape(shapeName, width, height, screenRatio);
			if (shapeObject != null) {
				colorDrawable.setShape(shapeObject);
			} else {
				colorDrawable.setCornerRadii(cornerRadii);
			}						
		}
		return colorDrawable;
	}
	
	/**
	 * Returns x0, y0, x1, y1 for a LinearGradient; entries not set stay 0. tb runs downward, bt
	 * upward, lr rightward, rl leftward, and the four corner codes run diagonally, e.g. lbrt on
	 * 200x100 gives (0, 100, 200, 0). Codes are tested in this order and the first match wins; no
	 * match means top to bottom.
	 */
	private static int[] getGradientEndpoints(final String gradient, int width, int height) {
		int[] result = null;
		if (MOMLMisc.containsOption(gradient, "tb")) {
			result = new int[4];
			result[3] = height;
		} else if (MOMLMisc.containsOption(gradient, "bt")) {
			result = new int[4];
			result[1] = height;
		} else if (MOMLMisc.containsOption(gradient, "lr")) {
			result = new int[4];
			result[2] = width;
		} else if (MOMLMisc.containsOption(gradient, "rl")) {
			result = new int[4];
			result[0] = width;
		} else if (MOMLMisc.containsOption(gradient, "ltrb")) {
			result = new int[4];
			result[2] = width;
			result[3] = height;
		} else if (MOMLMisc.containsOption(gradient, "lbrt")) {
			result = new int[4];
			result[1] = height;
			result[2] = width;
		} else if (MOMLMisc.containsOption(gradient, "rtlb")) {
			result = new int[4];
			result[0] = width;
			result[3] = height;
		} else if (MOMLMisc.containsOption(gradient, "rblt")) {
			result = new int[4];
			result[0] = width;
			result[1] = height;
		} else { 
			result = new int[4];
			result[3] = height;
		} 
		return result;
	}
	
	/**
	 * Collects every '|'-separated token that MOMLColor accepts, in order, as gradient stops. When
	 * none is found it returns two stops, half-transparent white then fully transparent.
	 */
	private static int[] parseColorStops(final String gradient) {
		int[] color = new int[] {
				Color.argb(127, 255, 255, 255),
				0
			};
		
		String[] szColor = gradient.trim().split("\\|");
		if (szColor == null || szColor.length == 0) {
			return color;
		}
		
		final int length = szColor.length;
		int count = 0;
		int[] tempColor = new int[length];
		for (int i = 0; i < tempColor.length; ++i) {
			String item = szColor[i];
			if (MOMLColor.isColor(item)) {
				tempColor[count++] = MOMLColor.parseColor(item);
			}
		}
		if (count == 0) {
			return color;
		}
		int[] result = new int[count];
		System.arraycopy(tempColor, 0, result, 0, count);
		
		return result;
	}
	
	private static float parseFloatValue(String length) {
		return Float.parseFloat(length);
	}
	
	/**
	 * Maps each channel linearly into 70..120 by where it lies between the color's smallest and
	 * largest channel, keeping alpha. (255,0,0) gives (120,70,70) and (200,100,150) gives
	 * (120,70,95); a gray input, with all channels equal, becomes (70,70,70).
	 */
	public static int desaturateColor(int color) {
		final int _min = 70;
		final int _del = 50;
		int desaturate_r = _min;
		int desaturate_g = _min;
		int desaturate_b = _min;
		
		int alpha = Color.alpha(color);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		
		int min = Math.min(Math.min(r, g), b);
		int max = Math.max(Math.max(r, g), b);
		
		if (max - min > 0) {
			desaturate_r = _min + _del * (r - min) / (max - min);
			desaturate_g = _min + _del * (g - min) / (max - min);
			desaturate_b = _min + _del * (b - min) / (max - min);
		}
		
		return Color.argb(alpha, desaturate_r, desaturate_g, desaturate_b);
	}
	
	/*****************************************************************************
	 * DBSupport
	*****************************************************************************/	
	public static String getDocumentId(Uri documentUri) {
		// Accepts URIs whose path begins with a "document" segment and returns the segment after
		// it, so a path /document/abc gives "abc"; anything else throws IllegalArgumentException.
		// isDocumentUri applies the same test without throwing.
		final List<String> paths = documentUri.getPathSegments();
		if (paths.size() < 2) {
			// Not a document, require at least content://authority/document/doc-id
			throw new IllegalArgumentException("Not a document: " + documentUri);
		}
		if (!"document".equals(paths.get(0))) {
			// Not a document, require at least content://authority/document/doc-id
			throw new IllegalArgumentException("Not a document: " + documentUri);
		}
		return paths.get(1);
	}
	
	/**
	 * Returns the first '|'-separated token with a space appended, ready for SQL concatenation:
	 * "id|INTEGER|PK" gives "id ". StringTokenizer skips empty tokens, and an input with no tokens
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static String getFirstField(String fields) {
		
		// | 기준으로 Token 나누기
		StringTokenizer st = new StringTokenizer(fields, "|");
		
		// 필드 갯수 만큼 배열 생성
		String[] field = new String[st.countTokens()];
		
		// Token 카운트
		int i = 0;
		
		while(st.hasMoreTokens()) {
			
		    field[i] = st.nextToken() + " ";
		    
		    // 카운트 증가
		    i++;
		}
		
		return field[0];
		
		
	}
	
	/**
	 * Same tokenizing as getFirstField but returns the second token, "INTEGER " for
	 * "id|INTEGER|PK"; fewer than two tokens throws ArrayIndexOutOfBoundsException.
	 */
	public static String getSecondField(String fields) {
		
		// | 기준으로 Token 나누기
		StringTokenizer st = new StringTokenizer(fields, "|");
		
		// 필드 갯수 만큼 배열 생성
		String[] field = new String[st.countTokens()];
		
		// Token 카운트
		int i = 0;
		
		while(st.hasMoreTokens()) {
			
		    field[i] = st.nextToken() + " ";
		    
		    // 카운트 증가
		    i++;
		}
		
		return field[1];
		
		
	}
	
	/**
	 * Returns "PRIMARY KEY " when a token contains "PK " or "PRIMARY KEY"; the appended space
	 * means a token ending in PK matches. Otherwise it returns "" so the result can be appended
	 * unconditionally. The match is case-sensitive, and the input is echoed to standard output.
	 */
	public static String getPrimaryKeyClause(String fields) {
		
		System.out.println(">" + fields);
		
		// | 기준으로 Token 나누기
		StringTokenizer st = new StringTokenizer(fields, "|");
		
		// 필드 갯수 만큼 배열 생성
		String[] field = new String[st.countTokens()];
		
		// Token 카운트
		int i = 0;
		
		while(st.hasMoreTokens()) {
			
		    field[i] = st.nextToken() + " ";
		    
		    // Primary Key가 있을 경우 return
		    if(field[i].contains("PK ") || (field[i].contains("PRIMARY KEY"))) {
		    	
		    	field[i] = "PRIMARY KEY ";
		    	return field[i];
		    }
		    
		    // 카운트 증가
		    i++;
		}
		
		return "";
		
	}
	
	/**
	 * Returns "NOT NULL " when a token contains the phrase in all upper or all lower case, else
	 * ""; mixed case such as "Not Null" is not detected.
	 */
	public static String getNotNullClause(String fields) {
		
		// | 기준으로 Token 나누기
		StringTokenizer st = new StringTokenizer(fields, "|");
		
		// 필드 갯수 만큼 배열 생성
		String[] field = new String[st.countTokens()];
		
		// Token 카운트
		int i = 0;
		
		while(st.hasMoreTokens()) {
			
		    field[i] = st.nextToken() + " ";
		    
		    // NOT NULL이 있을 경우 return
		    if(field[i].contains("NOT NULL") || (field[i].contains("not null"))) {
		    	
		    	field[i] = "NOT NULL ";
		    	return field[i];
		    }
		    
		    // 카운트 증가
		    i++;
		}
		
		return "";
		
	}
	
	/**
	 * Returns every non-empty '|' token with a trailing space; an empty input gives a zero-length
	 * array.
	 */
	public static String[] splitFields(String fields) {
		
		// | 기준으로 Token 나누기
		StringTokenizer st = new StringTokenizer(fields, "|");
		
		// 필드 갯수 만큼 배열 생성
		String[] field = new String[st.countTokens()];
		
		// Token 카운트
		int i = 0;
		
		while(st.hasMoreTokens()) {
			
		    field[i] = st.nextToken() + " ";
		    
		    // 카운트 증가
		    i++;
		}
		
		return field;
		
	}
	
	/**
	 * Joins with ", " and ends with one space, so ["a", "b"] gives "a, b ", which lets callers
	 * append FROM or ")" directly.
	 */
	private static String joinColumns(String[] columns) {
		
		// 컬럼 조합
		StringBuilder sb = new StringBuilder();
		
		for(int i=0; i<columns.length; i++) {
			
			if(i != (columns.length - 1)) {
				sb.append(columns[i] + ", ");
			}
			else {
				sb.append(columns[i] + " ");
			}
		}
		
		return sb.toString();
		
	}
	
	/**
	 * Turns each "name=value" condition into name='value', doubling single quotes inside the
	 * value, and joins them with " and ". The value stops one character before the end, so each
	 * condition needs one trailing character such as the space splitFields appends: "id=5 "
	 * becomes id='5'. A condition without '=' throws from substring.
	 */
	private static String buildWhereClause(String[] conditions) {
		
		// 조건 조합
		StringBuilder sb = new StringBuilder();

		for(int i=0; i<conditions.length; i++) {
			
			// 값 추출
			int index = conditions[i].indexOf("=");
			
			// 조건 조합 
			sb.append(conditions[i].substring(0, index));
			sb.append("=");
			sb.append("'" + conditions[i].substring(index + 1, conditions[i].length() - 1).replace("'", "''") + "'");
			
			if(i != (conditions.length - 1)) {
				sb.append(" and ");
			}
		}
		
		return sb.toString();
		
	}	
	
	/**
	 * Builds CREATE TABLE IF NOT EXISTS name(...) from ColumnDefinition items, appending each
	 * non-null name, type, key and null clause in that order, with commas between columns. Clauses
	 * are concatenated without separators, so each must carry its own trailing space like the
	 * tokens the helpers above return. An empty list gives "name();".
	 */
	public static String buildCreateTable(String tableName, 
				ArrayList columnList) {
		
    	// Query 생성
    	StringBuilder sb = new StringBuilder();
    	sb.append("CREATE TABLE IF NOT EXISTS ");
    	sb.append(tableName);
    	sb.append("(");
    	
    	// Field Count
    	int count = columnList.size();
    	
    	// 필드 정의 생성
    	for(int i=0; i<count; i++) {
    		
    		ColumnDefinition field = (ColumnDefinition)columnList.get(i);
    		
    		String fieldName = field.getNameClause();
    		String fieldType = field.getTypeClause();
    		String primaryKey = field.getKeyClause();
    		String notNull = field.getNullClause();
    		
    		if(fieldName != null) {
    			sb.append(fieldName);
    		}
    		
    		if(fieldType != null) {
    			sb.append(fieldType);
    		}
    		
    		if(primaryKey != null) {
    			sb.append(primaryKey);
    		}
    		
    		if(notNull != null) {
    			sb.append(notNull);
    		}
    		
    		// 마지막 행 제외하고 저장,
	    	if(i != (count - 1)) {
	    		sb.append(",");
	    	}
    		
    	}
    	
    	sb.append(");");
    	
    	return sb.toString();
		
	}
	
	/**
	 * Appends an XML declaration and a DATA element with one self-closing ROW per map, each key
	 * written as an attribute name and its escaped value, in the map's iteration order. Values
	 * must be Strings, and a null value throws in escapeXmlAttribute. The returned text includes
	 * anything the builder held before.
	 */
	public static String buildRowsXml(ArrayList rows, StringBuilder sb) {
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<DATA>");
		for (Map row : (ArrayList<Map>) rows) {
			sb.append("<ROW ");
			for (String key : (Set<String>) row.keySet()) {
				String value = (String) row.get(key);
				sb.append(key).append("=\"").append(escapeXmlAttribute(value)).append('"').append(" ");
			}
			sb.append("/>");
		}
		sb.append("</DATA>");
		return sb.toString();
	}
	
	private static String escapeXmlAttribute(String value) {
		// & is replaced first so the entities added afterwards are not escaped a second time;
		// apostrophes stay as they are because the attributes use double quotes.
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * Builds SELECT cols FROM table, then optional WHERE and ORDER BY clauses. Each loop pass
	 * overwrites the locals, so only the last SelectColumns element counts. Columns [a, b], where
	 * ["id=1 "], orderBy "a" and sortOrder "DESC" give SELECT a, b FROM t WHERE id='1' ORDER BY a
	 * DESC; An empty list leaves columns null and joinColumns throws.
	 */
	public static String buildSelectQuery(String tableName, ArrayList selectList) {
		
		// 초기화
		String[] columns = null;
		String[] where = null;
		String orderBy = null;
		String sortOrder = null;
		
		// 값 추출
    	StringBuilder sb = new StringBuilder();
    	sb.append("SELECT ");
    	
    	// Field Count
    	int count = selectList.size();
    	
    	// 컬럼 조건 추출
    	for(int i=0; i<count; i++) {
    		
    		SelectColumns select = (SelectColumns)selectList.get(i);
    		
    		columns = select.getColumns();
    		where = select.getWhere();
    		orderBy = select.getOrderBy();
    		sortOrder = select.getSortOrder();
    		
    	}
    	
    	// Query 조합
    	sb.append(MomlFrameworkUtils.joinColumns(columns));
    	
    	// 테이블 이름 조합
    	sb.append("FROM " + tableName);
    	
    	// WHERE 추출
    	if(where != null) {
    		sb.append(" WHERE ");
        	sb.append(MomlFrameworkUtils.buildWhereClause(where));
    	}
    	
    	// ORDER BY 추출
    	if(orderBy != null) {
    		sb.append(" ORDER BY ");
    		sb.append(orderBy + " ");
    		sb.append(sortOrder);
    	}
    	
    	sb.append(";");
    	
    	return sb.toString();
		
	}
	
	/**
	 * Builds INSERT INTO table (cols) values (vals); from the last InsertValues in the list.
	 * Values pass through joinColumns as given, so each must already be a SQL literal: columns [a,
	 * b] and values [1, 'x'] give INSERT INTO t (a, b ) values (1, 'x' );
	 */
	public static String buildInsertQuery(String tableName, ArrayList insertList) {
		
		// 초기화
		String[] columns = null;
		String[] values = null;
		
		// 값 추출
    	StringBuilder sb = new StringBuilder();
    	sb.append("INSERT INTO ");
    	sb.append(tableName + " (");
    	
    	// Field Count
    	int count = insertList.size();
		
    	// 컬럼, 값 추출
    	for(int i=0; i<count; i++) {
    		
    		InsertValues insert = (InsertValues)insertList.get(i);
    		
    		columns = insert.getColumns();
    		values = insert.getValues();
    		
    	}
    	
    	// INSERT Query 조합
    	sb.append(MomlFrameworkUtils.joinColumns(columns));
    	
       	// VALUES Query 조합
       	sb.append(") values (");
       	sb.append(MomlFrameworkUtils.joinColumns(values));
		sb.append(");");
		
		return sb.toString();
		
	}
	
	/**
	 * Builds UPDATE table SET c1=v1, c2=v2 with an optional WHERE from the last UpdateValues
	 * entry, pairing columns and values by index, so values must be at least as long as columns.
	 * SET values are inserted as given, while WHERE values are quoted by buildWhereClause.
	 */
	public static String buildUpdateQuery(String tableName, ArrayList updateList) {
		
		// 초기화
		String[] columns = null;
		String[] values = null;
		String[] where = null;
		
		// Query 생성
    	StringBuilder sb = new StringBuilder();
    	sb.append("UPDATE " + tableName);
    	sb.append(" SET ");
    	
    	// Count
    	int count = updateList.size();
    	
    	// 컬럼, 값 추출
    	for(int i=0; i<count; i++) {
    		
    		UpdateValues update = (UpdateValues)updateList.get(i);
    		
    		columns = update.getColumns();
    		values = update.getValues();
    		where = update.getWhere();
    		
    	}
    	
    	// Query 조합
    	for(int i=0; i<columns.length; i++) {
    		// Example: columns [a, b] and values [1, 'x'] produce a=1, 'x' becoming a=1, b='x'.
    		sb.append(columns[i] + "=" + values[i]);
    		
    		if(i != (columns.length - 1)) {
    			sb.append(", ");
    		}
    	}

    	// WHERE 추출
    	if(where != null) {
    		sb.append(" WHERE ");
        	sb.append(MomlFrameworkUtils.buildWhereClause(where));
    	}
    	
    	sb.append(";");
    	
    	return sb.toString();
		
	}
	
	/**
	 * Builds DELETE FROM table with the conditions of the last DeleteCondition. When the list is
	 * empty or the conditions are null the result is DELETE FROM table; which removes every row.
	 */
	public static String buildDeleteQuery(String tableName, ArrayList deleteList) {

		// 초기화
		String[] where = null;
		
		// Query 생성
    	StringBuilder sb = new StringBuilder();
    	sb.append("DELETE ");
    	
    	// Count
    	int count = deleteList.size();
    	
    	// WHERE절 추출
    	for(int i=0; i<count; i++) {
    		
    		DeleteCondition delete = (DeleteCondition)deleteList.get(i);
    		
    		where = delete.getWhere();
    		
    	}
    	
    	sb.append("FROM " + tableName);
    	
    	// Query 조합
    	if(where != null) {
    		sb.append(" ");
    		sb.append("WHERE ");
        	sb.append(MomlFrameworkUtils.buildWhereClause(where));
    		sb.append(";");
    	}
    	else {
    		sb.append(";");
    	}
    	
    	return sb.toString();
		
	}
	
	
	/*****************************************************************************
	* Media support
	*****************************************************************************/	
	public static String buildMediaListXml(ArrayList mediaList) {
        // Serializes a list of String arrays into MOML / MEDIALIST / MEDIA elements, writing the
        // first two MediaField constants as child tags whose text comes from the array slot at the
        // ordinal of the constant named like the tag. Returns null for a null or empty list. Any
        // serializer exception is swallowed and whatever text was written so far is returned.
        XmlSerializer xmlSerializerObj = Xml.newSerializer();
        StringWriter strWObj = null;
        int mediaCount = 0;
        
        String[] mediaInfo = null;
        String tagName; 
        
        if (mediaList == null)
                return null;
        
        mediaCount = mediaList.size();
        
        if (mediaCount == 0)
                return null;
        
        try {
                strWObj = new StringWriter();
                xmlSerializerObj.setOutput(strWObj);
                
                xmlSerializerObj.startDocument("UTF-8", true);
                 
                xmlSerializerObj.startTag(null, "MOML");
                xmlSerializerObj.startTag(null, "MEDIALIST");

                for (int i = 0; i < mediaCount; i++) {

                        mediaInfo = (String [])mediaList.get(i);
                        xmlSerializerObj.startTag(null, "MEDIA");
                        
                        for (int j = 0; j < 2; j++) {
                                tagName = MediaField.values()[j].getTagName();
                                // valueOf needs the tag name to equal a constant's name exactly;
                                // otherwise IllegalArgumentException is thrown, caught below, and
                                // the XML ends where it stopped.
                                int index = MediaField.valueOf(tagName).ordinal();
                                
                                xmlSerializerObj.startTag(null, tagName);
                                xmlSerializerObj.text(mediaInfo[index]);
                                xmlSerializerObj.endTag(null, tagName);
                        }
                        xmlSerializerObj.endTag(null, "MEDIA");
                }
                
                xmlSerializerObj.endTag(null, "MEDIALIST");
                xmlSerializerObj.endTag(null, "MOML");

                xmlSerializerObj.endDocument();

                xmlSerializerObj.flush();
        }
        catch(Exception x) {
        }
        
        return strWObj.toString(); 
	}
	
 
	/*****************************************************************************
	* Date/Time support
	*****************************************************************************/
	public static String formatYearMonth(Calendar cal) {
		// Calendar.MONTH is zero-based, so a month index of 2 is printed as 3; year and month are
		// placed in a fixed localized pattern.
		return String.format("%1$s년 %2$s월", Integer.toString(cal.get(Calendar.YEAR)), 
				Integer.toString(cal.get(Calendar.MONTH ) + 1));
	}

	public static int getYear(Calendar cal) {
		return cal.get(Calendar.YEAR);
	}

	public static int getMonth(Calendar cal) {
		// Converts the zero-based Calendar month to the range 1..12.
		return cal.get(Calendar.MONTH) + 1;
	}

	public static int getWeekdayIndex(Calendar cal) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this gives 0..6 with Sunday as
		// 0, the indices getWeekdayColor expects.
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * Counts the days left in the week from the weekday shifted by offset, returning 0 instead of
	 * 7. With offset 0: Tuesday (3) gives 7 - 2 = 5, Saturday (7) gives 1, and Sunday (1) gives 7,
	 * which becomes 0.
	 */
	public static int getRemainingDaysOfWeek(Calendar cal, int offset) {
		int days = 7 - (cal.get(Calendar.DAY_OF_WEEK) + offset - 1) % 7;
		return days == 7 ? 0 : days;
	}

	/**
	 * A copy is moved to day 1, advanced one month and stepped back one day, landing on the last
	 * day of the original month, whose day number is the month length, e.g. 29 for a leap-year
	 * February. Working on a clone leaves the caller's Calendar unchanged.
	 */
	public static int getDaysInMonth(Calendar cal) {
		final int monthToAdd			= 1;
		final int dayToLastDayOfMonth	= -1;

		Calendar cloneCal = (Calendar) cal.clone();
		cloneCal.set(Calendar.DAY_OF_MONTH, 1);
		cloneCal.add(Calendar.MONTH, monthToAdd);
		cloneCal.add(Calendar.DAY_OF_MONTH, dayToLastDayOfMonth);
		
		return cloneCal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Same technique with two months added, giving the length of the following month.
	 */
	public static int getDaysInNextMonth(Calendar cal) {
		final int monthToAdd = 2;
		final int dayToLastDayOfMonth = -1;

		Calendar cloneCal = (Calendar) cal.clone();
		cloneCal.set(Calendar.DAY_OF_MONTH, 1);
		cloneCal.add(Calendar.MONTH, monthToAdd);
		cloneCal.add(Calendar.DAY_OF_MONTH, dayToLastDayOfMonth);

		return cloneCal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Same technique with three months added, giving the length of the month after next.
	 */
	public static int getDaysInMonthPlus2(Calendar cal) {
		final int monthToAdd = 3;
		final int dayToLastDayOfMonth = -1;

		Calendar cloneCal = (Calendar) cal.clone();
		cloneCal.set(Calendar.DAY_OF_MONTH, 1);
		cloneCal.add(Calendar.MONTH, monthToAdd);
		cloneCal.add(Calendar.DAY_OF_MONTH, dayToLastDayOfMonth);

		return cloneCal.get(Calendar.DAY_OF_MONTH);
	}
	
	
	/*****************************************************************************
	* MOML
	*****************************************************************************/	
	public static String getPackagePrefix(final String javaClass) {
		// Drops the last dot-separated segment: "a.b.C" gives "a.b". The loop takes count - 1
		// tokens, each followed by a dot, and the final dot is cut; a name without a dot leaves
		// the builder empty and substring(0, -1) throws.
		StringTokenizer stringTokenizer = new StringTokenizer(javaClass, ".");
		final int count = stringTokenizer.countTokens();
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 1; stringTokenizer.hasMoreTokens() && i < count; ++i) {
			stringBuilder.append(stringTokenizer.nextToken()).append(".");
		}
		final String resultStr = stringBuilder.toString();
		return resultStr.substring(0, resultStr.length() - 1);
	}
	
	public static String removeBackslashes(String text) {
		// The pattern is a single escaped backslash, so every backslash is removed; the
		// case-insensitive flag has no effect on it.
		return Pattern.compile("\\\\", Pattern.CASE_INSENSITIVE).matcher(text).replaceAll("");
	}
	
	/**
	 * Finds references such as "btn1.width" in a layout expression. Braces are removed, arithmetic
	 * operators and parentheses become separators, and each trimmed token ending in .left, .top,
	 * .width, .height, .bottom or .right is collected in order, duplicates included. Example
	 * "{a.left + (b.width*2)}" gives a.left and b.width. The '-' replacement also splits any name
	 * containing a hyphen.
	 */
	public static ArrayList extractLayoutReferences(String expression) {
		ArrayList references = new ArrayList();
		/* Split the expression at operators and parentheses */
		String[] tokens = expression.replace("{", "").replace("}", "").replace("+", "^").replace("-", "^")
				.replace("*", "^").replace("/", "^").replace("%", "^").replace("(", "^").replace(")", "^")
				.split("\\^");
		for (int i = 0; i < tokens.length; ++i) {
			tokens[i] = tokens[i].trim();
		}
		for (int i = 0; i < tokens.length; ++i) {
			// [^\s]+ needs at least one non-space character before the dot, so a bare ".left" is
			// not collected.
			if (Pattern.compile("([^\\s]+(\\.(left|top|width|height|bottom|right))$)").matcher(tokens[i]).matches()) {
				references.add(tokens[i]);
			}
		}
		return references;
	}
	
	private static float mmToInch(float mm) {
		return mm / 25.4f;
	}
	
	private static float parseMmLength(String length, MOMLContext momlContext, int baseOrientation) {
		// Millimetres to pixels at 25.4 mm per inch: 25.4 mm at 160 dpi gives 160.
		return getBaseUnitDpi(momlContext, baseOrientation) * mmToInch(Float.parseFloat(length));
	}
	
	private static float parseInchLength(String length, MOMLContext momlContext, int baseOrientation) {
		// Inches need no conversion: 2 in at 160 dpi gives 320.
		return getBaseUnitDpi(momlContext, baseOrientation) * Float.parseFloat(length);
	}
	
	private static float parsePtLength(String length, MOMLContext momlContext, int baseOrientation) {
		// Points to pixels at 72 points per inch: 36 pt at 320 dpi gives 160.
		return getBaseUnitDpi(momlContext, baseOrientation) * ptToInch(Float.parseFloat(length));
	}


	private static float ptToInch(float pt) {
		return pt / 72.0f;
	}

	/**
	 * Rewrites every number-with-unit inside an expression to its ratio form through
	 * convertUnitsToRatio and keeps the other text, so "30cm+10" keeps "+10" after the converted
	 * number. Matched numbers look like 3, .5 or 2.25; a sign is not part of the match.
	 */
	public static String convertUnitsInText(String text, MOMLUIFrameLayout layout, int baseOrientation) {
		// e.g. abc30cmabc30cmabc30cmabc30cm
		Pattern pattern = Pattern.compile("[0-9]*[.]?[0-9]+cm|[0-9]*[.]?[0-9]+mm|[0-9]*[.]?[0-9]+in|[0-9]*[.]?[0-9]+px|[0-9]*[.]?[0-9]+pt|[0-9]*[.]?[0-9]+sr");
		Matcher matcher = pattern.matcher(text);
		
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			final String value = matcher.group();
			String strReplacement = convertUnitsToRatio(value.trim(), layout, baseOrientation);
			matcher.appendReplacement(sb, strReplacement);
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Converts a length into the parent's ratio units for one axis: physical and px lengths become
	 * pixels and are divided by getParentRatio, while sr is rescaled relative to the smaller
	 * parent ratio. Values shorter than three characters or with unknown suffixes are returned
	 * unchanged. Example: "2in" at 160 dpi, orientation 0 and parent width ratio 2 gives "160.0".
	 */
	public static String convertUnitsToRatio(String value, MOMLUIFrameLayout frameLayout, int baseOrientation) {
		if (value.length() < 3) return value;

		/* The last 2 chars are the unit */
		String value_unit = value.substring(value.length() - 2, value.length());
		String value_length = value.substring(0, value.length() - 2);
		String result = "";
		
		if (value_unit.equals("cm")) {
			result = "" + parseCmLength(value_length, frameLayout.getMomlContext(), baseOrientation)/ getParentRatio(frameLayout, baseOrientation);
		} else if (value_unit.equals("mm")) {
			result = "" + parseMmLength(value_length, frameLayout.getMomlContext(), baseOrientation)/ getParentRatio(frameLayout, baseOrientation);
		} else if (value_unit.equals("in")) {
			result = "" + parseInchLength(value_length, frameLayout.getMomlContext(), baseOrientation)/ getParentRatio(frameLayout, baseOrientation);
		} else if (value_unit.equals("px")) {
			result = "" + parseFloatValue(value_length)/ getParentRatio(frameLayout, baseOrientation);
		} else if (value_unit.equals("pt")) {
			result = "" + parsePtLength(value_length, frameLayout.getMomlContext(), baseOrientation)/ getParentRatio(frameLayout, baseOrientation);
		} else if (value_unit.equals("sr")) {
			// An sr value passes through when its own axis has the smaller ratio, otherwise it is
			// scaled by smaller over larger: on the width axis with width ratio 2 and height ratio
			// 1.5, "4sr" gives 4 * 1.5 / 2 = 3.0. With reSize set both ratios are 1 and the number
			// passes through.
			float fParentWidthRatio		= getParentRatio(frameLayout, 0);   // 0:width_idx
			float fParentHeightRatio	= getParentRatio(frameLayout, 1);   // 1:height_idx
			if (baseOrientation % 2 == 0) {     // width_idx
				if (fParentWidthRatio < fParentHeightRatio) {
					result = value_length;                
				} else {
					result = "" + Float.parseFloat(value_length) * fParentHeightRatio  / fParentWidthRatio;
				} 
			} else {
				if (fParentHeightRatio < fParentWidthRatio) {
					result = value_length;                                
				} else {
					result = "" + Float.parseFloat(value_length) * fParentWidthRatio / fParentHeightRatio;
				}                        
			} 
		} else {
			result = value;
		}
		return result;
	}

	/**
	 * Same test as getDocumentId, returning false where that method throws.
	 */
	public static boolean isDocumentUri(Uri uri) {
		final List<String> paths = uri.getPathSegments();
        return (paths.size() >= 2 && "document".equals(paths.get(0)));
	}
	
	/*****************************************************************************
	* Contacts support
	*****************************************************************************/
	
	public static String buildContactsXml(ContactList contactList) {
        // Serializes a ContactList into DATA / CONTACTLIST / CONTACT elements. ID and NAME are
        // written for every contact, PHOTO, GROUP, MEMO and NICKNAME only when non-empty, and the
        // list sections come from each contact's JSON arrays through the write helpers. Returns
        // null for a null or empty list; serializer exceptions are swallowed and the partial text
        // is kept.
        XmlSerializer xmlSerializerObj = Xml.newSerializer();
        StringWriter strWObj = null;
        int contactCount = 0;
        Contact contactInfo;
        JSONArray retrievedInfo = null;
        
        if (contactList == null)
                return null;
        
        contactCount = contactList.size();
        
        if (contactCount == 0)
                return null;
        
        try {
                strWObj = new StringWriter();
                xmlSerializerObj.setOutput(strWObj);
                
                xmlSerializerObj.startDocument("UTF-8", true);
                 
                xmlSerializerObj.startTag(null, "DATA");
                xmlSerializerObj.startTag(null, "CONTACTLIST");

                for (int i = 0; i < contactCount; i++) {

                        contactInfo = contactList.get(i);
                        xmlSerializerObj.startTag(null, "CONTACT");
                        
                        // id
                        xmlSerializerObj.startTag(null, "ID").text(contactInfo.getId()).endTag(null, "ID");
                        
                        // Name
                        xmlSerializerObj.startTag(null, "NAME").text(contactInfo.getName()).endTag(null, "NAME");
                        
                        // Phone-number
                        retrievedInfo = contactInfo.getPhoneNumbers();
                        // The write helpers receive the tag and attribute names as arguments; each
                        // adds a wrapper with one child per JSON item, except writeOrganizations,
                        // which adds bare company and position elements.
                        MomlFrameworkUtils.writePhoneNumbers(xmlSerializerObj, "PHONENUMBERLIST", 
                        		"PHONENUMBER", "TYPE", "NUMBER", retrievedInfo);
                        
                        // Photo
                        if (!TextUtils.isEmpty(contactInfo.getPhoto())) {
                                xmlSerializerObj.startTag(null, "PHOTO").text(contactInfo.getPhoto()).endTag(null, "PHOTO");
                        }
                        
                        // E-mail List
                        retrievedInfo = contactInfo.getEmails();
                        MomlFrameworkUtils.writeEmails(xmlSerializerObj, "EMAILLIST", 
                        		"EMAIL", "TYPE", "EMAILADDRESS", retrievedInfo);
                        
                        // Group
                        if (!TextUtils.isEmpty(contactInfo.getGroup())) {
                                xmlSerializerObj.startTag(null, "GROUP").text(contactInfo.getGroup()).endTag(null, "GROUP");
                        }
                        
                        // Address
                        retrievedInfo = contactInfo.getAddresses();
                        MomlFrameworkUtils.writeAddresses(xmlSerializerObj, "ADDRESSLIST", "ADDRESS", "TYPE",
                        		"STATE", "CITY", "STREET", "POBOX",
                        		"HOUSE", "POSTALCODE", "COUNTRY", 
                        		retrievedInfo);
                        
                        // Organization 
                        retrievedInfo = contactInfo.getOrganizations();
                        MomlFrameworkUtils.writeOrganizations(xmlSerializerObj, "ORGANIZATION",
                        		"ORGANIZATIONCOMPANY", "ORGANIZATIONPOSITION", retrievedInfo);
                        
                        // Schedule List
                        retrievedInfo = contactInfo.getSchedules();
                        MomlFrameworkUtils.writeSchedules(xmlSerializerObj, "SCHEDULELIST", "SCHEDULE", "TYPE",
                        		"TYPENAME", "DATE", retrievedInfo);
                        
                        // messenger List
                        retrievedInfo = contactInfo.getMessengers();
                        MomlFrameworkUtils.writeMessengers(xmlSerializerObj, "MESSENGERLIST", "MESSENGER", "TYPE",
                        		"CONTENT", retrievedInfo);
                        
                        // Memo
                        if (!TextUtils.isEmpty(contactInfo.getMemo())) {
                                xmlSerializerObj.startTag(null, "MEMO").text(contactInfo.getMemo()).endTag(null, "MEMO");
                        }
                        
                        // NickName
                        if (!TextUtils.isEmpty(contactInfo.getNickname())) {
                                xmlSerializerObj.startTag(null, "NICKNAME").text(contactInfo.getNickname()).endTag(null, "NICKNAME");
                        }
                        
                        // Website List
                        retrievedInfo = contactInfo.getWebsites();
                        MomlFrameworkUtils.writeWebsites(xmlSerializerObj, "WEBSITELIST", 
                        		"WEBSITE", "CONTENT", retrievedInfo);

                        xmlSerializerObj.endTag(null, "CONTACT");
                }
                
                xmlSerializerObj.endTag(null, "CONTACTLIST");
                xmlSerializerObj.endTag(null, "DATA");

                xmlSerializerObj.endDocument();

                xmlSerializerObj.flush();
        }
        catch(Exception x) {
        }
        
        String writerResult = strWObj.toString();
		String strByteEncoding = "";

		try {
			// getBytes uses the platform default charset and the bytes are decoded as UTF-8; on
			// Android the default is UTF-8, so the text comes back unchanged.
			strByteEncoding = new String(writerResult.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		
		return strByteEncoding;
	}
	
    /**
     * Writes a wrapper with one child per JSON object, copying each address_* key that is present
     * and non-null into the attribute named by the matching parameter; these are the keys
     * getPostalAddresses fills, with address_house holding the neighborhood. An empty child tag
     * name or null array writes nothing, and exceptions stop the section silently.
     */
    private static void writeAddresses(XmlSerializer xmlSerializerObj, String addressList, String address, 
    		String type, String state, String city, String street, String poBox, String house, String postalcode, 
    		String country, JSONArray retrievedInfo) {
            
            if (address.equals("") || retrievedInfo == null )
                    return;
            
            try {
                    xmlSerializerObj.startTag(null, addressList);
                    
                    for (int i = 0; i < retrievedInfo.length(); i++) {
                            
                            xmlSerializerObj.startTag(null, address);

                            if (!retrievedInfo.getJSONObject(i).isNull("address_typeName")) {
                                    xmlSerializerObj.attribute(null, type, retrievedInfo.getJSONObject(i).get("address_typeName").toString());
                            }
                            
                            if (!retrievedInfo.getJSONObject(i).isNull("address_state")) {
                                    xmlSerializerObj.attribute(null, state, retrievedInfo.getJSONObject(i).get("address_state").toString());
                            }
                            
                            if (!retrievedInfo.getJSONObject(i).isNull("address_city")) {
                                    xmlSerializerObj.attribute(null, city, retrievedInfo.getJSONObject(i).get("address_city").toString());
                            }
                            
                            if (!retrievedInfo.getJSONObject(i).isNull("address_street")) {
                                    xmlSerializerObj.attribute(null, street, retrievedInfo.getJSONObject(i).get("address_street").toString());
                            }
                            
                            if (!retrievedInfo.getJSONObject(i).isNull("address_poBox")) {
                                    xmlSerializerObj.attribute(null, poBox, retrievedInfo.getJSONObject(i).get("address_poBox").toString());
                            }
                            
                            if (!retrievedInfo.getJSONObject(i).isNull("address_house")) {
                                    xmlSerializerObj.attribute(null, house, retrievedInfo.getJSONObject(i).get("address_house").toString());
                            }
                            
                            if (!retrievedInfo.getJSONObject(i).isNull("address_postalCode")) {
                                    xmlSerializerObj.attribute(null, postalcode, retrievedInfo.getJSONObject(i).get("address_postalCode").toString());
                            }
                            
                            if (!retrievedInfo.getJSONObject(i).isNull("address_country")) {
                                    xmlSerializerObj.attribute(null, country, retrievedInfo.getJSONObject(i).get("address_country").toString());
                            }
                            xmlSerializerObj.endTag(null, address);
                    }
                    xmlSerializerObj.endTag(null, addressList);
            } catch(Exception e) {
            }
            
            return;
     }
	
    /**
     * Same pattern for the email_typeName and email_address keys that getEmails fills; the numeric
     * email_type is not written.
     */
    private static void writeEmails(XmlSerializer xmlSerializerObj, String emailList, String email, String type, 
    		String address, JSONArray retrievedInfo) {
            
            if (email.equals("") || retrievedInfo == null)
                    return;
            
            try {
                    xmlSerializerObj.startTag(null, emailList);
                    
                    for (int i = 0; i < retrievedInfo.length(); i++) {
                            
                            xmlSerializerObj.startTag(null, email);
                            
                            if (!retrievedInfo.getJSONObject(i).isNull("email_typeName")) {
                                    xmlSerializerObj.attribute(null, type, retrievedInfo.getJSONObject(i).get("email_typeName").toString());
                            }
                            
                            if (!retrievedInfo.getJSONObject(i).isNull("email_address")) {
                                    xmlSerializerObj.attribute(null, address, retrievedInfo.getJSONObject(i).get("email_address").toString());
                            }

                            xmlSerializerObj.endTag(null, email);
                    }
                    
                    xmlSerializerObj.endTag(null, emailList);
            } catch(Exception e) {
            }
            
            return;
    }
    
    /**
     * Same pattern for messenger_typeName and messenger_content as produced by getMessengers.
     */
    private static void writeMessengers(XmlSerializer xmlSerializerObj, String messengerList, String messenger,
    		String type, String content, JSONArray retrievedInfo) {
            
            if (messenger.equals("") || retrievedInfo == null) 
                    return;
            
            try {
                    xmlSerializerObj.startTag(null, messengerList);
                    
                    for (int i = 0; i < retrievedInfo.length(); i++) {
                            
                            xmlSerializerObj.startTag(null, messenger);
                            
                            if (!retrievedInfo.getJSONObject(i).isNull("messenger_typeName")) {
                                    xmlSerializerObj.attribute(null, type, retrievedInfo.getJSONObject(i).get("messenger_typeName").toString());
                            }
                            
                            if (!retrievedInfo.getJSONObject(i).isNull("messenger_content")) {
                                    xmlSerializerObj.attribute(null, content, retrievedInfo.getJSONObject(i).get("messenger_content").toString());
                            }

                            xmlSerializerObj.endTag(null, messenger);
                    }
                    
                    xmlSerializerObj.endTag(null, messengerList);
            } catch(Exception e) {
            }
            
            return;
    }
    
    /**
     * Unlike the other writers it adds no wrapper or per-item element: each JSON object becomes a
     * pair of company and position elements inside the currently open element, CONTACT in
     * buildContactsXml. optString gives "" for a missing key, and the organization argument only
     * gates the call.
     */
    private static void writeOrganizations(XmlSerializer xmlSerializerObj, String organization, String company, 
    		String position, JSONArray retrievedInfo) {
            
            if (organization.equals("") || retrievedInfo == null)
                    return;
            
            try {
                    for (int i = 0; i < retrievedInfo.length(); i++) {
                            
                            xmlSerializerObj.startTag(null, company).text(retrievedInfo.getJSONObject(i).optString("organization_company")).endTag(null, company);
                            xmlSerializerObj.startTag(null, position).text(retrievedInfo.getJSONObject(i).optString("organization_position")).endTag(null, position);
                    }
            } catch(Exception e) {
                    
            }
            
            return;
    }
    
   /**
    * Reads the unprefixed typeName and number keys that getPhoneNumbers produces.
    */
   private static void writePhoneNumbers(XmlSerializer xmlSerializerObj, String phoneNumberList,
		   String phoneNumber, String type, String number, JSONArray retrievedInfo) {
           
           if (phoneNumber.equals("") || retrievedInfo == null)
                   return;
           
           try {
                   xmlSerializerObj.startTag(null, phoneNumberList);
                   
                   for (int i = 0; i < retrievedInfo.length(); i++) {
                           
                           xmlSerializerObj.startTag(null, phoneNumber);
                           
                           if (!retrievedInfo.getJSONObject(i).isNull("typeName")) {
                                   xmlSerializerObj.attribute(null, type, retrievedInfo.getJSONObject(i).get("typeName").toString());
                           }
                           
                           if (!retrievedInfo.getJSONObject(i).isNull("number")) {
                                   xmlSerializerObj.attribute(null, number, retrievedInfo.getJSONObject(i).get("number").toString());
                           }
                           xmlSerializerObj.endTag(null, phoneNumber);
                   }
                   xmlSerializerObj.endTag(null, phoneNumberList);
           } catch(Exception e) {
           }
           
           return;
   }
   
    private static void writeSchedules(XmlSerializer xmlSerializerObj, String scheduleList, String schedule,
    		String type, String typeName, String scheduleDay, JSONArray retrievedInfo) {
            
            if (schedule.equals("") || retrievedInfo == null)
                       return;
            
            try {
                    xmlSerializerObj.startTag(null, scheduleList);
                    
                    for (int i = 0; i < retrievedInfo.length(); i++) {
                            
                            xmlSerializerObj.startTag(null, schedule);
                            
                            // schedule_type is read with get, which throws JSONException when the
                            // key is absent and ends the section; getScheduleEvents sets it on
                            // every item. The type name and day are optional.
                            xmlSerializerObj.attribute(null, type, retrievedInfo.getJSONObject(i).get("schedule_type").toString());
                            
                            if (!retrievedInfo.getJSONObject(i).isNull("schedule_typeName")) {
                                    xmlSerializerObj.attribute(null, typeName, retrievedInfo.getJSONObject(i).get("schedule_typeName").toString());
                            }
                            
                            if (!retrievedInfo.getJSONObject(i).isNull("schedule_day")) {
                                    xmlSerializerObj.attribute(null, scheduleDay, retrievedInfo.getJSONObject(i).get("schedule_day").toString());
                            }

                            xmlSerializerObj.endTag(null, schedule);
                    }
                    xmlSerializerObj.endTag(null, scheduleList);
            } catch(Exception e) {
            }
            
            return;
    }
    
    /**
     * Each item becomes an element carrying the URL as an attribute; items without a URL still
     * give an empty element because getWebsites adds an empty object for them.
     */
    private static void writeWebsites(XmlSerializer xmlSerializerObj, String websiteList, String webSite, 
    		String content, JSONArray retrievedInfo) {
            
            if (webSite.equals("") || retrievedInfo == null) 
                    return;
            
            try {
                    xmlSerializerObj.startTag(null, websiteList);
                    
                    for (int i = 0; i < retrievedInfo.length(); i++) {
                            
                            xmlSerializerObj.startTag(null, webSite);
                            
                            if (!retrievedInfo.getJSONObject(i).isNull("webSite")) {
                                    xmlSerializerObj.attribute(null, content, retrievedInfo.getJSONObject(i).get("webSite").toString());                  
                            }
                            
                            xmlSerializerObj.endTag(null, webSite);
                    }
                    
                    xmlSerializerObj.endTag(null, websiteList);
            } catch(Exception e) {
            }
            
            return;
    }

	/**
	 * Queries the contacts Data table for one contact's phone rows and returns one JSON object per
	 * row with type, typeName (the custom label if set, else the localized label for the type) and
	 * number when present. Returns null when the query gives no cursor or reading throws; the
	 * cursor is closed after the loop either way.
	 */
	public static JSONArray getPhoneNumbers(Context context, String contactId) {
		JSONArray phoneNumbers = null;
		Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
				ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
				new String[] {contactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);
		if (cursor != null) {
			JSONArray result = new JSONArray();
			try {
				while (cursor.moveToNext()) {
					int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					String label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
					String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					String typeLabel = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
							type, label);
					JSONObject item = new JSONObject();
					item.put("type", type);
					if (!TextUtils.isEmpty(label)) {
						item.put("typeName", label);
					} else if (!TextUtils.isEmpty(typeLabel)) {
						item.put("typeName", typeLabel);
					}
					if (!TextUtils.isEmpty(number)) {
						item.put("number", number);
					}
					result.put(item);
				}
				phoneNumbers = result;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			cursor.close();
		}
		return phoneNumbers;
	}

	/**
	 * Same structure as getPhoneNumbers, but it queries the Email content URI filtered only by
	 * contact id and uses email_-prefixed keys; each row is also printed to standard output.
	 */
	public static JSONArray getEmails(Context context, String contactId) {
		JSONArray emails = null;
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
				ContactsContract.Data.CONTACT_ID + "=?", new String[] {String.valueOf(contactId)}, null);
		if (cursor != null) {
			JSONArray result = new JSONArray();
			try {
				while (cursor.moveToNext()) {
					int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
					String label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
					String address = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
					System.out.println("1>>>" + type + ".." + label + "," + address);
					String typeLabel = (String) ContactsContract.CommonDataKinds.Email.getTypeLabel(context.getResources(),
							type, label);
					System.out.println("2>>>" + label + ".." + typeLabel);
					JSONObject item = new JSONObject();
					item.put("email_type", type);
					if (!TextUtils.isEmpty(label)) {
						item.put("email_typeName", label);
					} else if (!TextUtils.isEmpty(typeLabel)) {
						item.put("email_typeName", typeLabel);
					}
					if (!TextUtils.isEmpty(address)) {
						item.put("email_address", address);
					}
					result.put(item);
				}
				emails = result;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			cursor.close();
		}
		return emails;
	}

	/**
	 * Im rows of one contact; the account text comes from the generic DATA column, fetched with
	 * getColumnIndexOrThrow, so a missing column ends in the catch and the result is null.
	 */
	public static JSONArray getMessengers(Context context, String contactId) {
		JSONArray messengers = null;
		Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
				ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
				new String[] {contactId, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE}, null);
		if (cursor != null) {
			JSONArray result = new JSONArray();
			try {
				while (cursor.moveToNext()) {
					int dataIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Im.DATA);
					int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.TYPE));
					String label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.LABEL));
					String typeLabel = (String) ContactsContract.CommonDataKinds.Im.getTypeLabel(context.getResources(),
							type, label);
					String content = cursor.getString(dataIndex);
					JSONObject item = new JSONObject();
					item.put("messenger_type", type);
					if (!TextUtils.isEmpty(label)) {
						item.put("messenger_typeName", label);
					} else if (!TextUtils.isEmpty(typeLabel)) {
						item.put("messenger_typeName", typeLabel);
					}
					if (!TextUtils.isEmpty(content)) {
						item.put("messenger_content", content);
					}
					result.put(item);
				}
				messengers = result;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			cursor.close();
		}
		return messengers;
	}

	/**
	 * Fills the array as it reads, so each catch explicitly resets it to null; a cursor without
	 * rows gives an empty array. The region is stored as address_state and the neighborhood as
	 * address_house, the keys writeAddresses expects.
	 */
	public static JSONArray getPostalAddresses(Context context, String contactId) {
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
				null, ContactsContract.Data.CONTACT_ID + "=?", new String[] {String.valueOf(contactId)}, null);
		JSONArray addresses;
		if (cursor == null) {
			addresses = null;
		} else {
			addresses = new JSONArray();
			try {
				while (cursor.moveToNext()) {
					int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
					String label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.LABEL));
					String region = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
					String city = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
					String street = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
					String poBox = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
					String neighborhood = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD));
					String postCode = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
					String country = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
					String typeLabel = (String) ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(context.getResources(),
							type, label);
					JSONObject item = new JSONObject();
					item.put("address_type", type);
					if (!TextUtils.isEmpty(label)) {
						item.put("address_typeName", label);
					} else if (!TextUtils.isEmpty(typeLabel)) {
						item.put("address_typeName", typeLabel);
					}
					if (region != null && !TextUtils.isEmpty(region)) {
						item.put("address_state", region);
					}
					if (city != null && !TextUtils.isEmpty(city)) {
						item.put("address_city", city);
					}
					if (street != null && !TextUtils.isEmpty(street)) {
						item.put("address_street", street);
					}
					if (poBox != null && !TextUtils.isEmpty(poBox)) {
						item.put("address_poBox", poBox);
					}
					if (neighborhood != null && !TextUtils.isEmpty(neighborhood)) {
						item.put("address_house", neighborhood);
					}
					if (postCode != null && !TextUtils.isEmpty(postCode)) {
						item.put("address_postalCode", postCode);
					}
					if (country != null && !TextUtils.isEmpty(country)) {
						item.put("address_country", country);
					}
					addresses.put(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				addresses = null;
			} catch (Exception e) {
				e.printStackTrace();
				addresses = null;
			}
			cursor.close();
		}
		return addresses;
	}

	/**
	 * Only custom, work and other organization types become items; any other type value is
	 * skipped. A missing column throws from getColumnIndexOrThrow, is caught, and leaves the
	 * result null.
	 */
	public static JSONArray getOrganizations(Context context, String contactId) {
		JSONArray organizations = null;
		Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
				ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
				new String[] {contactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE}, null);
		if (cursor != null) {
			JSONArray result = new JSONArray();
			try {
				while (cursor.moveToNext()) {
					int typeIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.TYPE);
					int labelIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.LABEL);
					int companyIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.COMPANY);
					int titleIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.TITLE);
					int type = cursor.getInt(typeIndex);
					String label = cursor.getString(labelIndex);
					String company = cursor.getString(companyIndex);
					String title = cursor.getString(titleIndex);
					switch (type) {
					case ContactsContract.CommonDataKinds.Organization.TYPE_CUSTOM:
					case ContactsContract.CommonDataKinds.Organization.TYPE_WORK:
					case ContactsContract.CommonDataKinds.Organization.TYPE_OTHER:
						JSONObject item = new JSONObject();
						item.put("organization_type", type);
						if (!TextUtils.isEmpty(label)) {
							item.put("organization_typeName", label);
						}
						if (!TextUtils.isEmpty(company)) {
							item.put("organization_company", company);
						}
						if (!TextUtils.isEmpty(title)) {
							item.put("organization_position", title);
						}
						result.put(item);
						break;
					default:
						break;
					}
				}
				organizations = result;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			cursor.close();
		}
		return organizations;
	}

	/**
	 * Projects only the URL column; every row yields an object, empty when the URL is blank.
	 */
	public static JSONArray getWebsites(Context context, String contactId) {
		JSONArray websites = null;
		String projection[] = new String[] {ContactsContract.CommonDataKinds.Website.URL};
		String selection = ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?";
		String[] selectionArgs = new String[] {String.valueOf(contactId),
				ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE};
		Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				projection, selection, selectionArgs, null);
		if (cursor != null) {
			JSONArray result = new JSONArray();
			try {
				while (cursor.moveToNext()) {
					String url = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
					JSONObject item = new JSONObject();
					if (!TextUtils.isEmpty(url)) {
						item.put("webSite", url);
					}
					result.put(item);
				}
				websites = result;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			cursor.close();
		}
		return websites;
	}

	/**
	 * Reads the type, label and start date of each event row; schedule_type is set on every item,
	 * which writeSchedules relies on.
	 */
	public static JSONArray getScheduleEvents(Context context, String contactId) {
		JSONArray schedules = null;
		String projection[] = new String[] {ContactsContract.CommonDataKinds.Event.TYPE,
				ContactsContract.CommonDataKinds.Event.LABEL, ContactsContract.CommonDataKinds.Event.START_DATE};
		String selection = ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?";
		String[] selectionArgs = new String[] {String.valueOf(contactId),
				ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE};
		Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				projection, selection, selectionArgs, null);
		if (cursor != null) {
			JSONArray result = new JSONArray();
			try {
				while (cursor.moveToNext()) {
					int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE));
					String label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.LABEL));
					String startDate = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));
					JSONObject item = new JSONObject();
					item.put("schedule_type", type);
					if (!TextUtils.isEmpty(label)) {
						item.put("schedule_typeName", label);
					}
					if (!TextUtils.isEmpty(startDate)) {
						item.put("schedule_day", startDate);
					}
					result.put(item);
				}
				schedules = result;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			cursor.close();
		}
		return schedules;
	}

	/**
	 * Returns the first photo row's blob as Base64 with DEFAULT flags, which inserts line breaks.
	 * It returns "" when there is no cursor, row or blob, and null only if encoding throws; the
	 * finally clause closes the cursor on the return paths inside the try.
	 */
	public static String getContactPhotoBase64(Context context, String contactId) {
		String photo = null;
		String contactsProjection[] = new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO};
		
		String selection = ContactsContract.Data.CONTACT_ID + "=? AND " 
				+ ContactsContract.Data.MIMETYPE + "=?";
		String[] selectionArgs = new String[] {String.valueOf(contactId),
				ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE};
		
		Cursor curQuery = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
															 contactsProjection, selection, selectionArgs, null);
		if (curQuery != null) {
			if (curQuery.moveToFirst()) {
		        int column = curQuery.getColumnIndex (ContactsContract.CommonDataKinds.Photo.PHOTO);
		        byte[] data = curQuery.getBlob(column);
		        if (data != null)  {
		        	try {
		        		return Base64.encodeToString(data, Base64.DEFAULT);
		        	} catch (Exception e) {
		        		return photo;
		        	} finally {
		        		curQuery.close();
		        	}
		        }
			}
    		curQuery.close();		
    		photo = "";
		} else {
    		photo = "";
		}	
		return photo;
	}
	
	/**
	 * Returns the first nickname row's name, or null when there is no cursor or no row.
	 */
	public static String getNickname(Context context, String contactId) {
		String nickname = null;
		String projection [] = new String[] {ContactsContract.CommonDataKinds.Nickname.NAME};
		
		String selection = ContactsContract.Data.CONTACT_ID + "=? AND "
				+ ContactsContract.Data.MIMETYPE + "=?";
		String[] selectionArgs = new String[] {String.valueOf(contactId),
				ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE};
		
		Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				   projection, selection, selectionArgs, null);
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME);
				nickname = cursor.getString(columnIndex);
			}
			cursor.close();			
		}			
		return nickname;
	}
	
	/**
	 * Returns the first group membership's GROUP_ROW_ID as a string, i.e. the group's row id
	 * rather than its title, or null when there is none.
	 */
	public static String getGroupName(Context context, String contactId) {
		String groupName = null;
		String projection[] = new String[] {ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID};
		
		String selection = ContactsContract.Data.CONTACT_ID + "=? AND "
				+ ContactsContract.Data.MIMETYPE + "=?";
		String[] selectionArgs = new String[] {String.valueOf(contactId),
				ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE};
		
		Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				projection, selection, selectionArgs, null);
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(
						ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID);
				groupName = cursor.getString(columnIndex);
			}
			cursor.close();
		}			
		return groupName;
	}
	
	/**
	 * Returns the first note row's text, or null when there is no cursor or no row.
	 */
	public static String getNote(Context context, String contactId) {
		String note = null;
		String projection[] = new String[] {ContactsContract.CommonDataKinds.Note.NOTE};
		
		String selection = ContactsContract.Data.CONTACT_ID + "=? AND "
							+ ContactsContract.Data.MIMETYPE + "=?";
		String[] selectionArgs = new String[] {String.valueOf(contactId),
				ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
		
		Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
				projection, selection, selectionArgs, null);
	
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE);
				note = cursor.getString(columnIndex);
			}
			cursor.close();
		}			
		return note;
	}
	

	/**
	 * Opens the main and patch expansion archives for the given versions; with neither file
	 * present it returns null, and IOException from ExpansionFileSet propagates.
	 */
	public static ExpansionFileSet openExpansionFiles(Context context, int nMainVersion, int nPatchVersion) throws IOException {
		return openArchive(MomlFrameworkUtils.getObbPaths(context, nMainVersion, nPatchVersion));
	}
    
    /**
     * Collects existing files named main.<version>.<package>.obb and patch.<version>.<package>.obb
     * under Android/obb/<package> on external storage, main first; version 3 for package a.b gives
     * main.3.a.b.obb. Versions of 0 or less are skipped, and unmounted storage or a missing
     * directory gives an empty array.
     */
    private static String[] getObbPaths(Context context, int nMainVersion, int nPatchVersion) {
      String packageName = context.getPackageName();
      Vector paths = new Vector();
      String state = Environment.getExternalStorageState();
      // 외부저장소가 마운트되지 않았을 경우 Expansion File을 불러오지 않는다.
  	  if (state.equals(Environment.MEDIA_MOUNTED)) {
      // Build the full path to the app's expansion files
      File root = Environment.getExternalStorageDirectory();
      File expPath = new File(root.toString() + "/Android/obb/" + packageName);

      // Check that expansion file path exists
      if (expPath.exists()) {
          if ( nMainVersion > 0 ) {
              String strMainPath = expPath + File.separator + "main." + nMainVersion + "." + packageName + ".obb";
              File   fMain = new File(strMainPath);
              if (fMain.isFile()) {
                  paths.add(strMainPath);
              }
          }
          if ( nPatchVersion > 0 ) {
              String strPatchPath = expPath + File.separator + "patch." + nPatchVersion + "." + packageName + ".obb";
              File   fPatch = new File(strPatchPath);
              if (fPatch.isFile()) {
                  paths.add(strPatchPath);
              }
          }
      }      	
      }
      String [] strRet = new String [paths.size()];
      paths.toArray(strRet);
      return strRet;
    }

	/**
	 * The first path constructs the set and later paths are added to it, so the main archive from
	 * getObbPaths comes first; an empty array returns null.
	 */
	private static ExpansionFileSet openArchive(String[] paths) throws IOException {
		ExpansionFileSet obb=null;

		for (String path: paths) {
			if (obb==null) {
				obb=new ExpansionFileSet(path);
			}
			else {
				obb.add(path);
			}
		}

		return(obb);
	}


	/*****************************************************************************
	* Rule lookup
	*****************************************************************************/
	
	public static RuleEntry findRule(int secondValue, int firstValue, BitStream stream) {
		// Scans the first 16 RuleTable entries. A type 1 entry matches when its first and second
		// values equal the arguments; note that the second value is the first parameter. A type 2
		// entry compares a 5-bit and, only if that matched, a 6-bit read from the stream, then
		// falls back to matchesRule. Returns null when nothing matches.
		RuleEntry[] entries = RuleTable.entries;
		for (int i = 0; i < 16; ++i) {
			if (entries[i].getType() == 1) {
				if (firstValue == entries[i].getFirstValue() && secondValue == entries[i].getSecondValue()) {
					return entries[i];
				}
			} else if (entries[i].getType() == 2) {
				if (stream.readBits(5) == entries[i].getFirstValue() && stream.readBits(6) == entries[i].getSecondValue()) {
					return entries[i];
				}
				if (matchesRule(stream, entries[i])) {
					return entries[i];
				}
			}
		}
		return null;
	}
	
	/**
	 * True when the stream yields 12 in 5 bits and 29 in 6 bits, then, after skipping readBits(3)
	 * + 1 bits, yields the rule's first value in 5 bits and its second value in 6 bits.
	 */
	private static boolean matchesRule(BitStream stream, RuleEntry rule) {
		boolean matched = false;
		if (stream.readBits(5) == 12 && stream.readBits(6) == 29) {
			stream.skipBits(stream.readBits(3) + 1);
			if (stream.readBits(5) == rule.getFirstValue() && stream.readBits(6) == rule.getSecondValue()) {
				matched = true;
			}
		}
		return matched;
	}
	
	/*****************************************************************************
	* Back key handling support
	*****************************************************************************/
	
	public final void putEntry(String name, Object value) {
		// An entry with the same name reference and an equal value is moved to the end instead of
		// duplicated, so each pair appears once and the newest is last; only the first such match
		// is removed.
		for (int i = 0; i < history.size(); ++i) {
			BackEntry entry = (BackEntry) history.get(i);
			if (entry.name == name && entry.value.equals(value)) {
				history.remove(i);
				break;
			}
		}
		history.add(new BackEntry(name, value));		
	}
	
	/**
	 * Returns true when the back key was consumed. While the application lock count is positive it
	 * is consumed outright. Otherwise history is walked newest first: a visible navigation window,
	 * popup or web view page gets an onBackKey event, and a true result stops the walk with the
	 * entry kept. Entries that decline, are hidden or throw are removed, and declining navigation
	 * windows are remembered so the layout search skips them.
	 */
	public final boolean handleBackKey() {
		if (momlContext.getApplicationInfo().getLockCount() > 0) {
			return true;
		}
		
		ArrayList navigationList = new ArrayList();
		while (history.size() > 0) {
			BackEntry entry = (BackEntry) history.get(history.size() - 1);
			try {
				if (entry.name.equals("NAVIGATION_SELECT")) {
					if (entry.value instanceof String) {
						final String id = (String) entry.value;
						
						MOMLUIFrameLayout frameLayout = momlContext.getUIManager().findLayoutById(id);
						
						MOMLUINavigationWindow window = null;
						if (frameLayout instanceof MOMLUINavigationWindow) {
							window = (MOMLUINavigationWindow) frameLayout;
						}
						
						if (window != null && MOMLMisc.isVisible(window)) {
							if (MOMLMisc.isTrue(window.fireEvent("onBackKey"))) {
								return true;
							}
							navigationList.add(window);
						}
					}
				} else if (entry.name.equals("POPUP")) {
					if (entry.value instanceof MomlPopup) {
						MomlPopup popup = (MomlPopup) entry.value;
						if (MOMLMisc.isVisible(popup) && popup.getParentContainer() != null) {
							if (MOMLMisc.isTrue(popup.fireEvent("onBackKey"))) {
								return true;
							}
						}
					}
				} else if (entry.name.equals("WEBVIEW_PAGE")) {
					if (entry.value instanceof MomlPopup) {
						MomlPopup webViewPage = (MomlPopup) entry.value;
						if (MOMLMisc.isVisible(webViewPage)) {
							// The web view class is looked up by name at run time; if it cannot be
							// loaded the exception is caught below and the entry is discarded.
							Class webview = Class.forName("org.fenmevex.moml.framework.pub.ui." + "MOMLUIWebView");
							if (webview.isInstance(entry.value)) {
								if (MOMLMisc.isTrue(webViewPage.fireEvent("onBackKey"))) {
									return true;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Ignore
			}
			// Reached whenever the top entry did not consume the key, including after an
			// exception, so each pass shrinks the history by one and the loop ends.
			history.remove(history.size() - 1);
		}
		// With the history exhausted, the visible layout tree from the root container gets the
		// last chance to consume the key.
		return handleBackKeyInLayout(momlContext.getMomlView().getRootContainer(),	navigationList );
	}
	
	/**
	 * Depth-first over visible containers, children before their parent, so the deepest qualifying
	 * navigation window answers first; a hidden container ends the search for its whole subtree.
	 */
	private boolean handleBackKeyInLayout(MOMLUIFrameLayout container, ArrayList navigationList) {
		if (container.getVisibility() == View.VISIBLE) {
			final int childCount = container.childViews.size();
			for (int i = 0; i < childCount; ++i) {
				MOMLUIFrameLayout childContainer = (MOMLUIFrameLayout) container.childViews.get(i);
				if (handleBackKeyInLayout(childContainer, navigationList)) {
					return true;
				}
			}
			
			/* Only navigation windows covering more than half of the view handle the key */
			if (container instanceof MOMLUINavigationWindow) {
				final int size = container.getWidth() * container.getHeight();
				MOMLView canvasView = container.getMomlContext().getMomlView();
				// size << 1 doubles the area, so a window qualifies when it covers more than half
				// the view: 600x500 (300000) in a 1000x500 view passes because 600000 > 500000.
				if ((size << 1) > (canvasView.getWidth() * canvasView.getHeight())
						&& navigationList.indexOf(container) < 0
						&& MOMLMisc.isTrue(container.fireEvent("onBackKey"))) {
					return true;
				}
			}
			return false;
		}
		return false;
	}
	/**
	 * Removes entries whose name is the same reference and whose value is equal, matching what
	 * putEntry stored.
	 */
	public final void removeEntry(String name, Object value) {
		for (int i = 0; i < history.size(); ++i) {
			BackEntry entry = (BackEntry) history.get(i);
			if (entry.name == name && entry.value.equals(value)) {
				history.remove(i);
			}
		}
		
	}
}
