package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Times are GMT milliseconds. The zone rule: GMT = the device's wall-clock time (its clock plus its
 * zone's offset) + setting 90 hours, and times are shown in the zone GMT + setting 87 hours.
 */
public class TimeUtil {

	private static final long HOUR = 3600000L;

	/** The current GMT time; local: plus the zone offset of setting 87. */
	public static long now(boolean local) {
		// The zone's offset with daylight saving, as the device's Calendar gives its hour.
		TimeZone zone = TimeZone.getDefault();
		Calendar c = Calendar.getInstance(zone);
		// The era is 1 (AD), and the time of day is passed to the hour only. Zone +1 in summer
		// gives an offset of 2 h plus setting 90 of -1, so the result is the clock plus 1 h.
		long gmt = System.currentTimeMillis() + zone.getOffset(1, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_WEEK), c.get(Calendar.HOUR_OF_DAY) * (int) HOUR)
				+ Settings.getInt(90) * HOUR;
		return local ? gmt + Settings.getInt(87) * HOUR : gmt;
	}

	public static long currentTime(boolean local) {
		return now(local);
	}

	/** "HH:MM", with seconds ":SS"; not timeOnly: "DD.MM.YYYY HH:MM". */
	public static String format(boolean timeOnly, boolean seconds, long time) {
		int[] f = toFields(time);
		StringBuffer s = new StringBuffer();
		if (!timeOnly) {
			// The year is not padded.
			s.append(StringUtil.twoDigits(f[3])).append('.').append(StringUtil.twoDigits(f[4]))
					.append('.').append(f[5]).append(' ');
		}
		s.append(StringUtil.twoDigits(f[2])).append(':').append(StringUtil.twoDigits(f[1]));
		if (seconds) {
			s.append(':').append(StringUtil.twoDigits(f[0]));
		}
		return s.toString();
	}

	/** Second, minute, hour, day, month (1..12) and year of a GMT time in the zone of setting 87. */
	public static int[] toFields(long time) {
		// The Calendar is in GMT and the shift from setting 87 is added by hand, so the device
		// zone is not applied on top.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.setTime(new Date(time + Settings.getInt(87) * HOUR));
		return new int[] {c.get(Calendar.SECOND), c.get(Calendar.MINUTE), c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR)};
	}
}
