/*
 * Saves a color theme id and a font size id in a private preferences file and turns that pair into
 * a style resource. The change methods save the new choice with commit, then finish and restart
 * the current activity with a fade. The restarted activity is expected to call
 * onActivityCreateSetTheme, or the splash variant onActivityCreateLoginSetTheme, which reads both
 * preferences back and calls setTheme. Android only applies setTheme to views inflated after the
 * call, so those methods belong before setContentView. The static fields are written on every save
 * or apply, but the readers always go back to preferences.
 */
package com.obbemex.expenseiq.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obbemex.expenseiq.R;

public class ThemeHelper {
	/**
	 * Color theme ids stored under PREF_COLOR_THEME and matched in every switch below.
	 */
	public final static int THEME_LIGHT 				= 0;
	public final static int THEME_PANDA					= 1;
	public final static int THEME_DARK 					= 2;
	/**
	 * Font size ids stored under PREF_FONT_THEME; they share the values 0 to 2 with the color ids
	 * but live under a separate key.
	 */
	public final static int THEME_MATERIAL_FONT_SMALL 	= 0;
	public final static int THEME_MATERIAL_FONT_NORMAL 	= 1;
	public final static int THEME_MATERIAL_FONT_LARGE 	= 2;
	/**
	 * Coarse light or dark result returned by getThemeStyle(Context), not a style resource id.
	 */
	public final static int STYLE_LIGHT 				= 0;
	public final static int STYLE_DARK 					= 1;

	/**
	 * Last values saved or applied by this class; none of the getters read them.
	 */
	private static int sFontTheme;
	private static int sColorTheme;
	
	/**
	 * Name of the private preferences file that holds both keys below.
	 */
	private static final String THEME_PREFERENCE_NAME  = "expenseiq_theme";
	private static final String PREF_FONT_THEME   = "com.obbemex.expenseiq.theme";
	private static final String PREF_COLOR_THEME  = "com.obbemex.expenseiq.theme.colorset";
	
	public static void changeColorTheme(Activity activity, int colorTheme) {
		sColorTheme = colorTheme;
		// commit writes synchronously, so the value is stored before the activity is torn down and
		// recreated.
		getPreferences(activity).edit().putInt(PREF_COLOR_THEME, colorTheme).commit();
		activity.finish();
		// Starting a new instance of the same class makes onCreate run again, which is where the
		// saved theme gets applied.
		activity.startActivity(new Intent(activity, activity.getClass()));
		// Replaces the default activity transition so the restart looks like a fade rather than a
		// new screen opening.
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	public static void changeFontTheme(Activity activity, int fontTheme) {
		sFontTheme = fontTheme;
		getPreferences(activity).edit().putInt(PREF_FONT_THEME, fontTheme).commit();
		activity.finish();
		activity.startActivity(new Intent(activity, activity.getClass()));
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * Saves both values in one edit and restarts only once, rather than calling the two
	 * single-value methods and restarting twice.
	 */
	public static void changeTheme(Activity activity, int fontTheme, int colorTheme) {
		sFontTheme = fontTheme;
		sColorTheme = colorTheme;
		getPreferences(activity).edit()
			.putInt(PREF_FONT_THEME, fontTheme)
			.putInt(PREF_COLOR_THEME, colorTheme).commit();
		activity.finish();
		activity.startActivity(new Intent(activity, activity.getClass()));
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}	
	
	public static int getCurrentThemeColors(Context context) {
		// Returns THEME_LIGHT when nothing has been saved yet.
		return getPreferences(context).getInt(PREF_COLOR_THEME, THEME_LIGHT);
	}
	
	public static int getCurrentThemeFontSize(Context context) {
		// Returns THEME_MATERIAL_FONT_NORMAL when nothing has been saved yet.
		return getPreferences(context).getInt(PREF_FONT_THEME, THEME_MATERIAL_FONT_NORMAL);
	}
	
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(THEME_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}	
	
	/**
	 * Every inner branch returns, so the outer cases never fall through. Unknown ids fall back to
	 * light and normal: for example, colorTheme 5 with fontSize 7 returns AppTheme_Light_Normal.
	 */
	public static int getThemeStyle(int colorTheme, int fontSize) {
		switch(colorTheme) {
		case THEME_DARK:
			switch(fontSize) {
			case THEME_MATERIAL_FONT_NORMAL:
			default:
				return R.style.AppTheme_Dark_Normal;
			case THEME_MATERIAL_FONT_SMALL:
				return R.style.AppTheme_Dark_Small;
			case THEME_MATERIAL_FONT_LARGE:
				return R.style.AppTheme_Dark_Large;
			}
		case THEME_LIGHT:
		default:
			switch(fontSize) {
			case THEME_MATERIAL_FONT_NORMAL:
			default:
				return R.style.AppTheme_Light_Normal;
			case THEME_MATERIAL_FONT_LARGE:
				return R.style.AppTheme_Light_Large;
			case THEME_MATERIAL_FONT_SMALL:
				return R.style.AppTheme_Light_Small;
			}
		case THEME_PANDA:
			switch(fontSize) {
			case THEME_MATERIAL_FONT_NORMAL:
			default:
				return R.style.AppTheme_Panda_Normal;			
			case THEME_MATERIAL_FONT_LARGE:
				return R.style.AppTheme_Panda_Large;
			case THEME_MATERIAL_FONT_SMALL:
				return R.style.AppTheme_Panda_Small;
			}			
		}		
	}
	
	/**
	 * Pairs a color chosen by the caller with the saved font size, without changing either
	 * preference.
	 */
	public static int getThemeWithCurrentFontStyle(Activity activity, int colorTheme) {
		return getThemeStyle(colorTheme, getCurrentThemeFontSize(activity));
	}
	
	public static boolean isCurrentTheme(Activity activity, int colorset) {
		return getCurrentThemeColors(activity) == colorset;		
	}

	/**
	 * Works the same way as onActivityCreateSetTheme but applies the _splash styles. An unknown
	 * font id falls to Small here, not Normal as in getThemeStyle(int, int); for example, Dark
	 * with font 9 applies AppTheme_Dark_Small_splash.
	 */
	public static void onActivityCreateLoginSetTheme(Activity activity) {
		sFontTheme = getCurrentThemeFontSize(activity);
		sColorTheme = getCurrentThemeColors(activity);
		switch(sColorTheme) {
		case THEME_PANDA:
			switch(sFontTheme) {
			case THEME_MATERIAL_FONT_NORMAL:
				activity.setTheme(R.style.AppTheme_Panda_Normal_splash);
				break;
			case THEME_MATERIAL_FONT_SMALL:
			default:
				activity.setTheme(R.style.AppTheme_Panda_Small_splash);
				break;
			case THEME_MATERIAL_FONT_LARGE:
				activity.setTheme(R.style.AppTheme_Panda_Large_splash);
				break;
			}			
			break;
		case THEME_DARK:
			switch(sFontTheme) {
			case THEME_MATERIAL_FONT_NORMAL:
				activity.setTheme(R.style.AppTheme_Dark_Normal_splash);
				break;
			case THEME_MATERIAL_FONT_SMALL:
			default:
				activity.setTheme(R.style.AppTheme_Dark_Small_splash);
				break;
			case THEME_MATERIAL_FONT_LARGE:
				activity.setTheme(R.style.AppTheme_Dark_Large_splash);
				break;
			}
			break;
		case THEME_LIGHT:
		default:	
			switch(sFontTheme) {
			case THEME_MATERIAL_FONT_SMALL:
			default:
				activity.setTheme(R.style.AppTheme_Light_Small_splash);
				break;
			case THEME_MATERIAL_FONT_NORMAL:
				activity.setTheme(R.style.AppTheme_Light_Normal_splash);
				break;
			case THEME_MATERIAL_FONT_LARGE:
				activity.setTheme(R.style.AppTheme_Light_Large_splash);
				break;
			}
			break;
		}
	}		
	
	/**
	 * An unknown color id uses the light branch, and an unknown font id uses Small.
	 */
	public static void onActivityCreateSetTheme(Activity activity) {
		sFontTheme = getCurrentThemeFontSize(activity);
		sColorTheme = getCurrentThemeColors(activity);
		switch(sColorTheme) {
		case THEME_PANDA:
			switch(sFontTheme) {
			case THEME_MATERIAL_FONT_NORMAL:
				activity.setTheme(R.style.AppTheme_Panda_Normal);
				break;
			case THEME_MATERIAL_FONT_SMALL:
			default:
				activity.setTheme(R.style.AppTheme_Panda_Small);
				break;
			case THEME_MATERIAL_FONT_LARGE:
				activity.setTheme(R.style.AppTheme_Panda_Large);
				break;
			}			
			break;
		case THEME_DARK:
			switch(sFontTheme) {
			case THEME_MATERIAL_FONT_NORMAL:
				activity.setTheme(R.style.AppTheme_Dark_Normal);
				break;
			case THEME_MATERIAL_FONT_SMALL:
			default:
				activity.setTheme(R.style.AppTheme_Dark_Small);
				break;
			case THEME_MATERIAL_FONT_LARGE:
				activity.setTheme(R.style.AppTheme_Dark_Large);
				break;
			}
			break;
		case THEME_LIGHT:
		default:	
			switch(sFontTheme) {
			case THEME_MATERIAL_FONT_SMALL:
			default:
				activity.setTheme(R.style.AppTheme_Light_Small);
				break;
			case THEME_MATERIAL_FONT_NORMAL:
				activity.setTheme(R.style.AppTheme_Light_Normal);
				break;
			case THEME_MATERIAL_FONT_LARGE:
				activity.setTheme(R.style.AppTheme_Light_Large);
				break;
			}
			break;
		}
	}		
	
	/**
	 * Only THEME_DARK maps to STYLE_DARK. Panda (1) and any unknown id fall through to
	 * STYLE_LIGHT.
	 */
	public static int getThemeStyle(Context context) {
		int theme = getCurrentThemeColors(context);
		switch(theme) {
		case THEME_DARK:
			return STYLE_DARK;
		case THEME_LIGHT:
		default:
			return STYLE_LIGHT;
		}
	}
	
}
