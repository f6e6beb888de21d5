package com.zalneno.dfh_sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zalneno.smw.app.AppTestRunner;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class UtilRulesTest {

    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;

    /** Daily points and "code already sent today" compare a stored server-format time with today. */
    @Test
    public void storedTimesCountAsTodayOnlyOnTheirDay() {
        assertTrue(DateUtil.isSameDay(DateUtil.getCurrentDateStr()));
        assertTrue(DateUtil.isSameDay(DateUtil.ymd_hms.format(new Date())));
        assertFalse(DateUtil.isSameDay(DateUtil.ymd_hms.format(new Date(System.currentTimeMillis() - 2 * DAY))));
        assertFalse(DateUtil.isSameDay(""));
    }

    /** Server times order answers and space feedback headers two minutes apart. */
    @Test
    public void serverTimesParseToMillis() {
        long first = DateUtil.getMillisTime("2020-03-01 10:00:00");
        assertEquals(2 * MINUTE, DateUtil.getMillisTime("2020-03-01 10:02:00") - first);
        assertEquals(first, DateUtil.getMillisTime(DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date(first))));
        assertEquals(0, DateUtil.getMillisTime("not a time"));
    }

    @Test
    public void listTimesReadRelativeToNow() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtil.formatDateInList(DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date(now - 10000))));
        assertEquals("5分钟前", DateUtil.formatDateInList(DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date(now - 5 * MINUTE - 10000))));
        assertEquals("2001-02-03", DateUtil.formatDateInList("2001-02-03 04:05:06"));
        assertEquals("", DateUtil.doGoutongTime(null));
    }

    /** Requests carry the SHA-1 of app id, body and key; passwords go out as their SHA-1. */
    @Test
    public void requestSignatureIsSha1OfIdBodyAndKey() {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SHA1.getDigestOfString("abc".getBytes()));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", DataUtil.signRequest("a", "b", "c"));
        assertEquals(DataUtil.signRequest("app", "", "key"), DataUtil.signRequest("app", null, "key"));
        assertNotEquals(DataUtil.signRequest("app", "{\"x\":1}", "key"), DataUtil.signRequest("app", "{\"x\":2}", "key"));
    }

    /** Feedback and nicknames are judged after emoji are taken out; tab titles lose their blanks. */
    @Test
    public void textHelpersDropEmojiAndBlanks() {
        assertEquals("你好", CommonUtil.filterEmoji("你\uD83D\uDE00好\u2600"));
        assertEquals(0, CommonUtil.filterEmoji("\uD83D\uDE00\uD83D\uDE01").trim().length());
        assertEquals("新闻频道", CommonUtil.replaceBlank(" 新闻 频道\n"));
        assertTrue(StringUtil.isEmpty("  "));
        assertEquals(3, StringUtil.parseInt("3"));
    }
}
