/*
 * Builds HTML tip strings by inserting an img tag into a localized format string from SkinStrings.
 * It also supplies Html.ImageGetter factories that turn those tags back into drawables. Each
 * getter parses the tag's src as an integer drawable resource ID and loads it from the given
 * Context. It optionally tints the drawable, with the theme primary color or a caller-chosen
 * color, and sizes it to its intrinsic bounds. The tip strings and the getters are meant to be
 * paired in Html.fromHtml. toHexColor renders an int color as a hex string without its alpha byte.
 */
package com.galsaza.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;

import config.ThemeColors;

public class TipHtmlUtils {

	/**
	 * 获取添加歌曲到播放列表的Tip, 包含文本与图标
	 */
	public static String getMyMusicAddSongTip() {
		String tip = SkinStrings.getString("mymusic_Please_tap_the___button_to_add_a_song_to_the_playlist_when_you_browse_the_music");
		// String.format puts the tag at the localized string's first %s; a string without a
		// placeholder ignores the extra argument, and the icon is lost.
		String content = String.format(tip, "<img src='2131232699'/>");
		return content;
	}
	
	/**
	 * 获取添加闹钟的Tip
	 */
	public static String getAlarmAddTip() {
		String tip = SkinStrings.getString("alarm_Please_tap_the___button_to_add_one");
		// The spaces on both sides of the tag keep the icon from touching the neighbouring words.
		String content = String.format(tip, " <img src='2131232725'/> ");
		return content;
	}
	
	/**
	 * 获取“我的音乐-播放列表”的提示
	 */
	public static String getMyMusicPlaylistTip() {
		String format = SkinStrings.getString("mymusic_Please_press___Edit___then___on_top_to_create_your_personal_playlist");
		String content = String.format(format, "<img src='2131232725'/>");
		return content;
	}
	
	/**
	 * 内容--创建播放列表的提示
	 */
	public static String getContentPlaylistTip() {
		String format = SkinStrings.getString("content_Please_press___on_top_to_create_your_personal_playlist");
		String content = String.format(format, "<img src='2131232725'/>");
		return content;
	}
	
	/**
	 * 收藏--浏览歌曲时，添加到收藏的提示
	 */
	public static String getFavoriteBrowseTip() {
		String tip = SkinStrings.getString("favorite_1_When_browse_the_songs_you_could_tap___to_add_the_song_to_My_Favorite");
		String content = String.format(tip, " <img src='2131232699'/> ");
		return content;
	}
	
	/**
	 * 收藏--在正在播放处收藏的提示
	 */
	public static String getFavoriteNowPlayTip() {
		String tip = SkinStrings.getString("favorite_2_In_Now_Play_screen_you_could_tap___to_add_the_song_to_My_Favorite");
		String content = String.format(tip, " <img src='2131232700'/> ");
		return content;
	}
	
	public static String getIconImageTag() {
		// A bare tag for callers that splice it into their own text; it uses the same numeric-src
		// convention the getters below expect.
		return " <img src='2131232055'/> ";
	}

	/**
	 * 将图片资源（经过颜色处理）
	 */
	public static Html.ImageGetter createImageGetter(final Context context) {
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
			public Drawable getDrawable(String source) {
				// source is the img tag's src text; anything that is not a decimal int throws
				// NumberFormatException here.
				int resid = Integer.parseInt(source);
				Resources res = context.getResources();
				Drawable drawable = res.getDrawable(resid);

				// Tinting uses the application instance rather than the passed context, and reads
				// ThemeColors.primaryColor on every lookup, so a theme change affects later
				// renders. The result may be null, hence the check.
				drawable = SkinStrings.tintDrawable(WAApplication.instance, drawable, ThemeColors.primaryColor);
				// Html.fromHtml sizes an inline image from its drawable's bounds, so they are set
				// to the intrinsic width and height.
				if (drawable != null)
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

				return drawable;
			}
		};
		return imageGetter;
	}
	
	/**
	 * Same lookup and sizing as createImageGetter, but the drawable is returned without any
	 * tinting.
	 */
	public static Html.ImageGetter createPlainImageGetter(final Context context, final boolean tint) {
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
			public Drawable getDrawable(String source) {
				int resid = Integer.parseInt(source);
				Resources res = context.getResources();
				Drawable drawable = res.getDrawable(resid);

                if (drawable != null)
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

				return drawable;
			}
		};
		return imageGetter;
	}
	
	public static Html.ImageGetter createTintedImageGetter(final Context context, final int color) {
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
			public Drawable getDrawable(String source) {
				int resid = Integer.parseInt(source);
				Resources res = context.getResources();
				Drawable drawable = res.getDrawable(resid);

				// The color is the one captured when the getter was created, not the current theme
				// color.
				drawable = SkinStrings.tintDrawable(WAApplication.instance, drawable, color);
				if (drawable != null)
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

				return drawable;
			}
		};
		return imageGetter;
	}
	
	public static String toHexColor(int color) {
		// %x prints the int as unsigned hex without leading zeros, e.g. 0xFFFF0000 gives
		// "#ffff0000" (nine characters), and the step below cuts it to "#ff0000". Shorter results,
		// such as those with an alpha below 0x10, are returned unchanged.
		String hexColor = String.format("#%x", color);
        if (StringUtils.isEmpty(hexColor)) {
        	return "";
        }
		if (hexColor.length() == 9) {
			hexColor = "#" + hexColor.substring(3);
		}
        return hexColor;
	}
}
