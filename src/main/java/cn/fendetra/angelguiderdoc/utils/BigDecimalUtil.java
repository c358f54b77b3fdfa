package cn.fendetra.angelguiderdoc.utils;

import cn.finalteam.toolsfinal.StringUtils;

/**
 * Function: 以 ".00"显示浮点型数
 *
 */
public class BigDecimalUtil {

    /**
     * Adds one decimal place only, so 5 gives "5.0", unlike the two-place String overload.
     */
    public static String getBigDecimal(int BigDecimal) {
        return String.valueOf(BigDecimal) + ".0";

    }

    /**
     * Pads or cuts to two decimals and never rounds: "3" gives "3.00", "3.5" gives "3.50", "3.456"
     * gives "3.45". Null gives "0.00".
     */
    public static String getBigDecimal(String BigDecimal) {
        if (BigDecimal != null) {
            if (!BigDecimal.contains(".")) {
                BigDecimal = BigDecimal + ".00";
                return BigDecimal;
            } else {
                String[] mString = BigDecimal.split("\\.");
                if (mString.length > 1 && !StringUtils.isEmpty(mString[1])) {

                    if (mString[1].length() == 2) {
                        return BigDecimal;
                    } else if (mString[1].length() == 1) {
                        BigDecimal = BigDecimal + "0";
                        return BigDecimal;
                    } else {
                        // 保留小数点后两位
                        String mStr =BigDecimal.substring(0,BigDecimal.indexOf(".")+3);
                        return mStr;
                    }
                } else {
                    // A trailing dot lands here, so "3." becomes "3.00".
                    BigDecimal = BigDecimal + "00";
                    return BigDecimal;
                }

            }
        }
        BigDecimal = "0.00";
        return BigDecimal;
    }

    /**
     * Goes through String.valueOf, so 1.5f becomes "1.50".
     */
    public static String getBigDecimal(float BigDecimal) {
        String temp = String.valueOf(BigDecimal);

        return getBigDecimal(temp);
    }
}
