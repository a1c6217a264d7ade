package zj.alading.utils;

import java.util.regex.Pattern;

/**
 * 输入检查：手机号、网址、价格、特殊字符，以及去掉中文。
 */
public class StringUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern URL = Pattern.compile("^https?://[\\w-]+(\\.[\\w-]+)*(:\\d+)?(/[\\x21-\\x7E]*)?$");
    private static final Pattern PRICE = Pattern.compile("^\\d{1,8}(\\.\\d+)?$");
    private static final Pattern SPECIAL = Pattern.compile("[\\p{P}\\p{S}]");
    private static final Pattern NOT_IN_LINK = Pattern.compile("[^\\x21-\\x7E]");

    /**
     * 11 digits starting with 13–19.
     */
    public static boolean isMobileNO(String mobile) {
        return MOBILE.matcher(mobile).matches();
    }

    /**
     * An http or https address (host, optional port and path; the path of printable ASCII only, so
     * a link with text glued on, e.g. Chinese, is not one).
     */
    public static boolean isTopURL(String url) {
        return URL.matcher(url).matches();
    }

    /**
     * The text with every Chinese character taken out, along with anything else a link can't hold
     * (spaces, full-width punctuation), e.g. a pasted shop message down to its link.
     */
    public static String filterChinese(String text) {
        return NOT_IN_LINK.matcher(text).replaceAll("");
    }

    /**
     * A non-negative number with at most 8 digits before the optional decimal point.
     */
    public static boolean isDouble(String number) {
        return PRICE.matcher(number).matches();
    }

    /**
     * True when the text holds punctuation or symbols (anything but letters, digits, Chinese
     * characters and spaces).
     */
    public static boolean isStringFilter(String text) {
        return SPECIAL.matcher(text).find();
    }
}
