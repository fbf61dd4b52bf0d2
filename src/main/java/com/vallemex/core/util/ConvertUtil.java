/*
 * Converts between streams, strings, byte counts and dates for display. The stream helpers drain
 * an InputStream into a string or a byte array. The size helpers pick a 1024-based unit and limit
 * the number of decimals. The date helpers format or parse millisecond timestamps with
 * SimpleDateFormat in the default time zone, and the month-range helpers build the first and last
 * instant of a month. Parse failures in the date helpers fall back to the current time instead of
 * throwing.
 */
package com.vallemex.core.util;

import android.annotation.SuppressLint;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class ConvertUtil {
	/**
	 * Binary units: 1024, 1,048,576 and 1,073,741,824 bytes.
	 */
	static long KBYTE = 1024;
	static long MBYTE = KBYTE * 1024;
	static long GBYTE = MBYTE * 1024;

	private static String yyyyMmPattern = "yyyyMM";
	private static String pattern = "MM/dd/yyyy";

	/**
	 * URLEncoder produces form encoding, and the replaces turn it into percent-encoding for these
	 * characters; e.g. "a b*" first becomes "a+b*", then "a%20b%2A".
	 */
	public static String encodeUrl(String original) throws UnsupportedEncodingException {
		return URLEncoder.encode(original, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("~", "%7E");
	}

	public static String getString(InputStream is) throws IOException {
		// A null stream gives an empty string; otherwise the stream is closed in the finally block
		// even when reading fails.
		if (is == null) {
			return "";
		}
		StringWriter wr = new StringWriter();
		char[] buf = new char[1024];
		try {
			// Bytes are decoded as UTF-8 whatever the platform default is.
			Reader r = new BufferedReader(new InputStreamReader(is,"UTF-8"));
			int n;
			while ((n = r.read(buf)) != -1) {
				wr.write(buf, 0, n);
			}
		} finally {
			is.close();
		}
		return wr.toString();
	}

	public static byte[] getBytes(InputStream is) throws IOException {
		int len;
		int size = 4096;
		byte[] buf;
		// For a byte-array stream, available() is the remaining byte count, so one read fills the
		// buffer; other streams are copied in 4096-byte chunks until end of stream. Unlike
		// getString, this method leaves the stream open.
		if (is instanceof ByteArrayInputStream) {
			size = is.available();
			buf = new byte[size];
			len = is.read(buf, 0, size);
		} else {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			buf = new byte[size];
			while ((len = is.read(buf, 0, size)) != -1) {
				bos.write(buf, 0, len);
			}
			buf = bos.toByteArray();
		}
		return buf;
	}

	//Convert bytes into a human readable format
	public static String getFormattedFileSize(long fileSize) {
		return getFormattedFileSize(fileSize, 2);
	}
	/**
	 * size is the maximum number of decimals; with size 2 the pattern is ".##", so 1536 bytes
	 * gives "1.5 KB" and 1024 gives "1 KB", using the default locale's decimal separator.
	 */
	public static String getFormattedFileSize(long fileSize, int size)
	{
		String sharpValue = "";
		for (int i=0; i<size; i++) {
			sharpValue += "#";
		}
		DecimalFormat df = new DecimalFormat("."+sharpValue);

		if (fileSize >= KBYTE && fileSize < MBYTE) { // Kilobyte
			return df.format((float)fileSize / KBYTE) + " KB";
		}
		else if (fileSize >= MBYTE && fileSize < GBYTE) {	// Megabyte
			return df.format((float)fileSize / MBYTE) + " MB";
		}
		else if (fileSize >= GBYTE) { 	// Gigabyte
			return df.format((float)fileSize / GBYTE) + " GB";
		}
		else if (fileSize < KBYTE) { // Bytes
			return Long.toString(fileSize) + " Bytes";
		} else {
			return "";
		}
	}

	/**
	 * Returns a printf pattern with slots for current and max, with the unit chosen from max. Here
	 * the boundaries are inclusive upward, so exactly 1024 stays in Bytes, whereas
	 * getFormattedFileSize shows 1024 as 1 KB. The numbers filled in must already be scaled to the
	 * unit, as getFormattedDouble does using the same boundaries.
	 */
	public static String getProgressFormat(long max)
	{
		String result = "";

		if (max <= KBYTE) { // Bytes
			result = "%d Bytes / %d Bytes";
		}
		else if (max > KBYTE && max <= MBYTE) { // Kilobyte
			result = "%d KB / %d KB";
		}
		else if (max > MBYTE && max <= GBYTE) { // Megabyte
			result = "%d MB / %d MB";
		}
		else { 	// Gigabyte
			result = "%d GB / %d GB";
		}

		return result;
	}

	/**
	 * Scales the value to the unit getProgressFormat would pick and rounds it to at most two
	 * decimals by formatting and reparsing; e.g. 1,572,864 gives 1.5 (MB).
	 */
	public static float getFormattedDouble(long value)
	{
		float result = 0;

		// A fixed "." separator, as Float.valueOf reads no other.
		DecimalFormat df = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

		if (value <= KBYTE) { // Bytes
			result = value;
		}
		else if (value > KBYTE && value <= MBYTE) { // Kilobyte
			result = Float.valueOf(df.format((float)value / KBYTE));
		}
		else if (value > MBYTE && value <= GBYTE) { // Megabyte
			result = Float.valueOf(df.format((float)value / MBYTE));
		}
		else { 	// Gigabyte
			result = Float.valueOf(df.format((float)value / GBYTE));
		}

		return result;
	}

	/**
	 * month is zero-based as in Calendar and is padded to two digits, so month 0 appends "01" and
	 * month 11 appends "12", matching the yyyyMM pattern.
	 */
	public static String getFormatedDate(int year, int month) {
		String value = year + "";

		int m = month + 1;
		if (m < 10) {
			value+= ("0" + m);
		} else {
			value+= m;
		}

		return value;
	}

	/**
	 * Formatting uses the default time zone, so the same instant can fall in a different month
	 * under another zone setting.
	 */
	public static String getYyyyMmFromLong(long modifiedTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(yyyyMmPattern);
		return dateFormat.format(new Date(modifiedTime));
	}

	/**
	 * Parses MM/dd/yyyy; malformed input yields the current time rather than an error.
	 */
	public static long getDateToLong(String date) {
		long time;
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

		try {
			Date dt = dateFormat.parse(date);
			time = dt.getTime();
		} catch (Exception e) {
			time = System.currentTimeMillis();
		}

		return time;
	}

	public static String convertLong2String(long date) {
		String mdate= "N/A";
		// Zero or negative timestamps show as "N/A", and a formatting failure leaves an empty
		// string.
		if (date <= 0) return mdate;

		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		mdate= "";
		try {
			mdate = dateFormat.format(new Date(date));
		} catch (Exception e) {

		}

		return mdate;
	}

	public static String convertCreateTime(long date) {
		String mdate= "N/A";
		if (date <= 0) return mdate;

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH.mm");
		mdate= "";
		try {
			// DateFormat.format(Object) accepts the boxed Long as a millisecond count.
			mdate = dateFormat.format(date);
		} catch (Exception e) {

		}

		return mdate;
	}

	public static String convertLastAccessTime(long date) {
		String mdate= "N/A";
		if (date <= 0) return mdate;

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH.mm");
		mdate= "";
		try {
			mdate = dateFormat.format(date);
		} catch (Exception e) {

		}

		return mdate;
	}

	/**
	 * Builds 00:00:01 on the first day of the month, padding a one-digit month, e.g. "7" becomes
	 * "07".
	 */
	public static long getStartDate(String yyyy, String MM, String dd) {
		long time;

		String rMm=MM;
		if (rMm.length() == 1) {
			rMm = "0" + rMm;
		}
		String data= yyyy+ "." + rMm + "." + "01" + "." + "00" + "." + "00" + "." + "01";

		SimpleDateFormat startDateFormat = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
		try {
			Date dt = startDateFormat.parse(data);
			time = dt.getTime();
		} catch (Exception e) {
			time = System.currentTimeMillis();
		}

		return time;
	}

	/**
	 * Goes through the MM/dd/yyyy parser, so the result is midnight on the 1st, one second earlier
	 * than the three-argument form.
	 */
	public static long getStartDate(String yyyy, String mm) {
		return getDateToLong(mm + "/01/" + yyyy);
	}

	public static long getEndDate(String yyyy, String MM) {
		long time;

		SimpleDateFormat endDateFormat = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
		try {
			Calendar cal = Calendar.getInstance();
			// Calendar months are zero-based, hence MM - 1; the day is set to 1 so
			// getActualMaximum reads the intended month, e.g. month 2 of a leap year gives 29.
			cal.set(Integer.parseInt(yyyy), Integer.parseInt(MM) - 1, 1);
			int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

			// Last day of the month at 23:59:59 local time.
			String data= yyyy+ "." + MM + "." + maxDay + "." + "23" + "." + "59" + "." + "59";
			Date dt = endDateFormat.parse(data);
			time = dt.getTime();
		} catch (Exception e) {
			// A non-numeric year or month ends up here and returns the current time.
			time = System.currentTimeMillis();
		}

		return time;
	}
}
