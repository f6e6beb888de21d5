/*
 * Validates a resident ID number of 15 or 18 characters and returns "YES" or a Chinese message for
 * the first check that fails. validate builds a 17-digit body, inserting "19" into 15-digit
 * numbers. It then checks that the body is all digits, that the birth date is real and in range,
 * and that the first two digits are a known region key. Only 18-character input is also checked
 * against the weighted mod-11 check character. Later steps parse substrings with Integer.parseInt
 * and depend on the digit check having run first.
 */
package com.zalneno.smw.template.T1000.idcard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdCardValidator {

    /**
     * Maps two-digit region prefixes to names; validate only tests whether a key is present, so
     * the names are never read.
     */
    static final HashMap<String, String> PROVINCE_CODES = new HashMap<String, String>();
    /**
     * Days per month in a common year, indexed by month minus one; isValidDate adds one to
     * February in leap years.
     */
    static final int[] DAYS_IN_MONTH = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    static {

        PROVINCE_CODES.put("11", "北京");
        PROVINCE_CODES.put("12", "天津");
        PROVINCE_CODES.put("13", "河北");
        PROVINCE_CODES.put("14", "山西");
        PROVINCE_CODES.put("15", "内蒙古");
        PROVINCE_CODES.put("21", "辽宁");
        PROVINCE_CODES.put("22", "吉林");
        PROVINCE_CODES.put("23", "黑龙江");
        PROVINCE_CODES.put("31", "上海");
        PROVINCE_CODES.put("32", "江苏");
        PROVINCE_CODES.put("33", "浙江");
        PROVINCE_CODES.put("34", "安徽");
        PROVINCE_CODES.put("35", "福建");
        PROVINCE_CODES.put("36", "江西");
        PROVINCE_CODES.put("37", "山东");
        PROVINCE_CODES.put("41", "河南");
        PROVINCE_CODES.put("42", "湖北");
        PROVINCE_CODES.put("43", "湖南");
        PROVINCE_CODES.put("44", "广东");
        PROVINCE_CODES.put("45", "广西");
        PROVINCE_CODES.put("46", "海南");
        PROVINCE_CODES.put("50", "重庆");
        PROVINCE_CODES.put("51", "四川");
        PROVINCE_CODES.put("52", "贵州");
        PROVINCE_CODES.put("53", "云南");
        PROVINCE_CODES.put("54", "西藏");
        PROVINCE_CODES.put("61", "陕西");
        PROVINCE_CODES.put("62", "甘肃");
        PROVINCE_CODES.put("63", "青海");
        PROVINCE_CODES.put("64", "宁夏");
        PROVINCE_CODES.put("65", "新疆");
        PROVINCE_CODES.put("71", "台湾");
        PROVINCE_CODES.put("81", "香港");
        PROVINCE_CODES.put("82", "澳门");
        PROVINCE_CODES.put("91", "国外");
    }

    /***
     * 身份证号码验证
     * @param idCard
     * @return 合法时为 "YES"，否则为错误提示
     */
    public static String validate(String idCard){

        /***
         * 校验码
         */
        String[] vn = new String[] { "1", "0", "x", "9", "8", "7", "6", "5", "4", "3", "2", "X" };
        /***
         * 系数
         */
        String[] wi = new String[] { "7", "9", "10", "5", "8", "4", "2", "1", "6", "3", "7", "9", "10", "5", "8", "4", "2" };

        /***
         * 去掉校验位的17位号码（15位号码补齐年份）
         */
        String code_remove_last_p = "";

        if (idCard.length() == 15 || idCard.length() == 18) {

        } else {
            return "身份证号码长度应该为15位或18位。";
        }

        if (idCard.length() == 18) {
            code_remove_last_p = idCard.substring(0, 17);
        } else if (idCard.length() == 15) {
            // A 15-digit number has region(6) + YYMMDD + 3 digits, so "19" goes before its
            // two-digit year: a year field of 85 becomes 1985 at body positions 6–9.
            code_remove_last_p = idCard.substring(0, 6) + "19" + idCard.substring(6, 15);
        }

        // Every later step parses characters of this 17-digit body as numbers, so any non-digit
        // must be rejected here first.
        if (!isDigits(code_remove_last_p)) {

            return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
        }

        String year = code_remove_last_p.substring(6, 10);
        String month = code_remove_last_p.substring(10, 12);
        String day = code_remove_last_p.substring(12, 14);

        if (!isValidDate(year + "-" + month + "-" + day)) {

            return "身份证生日无效。";
        }

        /***
         * 获得实例
         */
        GregorianCalendar gc = new GregorianCalendar();

        /***
         * 格式时间
         */
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");

        // Rejects a birth year more than 150 years before the current year, and any birth date
        // later than now; a parse failure is only printed and checking goes on.
        try {

            if ((gc.get(Calendar.YEAR) - Integer.parseInt(year)) > 150
                    || (gc.getTime().getTime() - s.parse(year + "-" + month + "-" + day).getTime()) < 0) {
                return "身份证生日不在有效范围。";
            }
        } catch (NumberFormatException e) {

            e.printStackTrace();
        } catch (ParseException e) {

            e.printStackTrace();
        }
        if (Integer.parseInt(month) > 12 || Integer.parseInt(month) == 0) {

            return "身份证月份无效";
        }

        if (Integer.parseInt(day) > 31 || Integer.parseInt(day) == 0) {
            return "身份证日期无效";
        }

        // The first two body digits must be a key of PROVINCE_CODES: "11" passes, "10" fails.
        if (PROVINCE_CODES.get(code_remove_last_p.substring(0, 2)) == null) {

            return "身份证地区编码错误。";
        }

        /***
         * 合计值
         */
        int tmp_s = 0;

        // Weighted sum of the 17 body digits with the coefficients in wi; a body starting "11"
        // gets 1*7 + 1*9 = 16 from its first two digits.
        for(int i=0;i<17;i++){

            tmp_s += Integer.parseInt(String.valueOf(code_remove_last_p.charAt(i)))*Integer.parseInt(wi[i]);
        }

        // The remainder 0–10 picks the expected check character: remainder 0 gives "1", 2 gives
        // "x", 10 gives "2".
        String last = vn[tmp_s % 11];

        String code_new = code_remove_last_p + last;

        // Only 18-character input carries a check character; the comparison ignores case, so a
        // final "X" matches the computed "x".
        if (idCard.length() == 18) {

            // 校验位 x 大小写均可
            if (!code_new.equalsIgnoreCase(idCard)) {
                return "身份证无效，不是合法的身份证号码";
            }else{

                return "YES";
            }
        }

        // A 15-character number has no check character, so it is accepted once the earlier checks
        // pass.
        return "YES";
    }

    /***
     * 数字判断
     * @param str
     * @return
     */
    private static boolean isDigits(String str) {

        // The pattern allows zero or more ASCII digits, and matches() requires the whole string to
        // fit it.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /***
     * 小于1800时间无效
     * @param s
     * @return
     */
    private static boolean isValidDate(String s) {
        // Expects three digit-only parts joined by "-", as validate builds them; years before 1800
        // fail.
        String[] inStrArray = s.split("-");
        int y = Integer.parseInt(inStrArray[0]);
        int m = Integer.parseInt(inStrArray[1]);
        int d = Integer.parseInt(inStrArray[2]);

        if (y < 1800)
            return false;

        if (m > 12 || m <= 0)
            return false;

        if (d <= 0)
            return false;

        // Gregorian rule: 1900 is divisible by 100 but not by 400, so it is not leap; 2000 is
        // leap, and so is 2024 by the divisible-by-4 rule.
        boolean leapYear = (y%100 == 0 ? (y%400 == 0) : (y%4 == 0));
        if (m == 2) {
            // February allows 29 days only in a leap year, so 1900-02-29 fails and 2000-02-29
            // passes.
            int nDays = DAYS_IN_MONTH[m-1] + (leapYear?1:0);
            if (d > nDays)
                return false;
        }
        else if (d > DAYS_IN_MONTH[m-1])
            return false;

        return true;
    }
}
