package zj.alading.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期、时间的文字。
 */
public class DateTimeUtil {
    private static final String[] CHINESE_MONTHS = {"一月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "十一月", "十二月"};

    /**
     * @param date "yyyy-MM-dd"
     * @return -1 today, 0 yesterday, 1 any other day (by the device clock)
     */
    public static int isYeaterday(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        if (date.equals(format.format(calendar.getTime()))) {
            return -1;
        }
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        if (date.equals(format.format(calendar.getTime()))) {
            return 0;
        }
        return 1;
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * The slider's time label of an ad: "yyyy-MM-dd HH:mm:ss" shown as "MM-dd HH:mm". Text in
     * another form is shown as it is.
     */
    public static String getCombinedTime(String createTime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(createTime);
            return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(date);
        } catch (ParseException e) {
            return createTime;
        }
    }

    /**
     * @param date "yyyy-MM-dd"
     * @return the month in Chinese, e.g. "十二月" (the day is shown beside it)
     */
    public static String transformationChineseMonth(String date) {
        return CHINESE_MONTHS[Integer.parseInt(date.substring(5, 7)) - 1];
    }
}
