/*
 * Converts between date strings and epoch milliseconds, tests instants against ranges or a 24-hour
 * window, builds next-day times and prints gaps as text. The instance from getInstance holds two
 * kinds of object: patterns that choose a format and SimpleDateFormat objects that parse or print.
 * A format setter therefore changes behaviour for every caller. All of it works in the default
 * time zone except mmss.
 */
package com.obrilix.homeandschoolteacher.util;

import android.content.res.Resources;
import android.text.TextUtils;

import com.obrilix.homeandschoolteacher.R;
import com.lidroid.xutils.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtil {

	private static DateUtil du;

	public static DateUtil getInstance() {
		if (du == null) {
			du = new DateUtil();
		}

		return du;
	}

	/**
	 * String.matches needs the whole string to fit, so regHM rejects a value with seconds and
	 * regHMS rejects one without; month, day and time parts may have one or two digits.
	 */
	private String regHMS = "\\d{4}-\\d{1,2}-\\d{1,2}\\s*\\d{1,2}:\\d{1,2}:\\d{1,2}";
	private String regHM = "\\d{4}-\\d{1,2}-\\d{1,2}\\s*\\d{1,2}:\\d{1,2}";
	private String regYMD = "\\d{4}-\\d{1,2}-\\d{1,2}\\s*";
	private SimpleDateFormat sdfYMD = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdfHM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public SimpleDateFormat HM = new SimpleDateFormat("HH:mm");
	/** Formats a duration in milliseconds as minutes:seconds. */
	public SimpleDateFormat mmss = new SimpleDateFormat("mm:ss");
	{
		// UTC keeps the zone offset out, so a duration prints as its own minutes and seconds:
		// 125000 ms gives "02:05", and so does 3725000 ms, since minutes wrap every hour.
		mmss.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	private SimpleDateFormat sdfHMS = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private String regYMD0 = "\\d{4}-\\d{2}-\\d{2}\\s*\\d{1,2}:\\d{1,2}:\\d{1,2}.\\d{1,2}";
	private Pattern pattern = Pattern.compile(regYMD);

	/**
	 * Returns epoch milliseconds, or -1 when str is empty, fits none of the shapes or fails to
	 * parse. A value shaped like yyyy-MM-dd HH:mm:ss.S is cut at the dot first, so it then fits
	 * regHMS.
	 */
	public long parseStr(String str) {
		long time = -1;
		if (TextUtils.isEmpty(str)) {
			time = -1;
		} else {
			if (str.matches(regYMD0)) {
				str = str.substring(0, str.indexOf("."));
			}
			try {
				if (str.matches(regHM)) {
					time = sdfHM.parse(str).getTime();
				} else if (str.matches(regHMS)) {
					time = sdfHMS.parse(str).getTime();
				} else if (str.matches(regYMD)) {
					time = sdfYMD.parse(str).getTime();
				}
			} catch (ParseException e) {
				LogUtils.e("" + e.toString());
			}
		}
		return time;
	}

	/**
	 * Returns the first date-shaped part of timeStr together with any whitespace after it, so a
	 * date followed by a time gives the date and the space.
	 */
	public String getYMDStrByPattern(String timeStr) {
		Matcher matcher = pattern.matcher(timeStr);
		if (matcher.find()) {
			return matcher.group();
		}
		return regYMD;
	}
	
	public String getRegYMD0() {
		return regYMD0;
	}

	public String formatHMS(long time) {
		return sdfHMS.format(time);
	}

	/**
	 * Returns 0, not the -1 of parseStr, when the text does not start with a yyyy-MM-dd HH:mm
	 * value.
	 */
	public long getTimeByHMString(String timeStr) {
		long time = 0;
		try {
			time = sdfHM.parse(timeStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	public String getCurrentTimeHMS() {
		return sdfHMS.format(System.currentTimeMillis());
	}

	public String getCurrentTimeYMD() {
		return sdfYMD.format(System.currentTimeMillis());
	}

	public SimpleDateFormat getSdfYMD() {
		return sdfYMD;
	}

	public void setSdfYMD(SimpleDateFormat sdfYMD) {
		this.sdfYMD = sdfYMD;
	}

	public SimpleDateFormat getSdfHM() {
		return sdfHM;
	}

	public void setSdfHM(SimpleDateFormat sdfHM) {
		this.sdfHM = sdfHM;
	}

	public SimpleDateFormat getSdfHMS() {
		return sdfHMS;
	}

	public void setSdfHMS(SimpleDateFormat sdfHMS) {
		this.sdfHMS = sdfHMS;
	}

	/**
	 * Only a whole-string match of regHMS uses the seconds format. Anything else goes to the
	 * yyyy-MM-dd format, which ignores trailing text, so a yyyy-MM-dd HH:mm value comes back at
	 * midnight. Parse failures reach the caller as ParseException.
	 */
	public Date getDateByString(String date) throws ParseException {
		Date date1;
		if (date != null && date.matches(regHMS)) {
			date1 = sdfHMS.parse(date);
		} else {
			LogUtils.e(sdfYMD.parse(date).getTime() + "Dateutil"
					+ sdfHMS.format(sdfYMD.parse(date).getTime()));
			date1 = sdfYMD.parse(date);
		}
		return date1;

	}

	/**
	 * Both ends are included; each string goes through getDateByString, so its format rules and
	 * ParseException apply.
	 */
	public boolean isBetween(String startTime, String endTime, String time)
			throws ParseException {
		// 设置开始时间

		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();
		Calendar tCal = Calendar.getInstance();
		startCal.setTime(getDateByString(startTime));
		// 设置结束时间
		endCal.setTime(getDateByString(endTime));
		// 设置待判断时间

		tCal.setTime(getDateByString(time));
		// 处于开始时间之后，和结束时间之前的判断
		return tCal.compareTo(startCal) >= 0 && tCal.compareTo(endCal) <= 0;

	}

	public boolean isBetween(String startTime, String endTime, long time)
			throws ParseException {
		// 设置开始时间

		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();
		Calendar tCal = Calendar.getInstance();
		startCal.setTime(getDateByString(startTime));
		// 设置结束时间
		endCal.setTime(getDateByString(endTime));
		// 设置待判断时间
		tCal.setTimeInMillis(time);
		// 处于开始时间之后，和结束时间之前的判断
		return tCal.compareTo(startCal) >= 0 && tCal.compareTo(endCal) <= 0;
	}

	public boolean isBetween(long startTime, long endTime, long time)
			throws ParseException {
		// 设置开始时间

		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();
		Calendar tCal = Calendar.getInstance();
		startCal.setTimeInMillis(startTime);
		// 设置结束时间
		endCal.setTimeInMillis(endTime);
		// 设置待判断时间
		tCal.setTimeInMillis(time);
		// 处于开始时间之后，和结束时间之前的判断
		return tCal.compareTo(startCal) >= 0 && tCal.compareTo(endCal) <= 0;
	}

	/**
	 * 
	 * @param date1
	 * @param date2
	 * @return true 在同一天以内
	 */
	public boolean isSameDay(String date1, long date2) {
		// True when the parsed instant lies between date2 and 24 hours after it, ends included,
		// rather than on the same calendar day. If date1 fits none of the shapes or fails to
		// parse, d stays null and the result stays true.
		boolean flag = true;
		Date d = null;
		try {

			if (date1.matches(regHM)) {
				d = sdfHM.parse(date1);
			} else if (date1.matches(regHMS)) {
				d = sdfHMS.parse(date1);
			} else if (date1.matches(regYMD)) {
				d = sdfYMD.parse(date1);
			}
		} catch (ParseException e) {
			LogUtils.e(e.toString());
		}
		if(d != null){
			// 24 * 3600 * 1000 is 86,400,000, within int range; with date2 0, a d of 86,400,000
			// gives true and 86,400,001 gives false.
			if (!(date2 <= d.getTime() && date2 + 24 * 3600 * 1000 >= d.getTime())) {
				flag = false;
			}
		}
		return flag;
	}

	public boolean isSameDay(long t, long startDay) {

		if (!(startDay <= t && startDay + 24 * 3600 * 1000 >= t)) {
			return false;
		}
		return true;
	}
	/**
	 * Tomorrow at 08:00:00.000; adding to DATE rolls over month and year ends.
	 */
	public Calendar getNextDay8Clock() {
		Calendar nextDay = Calendar.getInstance();
		nextDay.add(Calendar.DATE, 1);
		nextDay.set(Calendar.HOUR_OF_DAY,8);
		nextDay.set(Calendar.MINUTE,0);
		nextDay.set(Calendar.SECOND,0);
		nextDay.set(Calendar.MILLISECOND,0);
		return nextDay;
	}
	public Calendar getNextDay5Clock() {
		Calendar nextDay = Calendar.getInstance();
		nextDay.add(Calendar.DATE, 1);
		nextDay.set(Calendar.HOUR_OF_DAY,17);
		nextDay.set(Calendar.MINUTE,0);
		nextDay.set(Calendar.SECOND,0);
		nextDay.set(Calendar.MILLISECOND,0);
		return nextDay;
	}
	/**
	 * Reads the difference as an instant in the default time zone and subtracts the epoch start
	 * fields: years past 1970, days past the first, hours past 8, then minutes. Each part is added
	 * only when non-zero, and seconds are dropped. The hour base of 8 fits a UTC+8 default zone,
	 * where 5,400,000 ms reads as 09:30 on the first day and gives "1时30分".
	 */
	public String getTimeGap(long startTime,long endTime) {
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(endTime-startTime);
		StringBuilder sb = new StringBuilder();
		if(calendar1.get(Calendar.YEAR) != 1970) {
			sb.append(calendar1.get(Calendar.YEAR)-1970+"年");
		}
		if(calendar1.get(Calendar.DAY_OF_YEAR) != 1) {
			sb.append(calendar1.get(Calendar.DAY_OF_YEAR)-1+"日");
		}
		if(calendar1.get(Calendar.HOUR_OF_DAY) != 8) {
			sb.append(calendar1.get(Calendar.HOUR_OF_DAY)-8+"时");
		}
		if(calendar1.get(Calendar.MINUTE) != 0) {
			sb.append(calendar1.get(Calendar.MINUTE)+"分");
		}
		
		return sb.toString();
	}

	/**
	 * The length from startTime to endTime in days, hours and minutes with the units of res, e.g.
	 * "1天2小时30分钟"; "-" in front when startTime is after endTime. Seconds are dropped.
	 */
	public String getTimeGap(long startTime, long endTime, Resources res) {
		// Integer division drops seconds first: 3,659,000 ms is 60 minutes, which prints as one
		// hour with no minute part.
		long minutes = Math.abs(endTime - startTime) / 60000;
		StringBuilder sb = new StringBuilder(endTime < startTime ? "-" : "");
		if (minutes >= 24 * 60) {
			sb.append(minutes / (24 * 60)).append(res.getString(R.string.time_gap_day));
		}
		if (minutes % (24 * 60) >= 60) {
			sb.append(minutes % (24 * 60) / 60).append(res.getString(R.string.time_gap_hour));
		}
		// The minutes == 0 case keeps the result from being empty: a gap under a minute prints "0"
		// with the minute unit.
		if (minutes % 60 != 0 || minutes == 0) {
			sb.append(minutes % 60).append(res.getString(R.string.time_gap_minute));
		}
		return sb.toString();
	}
}
