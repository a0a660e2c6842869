/*
 * Decides whether a promotion countdown notification is due, and remembers which stage was last
 * shown. NotificationManager asks the seasonal manager first and then the welcome manager whether
 * a promotion is running. It works out the milliseconds left until that promotion's end date and
 * maps them to a NotificationType stage. The last stage shown is stored as a string in the default
 * shared preferences under EXTRA_STATE. getPromoInfo compares the computed stage with the stored
 * one so that each countdown stage is reported once, and callers record a stage through
 * setCurrentNotificationStatus after acting on it.
 */
package com.obbemex.expenseiq.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import com.obbemex.libraries.promo.base.BasePromo;
import com.obbemex.tools.promo.PromoPeriodManagerFactory;
import com.obbemex.tools.promo.SeasonalPromoManager;
import com.obbemex.tools.promo.WelcomePromoManager;

public class Promo {

	public static class NotificationManager {

		public static final String EXTRA_STATE = "com.obbemex.expenseiq.promo.notification.state";
		/**
		 * 86,400,000 ms; the int product stays below 2^31, so it does not overflow before being
		 * widened to long.
		 */
		public static final long DAY_IN_MILI = 1000 * 60 * 60 * 24;
		/**
		 * 259,200,000 ms, computed in long arithmetic.
		 */
		public static final long THREE_DAY_IN_MILI = 3 * DAY_IN_MILI;
		
		private SharedPreferences sp;
		private Context context;
		private SeasonalPromoManager spm;
		private WelcomePromoManager wpm;
		
		
		public NotificationManager(Context context){
			sp = PreferenceManager.getDefaultSharedPreferences(context);
			this.context = context;
			spm = PromoPeriodManagerFactory.getInstance();
			wpm = new WelcomePromoManager(context);
			
		}
		
		private boolean hasSeasonalPromo(){
			return spm.hasRunningPromotion();
		}
		
		private boolean hasWelcomePromo(){
			return wpm.isPromoEnabled();
		}
		
		public NotificationType getCurrentNotificationStatus(){
			
			// Defaults to NONE's stored string when nothing is saved; getNotificationType returns
			// null for a stored string that matches no constant.
			String status = sp.getString(EXTRA_STATE, NotificationType.NONE.getName());
			return NotificationType.getNotificationType(status);
		}
		
		
		/**
		 * Starts from NONE/NONE and fills in only when a promotion runs and at most three days
		 * remain. Example: 30 hours left is under three days but not under one day, so
		 * THREE_DAYS_LEFT is set unless it is already stored; in that case the type is still set
		 * but the stage stays NONE.
		 */
		public Info getPromoInfo(){
			
			Info info = new Info();
			
			if (hasPromo()){
				
				Type type = getPromoType();
				long timeLeft = getPromoTimeLeft(type);
				
				if (isLessThanThreeDays(timeLeft)){
					NotificationType currentNotifyStatus = getCurrentNotificationStatus();
					info.setType(type);
					
					NotificationType notifyType = null;
					// Checked first because both later bands require positive time; EXPIRED is
					// reported on every call, whatever stage is stored.
					if (isExpired(timeLeft)){
						notifyType = NotificationType.EXPIRED;
						info.setNotificationType(notifyType);
					}
					else if (isWithinOneDay(timeLeft)){
						// Skip when this stage is already stored, so the same notice is not raised
						// twice.
						if (!currentNotifyStatus.equals(NotificationType.ONE_DAY_LEFT)){
							notifyType = NotificationType.ONE_DAY_LEFT;
							info.setNotificationType(notifyType);
						}
						
					}
					else if (isWithinThreeDays(timeLeft)){
						if (!currentNotifyStatus.equals(NotificationType.THREE_DAYS_LEFT)){
							notifyType = NotificationType.THREE_DAYS_LEFT;
							info.setNotificationType(notifyType);
						}
					}
					
				}
			}

			return info;
		}
		
		/**
		 * Any type other than SEASONAL, including NONE, reads the welcome promotion's end date; a
		 * negative result means the end date has passed.
		 */
		public long getPromoTimeLeft(Type type){
			
			long promoTimeLeft = -1;
			
			long currentTime = System.currentTimeMillis();
			
			if (type.equals(Type.SEASONAL)){
				
				BasePromo promo = spm.getRunningPromotion();
				long promoEndDate = promo.getEndDate();
				promoTimeLeft = getPromoTimeLeft(currentTime, promoEndDate);
			}
			else {
				long welcomePromoEndDate = wpm.getPromoEndDate();
				promoTimeLeft = getPromoTimeLeft(currentTime, welcomePromoEndDate);
			}
			
			return promoTimeLeft;
		}
		
		public Type getPromoType(){
			
			Type type = Type.NONE;
			
			// Seasonal takes precedence when both promotions run.
			if (hasSeasonalPromo()){
				type = Type.SEASONAL;
			}
			else if (hasWelcomePromo()){
				type = Type.WELCOME;
			}
			
			return type;
		}
		
		public boolean hasPromo(){
			boolean hasPromo = false;
			
			if (hasWelcomePromo() || hasSeasonalPromo())
				hasPromo = true;
			
			return hasPromo;
		}
		
		public void setCurrentNotificationStatus(NotificationType type){
			// commit writes synchronously and blocks until the value is stored.
			sp.edit().putString(EXTRA_STATE, type.getName()).commit();
		}
		
		public long getPromoTimeLeft(long timeNow, long expiredDate){
			return expiredDate - timeNow;
		}
		
		public boolean isExpired(long timeLeft){
			
			return (timeLeft <= 0);
		}
		
		public boolean isLessThanThreeDays(long timeLeft){
			
			// Inclusive, while isWithinThreeDays excludes the bound, so exactly 259,200,000 ms
			// left passes this check but matches no stage.
			return (timeLeft <= THREE_DAY_IN_MILI);
		}
		
		public boolean isWithinOneDay(long timeLeft){
			
			// Both bands exclude zero and below, which isExpired covers.
			return (timeLeft > 0 && timeLeft < DAY_IN_MILI);
		}
		
		public boolean isWithinThreeDays(long timeLeft){
			
			return (timeLeft > 0 && timeLeft < THREE_DAY_IN_MILI);
		}

	}
	
	public static class Info {
		
		private Type type;
		private NotificationType notificationType;
		
		public Info(Type type, NotificationType notificationType){
			this.type = type;
			this.notificationType = notificationType;
		}
		
		/**
		 * Default used by getPromoInfo so a caller always gets non-null fields when no promotion
		 * applies.
		 */
		public Info(){
			this.type = Type.NONE;
			this.notificationType = NotificationType.NONE;
		}
		
		public NotificationType getNotificationType() {
			return notificationType;
		}
		public Type getType() {
			return type;
		}
		public void setNotificationType(NotificationType notificationType) {
			this.notificationType = notificationType;
		}
		public void setType(Type type) {
			this.type = type;
		}
	}
	
	public static enum Type {
		WELCOME,
		SEASONAL,
		NONE
	}
	
	public static enum NotificationType {
		
		THREE_DAYS_LEFT("three_days_left"),
		ONE_DAY_LEFT("one_days_left"),
		EXPIRED("expired"),
		NONE("over");
		
		/**
		 * This string, not the constant name, is what EXTRA_STATE holds.
		 */
		private String name;
		private NotificationType(String name){
			this.name = name;
		}
		
		/**
		 * Linear search by stored string; returns null when nothing matches, including for a null
		 * argument.
		 */
		@Nullable
		protected static NotificationType getNotificationType(String name){
			for (NotificationType type : NotificationType.values()){
				if (type.getName().equals(name))
					return type;
			}
			
			return null;
		}
		
		public String getName(){
			return name;
		}
		
	}
}
