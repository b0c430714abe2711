/*
 * The share title, text, link and image are public static fields that are not final, so any code
 * can change them at run time.
 */
package com.callatra.config;

/**
 * 分享内容。imageUrl 为空时使用应用图标。
 */
public class ShareConstants {
	public static String title = "中医综合题库";
	public static String docContent = "历年真题、章节练习、错题收藏笔记，随时随地刷题";
	public static String targetUrl = "http://api.example:8050/";
	public static String imageUrl = "";
}
