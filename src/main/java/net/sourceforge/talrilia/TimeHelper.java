package net.sourceforge.talrilia;

import java.text.DecimalFormat;

public class TimeHelper {

	/**
	 * Expects "H:MM:SS.f" with one hour digit. The fraction is cut or padded to three digits.
	 * "0:06:29.41" gives 389 s, so 389000 plus 410, which is 389410.
	 */
	public static long calculateTimeMillis(String time) {
		String tmp;
		
		// calculate the time position in milliseconds
		// first the hours: 0:06:29.41
		tmp = time.substring(0, 1);
		long timeMillis = Long.parseLong(tmp) * 60 * 60;
		
		// then the minutes
		tmp = time.substring(2, 4);
		timeMillis += Long.parseLong(tmp) * 60;
		
		// then the seconds
		tmp = time.substring(5, 7);
		timeMillis += Long.parseLong(tmp);
		
		timeMillis *= 1000;
		
		// then the milliseconds
		tmp = time.substring(8);
		if(tmp.length() > 3) {
			tmp = tmp.substring(0, 3);
		}
		else if(tmp.length() < 3) {
			// pad with zeros up to three digits
			for(int i=0, missing=3-tmp.length(); i<missing; i++) {
				tmp = tmp.concat("0");
			}
		}
		timeMillis += Long.parseLong(tmp);
		
		return timeMillis;
	}
	
	/**
	 * Inverse format with hundredths: 389410 becomes "0:06:29.41". The last millisecond digit is
	 * dropped.
	 */
	public static String getTimeString(long timeMillis) {		
		// time is in milliseconds
		long millis = timeMillis % 1000;
		timeMillis /= 1000;
		long seconds = timeMillis % 60;
		timeMillis /= 60;
		long minutes = timeMillis % 60;
		timeMillis /= 60;
		long hours = timeMillis % 60;
		
		DecimalFormat df = new DecimalFormat("00");
		
		String timeString = hours+":"+df.format(minutes)+":"+df.format(seconds)+"."+df.format(millis/10);
				
		return timeString;
	}
}
