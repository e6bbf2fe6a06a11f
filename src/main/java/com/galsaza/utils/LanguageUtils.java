/*
 * Maps the device locale to the short language codes the app uses. getLanguageCode and
 * getIsoLanguageCode test the is* predicates in a fixed order and return the code of the first
 * match, falling back to English. The predicates read Locale.getDefault() on every call.
 * getCurrentLanguage instead reads the locale from the application's resource configuration and
 * logs it.
 */
package com.galsaza.utils;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;

import java.util.Locale;

public class LanguageUtils {
	
	static 
	{
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
	}
	
	
	/**
	 * Returns only the language part, for example "zh" for a Chinese-Taiwan locale; the country is
	 * logged but not returned.
	 */
	public static String getCurrentLanguage() {
		final Configuration conf = WAApplication.instance.getResources().getConfiguration();
		final Locale current = conf.locale;
		String country = current.getCountry();
		
		AppLogger.info("Log-Tag", "current Language：" + current.getLanguage() + ", current Country：" + country);
		return current.getLanguage();
	}
	
	/**
	 * Simplified Chinese is tested before Traditional. A "zh" locale whose country is neither CN,
	 * TW nor HK, such as SG, matches no branch and returns "en". Example: zh_HK gives "tw".
	 */
	public static final String getLanguageCode() {
		if (isEnglish()) {
			return "en";
		} else if (isSimplifiedChinese()) {
			return "cn";
		} else if (isTraditionalChinese()) {
			return "tw";
		} else if (isGerman()) {
			return "de";
		} else if (isFrench()) {
			return "fr";
		} else if (isJapanese()) {
			return "ja";
		} else if (isKorean()) {
			return "ko";
		} else if (isDanish()) {
			return "da";
		}
		
		return "en";
	}
	
	
	/**
	 * Main languages get three-letter codes and the isLanguage tail gets two-letter ones. Chinese
	 * is split by country into "zhs" and "zht". An unmatched language, such as Arabic, returns
	 * "eng". Example: pt_BR gives "por".
	 */
	public static final String getIsoLanguageCode() {
		if (isEnglish()) {
			return "eng";
		} else if (isGerman()) {
			return "deu";
		} else if (isFrench()) {
			return "fra";
		} else if (isSpanish()) {
			return "spa";
		} else if (isHungarian()) {
			return "hun";
		} else if (isItalian()) {
			return "ita";
		} else if (isJapanese()) {
			return "jpn";
		} else if (isKorean()) {
			return "kor";
		} else if (isDutch()) {
			return "nld";
		} else if (isPortuguese()) {
			return "por";
		} else if (isSimplifiedChinese()) {
			return "zhs";
		} else if (isTraditionalChinese()) {
			return "zht";
		} else if (isPolish()) {
			return "pol";
		} else if (isLanguage("bs")) {
			return "bs";
		} else if (isLanguage("cs")) {
			return "cs";
		} else if (isLanguage("da")) {
			return "da";
		} else if (isLanguage("el")) {
			return "el";
		} else if (isLanguage("fi")) {
			return "fi";
		} else if (isLanguage("hu")) {
			return "hu";
		} else if (isLanguage("nl")) {
			return "nl";
		} else if (isLanguage("no")) {
			return "no";
		} else if (isLanguage("pl")) {
			return "pl";
		} else if (isLanguage("ru")) {
			return "ru";
		} else if (isLanguage("sv")) {
			return "sv";
		} else if (isLanguage("th")) {
			return "th";
		}
		
		return "eng";
	}
	
	
	
	public static boolean isDanish()
	{
		// The predicates compare a suffix or prefix of the language code, so for two-letter codes
		// they amount to equality, while a longer code can match by its ending or start.
		if (Locale.getDefault().getLanguage().toUpperCase().endsWith("DA"))
		{
			return true;
		}
		return false;
	}
	
	public static boolean isGerman() {
		if (Locale.getDefault().getLanguage().endsWith("de")) {
			return true;
		}
		return false;
	}

	public static boolean isEnglish() {
		if (Locale.getDefault().getLanguage().endsWith("en")) {
			return true;
		}
		return false;
	}
	
	public static boolean isFrench() {
		if (Locale.getDefault().getLanguage().startsWith("fr")) {
			return true;
		}
		return false;
	}
	
	public static boolean isHungarian()
	{
		if (Locale.getDefault().getLanguage().toUpperCase().endsWith("HU"))
		{
			return true;
		}
		return false;
	}

	public static boolean isItalian()
	{
		if (Locale.getDefault().getLanguage().endsWith("it"))
		{
			return true;
		}
		return false;
	}
	
	public static boolean isJapanese() {
		if (Locale.getDefault().getLanguage().endsWith("ja")) {
			return true;
		}
		return false;
	}
	
	public static boolean isKorean()
	{
		if (Locale.getDefault().getLanguage().endsWith("ko"))
		{
			return true;
		}
		return false;
	}

	
	public static boolean isDutch()
	{
		if (Locale.getDefault().getLanguage().startsWith("nl"))
		{
			return true;
		}
		return false;
	}
	
	public static boolean isPolish()
	{
		if (Locale.getDefault().getLanguage().toUpperCase().endsWith("PL"))
		{
			return true;
		}
		return false;
	}
	
	public static boolean isPortuguese()
	{
		if (Locale.getDefault().getLanguage().endsWith("pt"))
		{
			return true;
		}
		return false;
	}
	
	public static boolean isSpanish() {
		if (Locale.getDefault().getLanguage().toUpperCase().endsWith("ES")) {
			return true;
		}
		return false;
	}


	/**
	 * 是否繁体语言
	 */
	public static boolean isTraditionalChinese()
	{
		// True only for language "zh" with country TW or HK, compared in lower case; an empty
		// country gives false.
		if (Locale.getDefault().getLanguage().endsWith("zh"))
		{
			String results = Locale.getDefault().getCountry().toLowerCase();
			if(TextUtils.isEmpty(results)) {
				return false;
			}
			return (results.equals("tw") ||results.equals("hk"))?true:false;
		}
		return false;
	}

	/**
	 * 是否简体中文语言
	 */
	public static boolean isSimplifiedChinese() {
		if (Locale.getDefault().getLanguage().endsWith("zh"))
		{
			String results = Locale.getDefault().getCountry().toLowerCase();
			if(TextUtils.isEmpty(results)) {
				return false;
			}
			return results.equals("cn")?true:false;
		}
		return false;
	}

	/**
	 * Prefix test, so "no" also matches any longer code that starts with those letters.
	 */
	private static boolean isLanguage(String lang)
	{
		if (Locale.getDefault().getLanguage().startsWith(lang))
		{
			return true;
		}
		return false;
	}
}
