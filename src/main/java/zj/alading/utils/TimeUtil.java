package zj.alading.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新的“最后更新”时间。
 */
public class TimeUtil {

    /**
     * @param lastRefreshTime ms since 1970 of the last refresh, 0 = never
     * @return null when never refreshed, else e.g. "最后更新：今天 12:30", "最后更新：昨天 12:30" or
     * "最后更新：05-20 12:30"
     */
    public static String getPullRefreshTime(long lastRefreshTime) {
        if (lastRefreshTime == 0) {
            return null;
        }
        Date last = new Date(lastRefreshTime);
        String time = new SimpleDateFormat("HH:mm", Locale.US).format(last);
        int day = DateTimeUtil.isYeaterday(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(last));
        if (day == -1) {
            return "最后更新：今天 " + time;
        }
        if (day == 0) {
            return "最后更新：昨天 " + time;
        }
        return "最后更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(last);
    }
}
