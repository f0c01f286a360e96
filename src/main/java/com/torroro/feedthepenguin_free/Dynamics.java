/*
 * Holds the compile-time constants of the free build: version strings, application identifiers,
 * feature flags, the store and in-app item names, and the texts and links for the about and share
 * screens. Several strings are joined from other constants when the class loads, so changing N, P,
 * VERSION_NUMBER or VERSION_BUILD also changes every string built from them.
 */
package com.torroro.feedthepenguin_free;

public final class Dynamics {

	//=============================   LITE   ===================================//
	
	// Версии
	public static final String VERSION_NUMBER = "1.0.7";
	public static final String VERSION_BUILD = "_free";
	public static final String VERSION_HD = "";
	/**
	 * VERSION is a leading space, then the number, then VERSION_HD; VERSION_BUILD is left out here
	 * and goes only into PACKAGE_NAME.
	 */
	public static final String VERSION = " " + VERSION_NUMBER + VERSION_HD;
	public static final String VERSION_ADVT = "1.0.8";

	// Идентификаторы приложения
	public static final String N = "4";
	/**
	 * N and P are spliced into the about and share links below; BannerId and PID repeat the same
	 * values as ints, so each pair has to be edited together.
	 */
	public static final String P = "31";
	public static final String N_HD = "4";
	public static final String P_HD = "32";
	public static final int BannerId = 4;
	public static final int PID = 31;
	public static final int PID_HD = 32;
	
	// Сейвы игры
	public static final String PACKAGE_NAME = "com.torroro.feedthepenguin" + VERSION_BUILD;
	
	//---------------------------------------------------------------------------//
	
	// Настройки
	public static final boolean isFree = true;
	/**
	 * As static final booleans these are compile-time constants, so any branch that tests them can
	 * be removed at compile time.
	 */
	public static final boolean isHd = false;
	
	// Адрес для скачивания полной версии приложения
	public static final String BUY_FULL_VERSOIN_URL = "market://details?id=com.torroro.feedthepenguin";
	public static final String INAPP_NAME = "sku_feedthepenguin_removeads_1";

	// Адреса страниц для раздела "О приложении"
	public static final String ABOUT_MAIL_SUPPORT = "support-android@gamestudio.example";	//НЕ путать - SHARE_MAIL
	/**
	 * The subject gets its space before the number from VERSION.
	 */
	public static final String ABOUT_MAIL_SUPPORT_SUBJECT = "Feed The Penguin " + VERSION + " for Google Play";
	public static final String ABOUT_MAIL_SUPPORT_BODY = "";
	public static final String ABOUT_FACEBOOK_URL = "http://www.gamestudio.example/r.php?s=fb&n=" + N + "&p=" + P;
	public static final String ABOUT_TWITTER_URL = "http://www.gamestudio.example/r.php?s=tw&n=" + N + "&p=" + P;
	
	public static final String ABOUT_MARKET_URL = "market://search?q=pub:\"Game Studio Inc\"";
	public static final String ABOUT_MARKET_URL_HTTP = "https://play.google.com/store/apps/developer?id=Game+Studio+Inc";

	// Сообщения при "Подсказать друзьям"
	public static final String SHARE_MAIL = "";
	public static final String SHARE_MAIL_SUBJECT = "Feed The Penguin";
	public static final String SHARE_MAIL_BODY_1 = "I’m playing Feed The Penguin.\nI passed ";
	public static final String SHARE_MAIL_BODY_2 = " in the Room ";
	public static final String SHARE_MAIL_BODY_3 = "\nIt’s adorable!\nFind Feed The Penguin on Google Play:\n" +
			"https://play.google.com/store/apps/developer?id=Game+Studio+Inc";
	
	public static final String SHARE_FACEBOOK_URL = "http://www.gamestudio.example/r.php?s=fbapps&n=" + N + "&p=" + P;
	public static final String SHARE_TWITTER_URL = "http://www.gamestudio.example/r.php?s=tw&n=" + N + "&p=" + P;
}
