/*
 * Maps a file extension to an icon drawable and to one of four category codes for documents,
 * images, music and video, filling both tables once in the static block. getIconId looks in
 * resourceMap, while the is*File checks look in typeMap after lowercasing. The two tables are kept
 * apart, so an extension can have an icon without a category (zip) or a category without its own
 * icon (gdoc).
 */
package com.zaldania.media.client.util;

import android.annotation.SuppressLint;

import com.zaldania.media.client.R;
import com.vallemex.core.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class ListIconBinder {
	/**
	 * Extensions listed here get category code types[0]; gdoc, gxls and gppt have no resourceMap
	 * entry, so getIconId gives them the fallback icon.
	 */
	static String[] docs = { "rtf", "doc", "docx", "key", "numbers", "pages", "pdf", "ppt", "pptx", "txt", "xls", "xlsx", "note", "htm", "html", "url",
			"gdoc", "gxls", "gppt" };
	/**
	 * Only these five get image code 1; ai and psd share the image icon but have no category.
	 */
	static String[] images = { "bmp", "png", "jpg", "jpeg", "gif" };
	static String[] musics = { "mp3", "aac", "flac", "mid", "xmf", "ogg", "wav", "rtttl", "rtx", "ota", "imy" };
	static String[] videos = { "avi", "3gp", "mp4", "mov", "webm", "mkv", "mpg" };

	/**
	 * Category codes indexed in the same order as the four arrays: 0 doc, 1 image, 2 music, 3
	 * video.
	 */
	static int[] types = { 0, 1, 2, 3 };

	static Map<String, Integer> typeMap = new HashMap<String, Integer>();
	/**
	 * Keys are lowercase, and several extensions share one drawable, such as doc and docx.
	 */
	static Map<String, Integer> resourceMap = new HashMap<String, Integer>();

	static {
		/* resource mapping */
		resourceMap.put("txt", R.drawable.filetype_txt_56);
		resourceMap.put("rtf", R.drawable.filetype_rtf_56);
		resourceMap.put("pdf", R.drawable.filetype_pdf_56);
		resourceMap.put("doc", R.drawable.filetype_doc_56);
		resourceMap.put("docx", R.drawable.filetype_doc_56);
		resourceMap.put("ppt", R.drawable.filetype_ppt_56);
		resourceMap.put("pptx", R.drawable.filetype_ppt_56);
		resourceMap.put("xls", R.drawable.filetype_xls_56);
		resourceMap.put("xlsx", R.drawable.filetype_xls_56);

		resourceMap.put("key", R.drawable.filetype_key_56);
		resourceMap.put("numbers", R.drawable.filetype_num_56);
		resourceMap.put("pages", R.drawable.filetype_page_56);
		resourceMap.put("htm", R.drawable.filetype_html_56);
		resourceMap.put("html", R.drawable.filetype_html_56);
		resourceMap.put("note", R.drawable.filetype_note_56);
		resourceMap.put("url", R.drawable.filetype_url_56);
		resourceMap.put("link", R.drawable.filetype_link_56);
		resourceMap.put("hwp", R.drawable.filetype_hwp_56);
		resourceMap.put("hwt", R.drawable.filetype_hwp_56);
		resourceMap.put("hml", R.drawable.filetype_hwp_56);
		resourceMap.put("cell", R.drawable.filetype_hancell_56);
		resourceMap.put("nxl", R.drawable.filetype_hancell_56);
		resourceMap.put("nxt", R.drawable.filetype_hancell_56);
		resourceMap.put("hcdt", R.drawable.filetype_hancell_56);

		resourceMap.put("show", R.drawable.filetype_hanshow_56);
		resourceMap.put("hpt", R.drawable.filetype_hanshow_56);
		resourceMap.put("hsdt", R.drawable.filetype_hanshow_56);

		resourceMap.put("ai", R.drawable.filetype_image_56);
		resourceMap.put("bmp", R.drawable.filetype_image_56);
		resourceMap.put("psd", R.drawable.filetype_image_56);
		resourceMap.put("png", R.drawable.filetype_image_56);
		resourceMap.put("jpg", R.drawable.filetype_image_56);
		resourceMap.put("jpeg", R.drawable.filetype_image_56);
		resourceMap.put("gif", R.drawable.filetype_image_56);

		resourceMap.put("mp3", R.drawable.filetype_audio_56);
		resourceMap.put("aac", R.drawable.filetype_audio_56);
		resourceMap.put("flac", R.drawable.filetype_audio_56);
		resourceMap.put("mid", R.drawable.filetype_audio_56);
		resourceMap.put("xmf", R.drawable.filetype_audio_56);
		resourceMap.put("ogg", R.drawable.filetype_audio_56);
		resourceMap.put("wav", R.drawable.filetype_audio_56);
		resourceMap.put("rtttl", R.drawable.filetype_audio_56);
		resourceMap.put("rtx", R.drawable.filetype_audio_56);
		resourceMap.put("ota", R.drawable.filetype_audio_56);
		resourceMap.put("imy", R.drawable.filetype_audio_56);

		resourceMap.put("avi", R.drawable.filetype_video_56);
		resourceMap.put("3gp", R.drawable.filetype_video_56);
		resourceMap.put("mov", R.drawable.filetype_video_56);
		resourceMap.put("mp4", R.drawable.filetype_video_56);
		resourceMap.put("webm", R.drawable.filetype_video_56);
		resourceMap.put("wmv", R.drawable.filetype_video_56);
		resourceMap.put("mpg", R.drawable.filetype_video_56);
		resourceMap.put("mkv", R.drawable.filetype_video_56);
		resourceMap.put("flv", R.drawable.filetype_video_56);

		resourceMap.put("zip", R.drawable.filetype_zip_56);
		resourceMap.put("gz", R.drawable.filetype_gz_56);
		resourceMap.put("rar", R.drawable.filetype_rar_56);

		resourceMap.put("apk", R.drawable.filetype_apk_56);

		/* extension mapping */
		for (String docExt : docs) {
			typeMap.put(docExt, types[0]);
		}
		for (String imageExt : images) {
			typeMap.put(imageExt, types[1]);
		}
		for (String musicExt : musics) {
			typeMap.put(musicExt, types[2]);
		}
		for (String videoExt : videos) {
			typeMap.put(videoExt, types[3]);
		}

	}

	/**
	 * Looks up the extension exactly as given, without lowercasing, so PDF falls through to the
	 * filetype_etc_56 icon.
	 */
	public static int getIconId(String extension) {
		if (resourceMap.containsKey(extension)) {
			return resourceMap.get(extension);
		}
		return R.drawable.filetype_etc_56;
	}

	public static boolean isDocFile(String extension) {
		// An extension that StringUtil.isEmpty rejects returns false before any lowercasing.
		if (StringUtil.isEmpty(extension)) {
			return false;
		} else {
			// typeMap.get returns an Integer that is unboxed for the == against an int, so values
			// are compared; JPG becomes jpg, maps to 1, and fails this doc check but passes
			// isImageFile.
			return (typeMap.get(extension.toLowerCase()) == null) ? false
					: (typeMap.get(extension.toLowerCase()) == types[0]);
		}
	}

	public static boolean isImageFile(String extension) {
		if (StringUtil.isEmpty(extension)) {
			return false;
		} else {
			return (typeMap.get(extension.toLowerCase()) == null) ? false
					: (typeMap.get(extension.toLowerCase()) == types[1]);
		}
	}

	public static boolean isMusicFile(String extension) {
		if (StringUtil.isEmpty(extension)) {
			return false;
		} else {
			return (typeMap.get(extension.toLowerCase()) == null) ? false
					: (typeMap.get(extension.toLowerCase()) == types[2]);
		}
	}
	
	/**
	 * Same rule for code 3: mkv gives true, while flv gives false because it has an icon but no
	 * typeMap entry.
	 */
	public static boolean isVideoFile(String extension) {
		if (StringUtil.isEmpty(extension)) {
			return false;
		} else {
			return (typeMap.get(extension.toLowerCase()) == null) ? false
					: (typeMap.get(extension.toLowerCase()) == types[3]);
		}
	}

	public static boolean isUrlFile(String extension) {
		if (StringUtil.isEmpty(extension)) {
			return false;
		} else {
			// Matches url anywhere in the lowercased text rather than through a table, so both url
			// and URL give true.
			return extension.toLowerCase().contains("url");
		}
	}

}
