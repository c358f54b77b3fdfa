/*
 * Formats numbers as text with two decimal places by padding or truncating the decimal part; the
 * int overload adds only one.
 */
package cn.fendetra.angelguiderdoc.utils;

import cn.finalteam.toolsfinal.StringUtils;

/**
 * Function: 以 ".00"显示浮点型数
 *
 */
public class BigDecimalUtil {

    /**
     * Example: 5 gives "5.0".
     */
    public static String getBigDecimal(int value) {
        return String.valueOf(value) + ".0";

    }

    /**
     * Examples: "12" gives "12.00", "12.5" gives "12.50", "12.34" is unchanged, and "12.345" gives
     * "12.34" because it is cut, not rounded; null gives "0.00".
     */
    public static String getBigDecimal(String value) {
        if (value != null) {
            if (!value.contains(".")) {
                return value + ".00";
            } else {
                String[] parts = value.split("\\.");
                if (parts.length > 1 && !StringUtils.isEmpty(parts[1])) {

                    if (parts[1].length() == 2) {
                        return value;
                    } else if (parts[1].length() == 1) {
                        return value + "0";
                    } else {
                        // 保留小数点后两位
                        return value.substring(0,value.indexOf(".")+3);
                    }
                } else {
                    // Text that ends in a dot, such as "12.", splits into one part, so it becomes
                    // "12.00".
                    return value + "00";
                }

            }
        }
        return "0.00";
    }

    public static String getBigDecimal(float value) {
        // String.valueOf(3.5f) is "3.5", so the result is "3.50".
        return getBigDecimal(String.valueOf(value));
    }
}
