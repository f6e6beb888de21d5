/*
 * Maps weather keys to drawable resource ids. A constant chooses, once at class load, whether the
 * keys are Chinese weather descriptions or the numeric strings "1" to "33". getWeatherIcon looks a
 * key up and, when it is unknown, returns a random icon from the map instead of failing.
 */
package com.zalneno.smw.util;

import com.z012.qujing.sc.R;

import java.util.Collection;
import java.util.HashMap;

/**
 * 天气icon工具类
 */
public class
WeatherIconUtil {

	/**
	 * Written only by the static initializer and only read afterwards.
	 */
	private static final HashMap<String, Integer> iconMap = new HashMap<String, Integer>();
	/**
	 * As a constant false, it makes only the numeric branch below fill the map; setting it true
	 * means callers must pass Chinese descriptions as keys.
	 */
	public static final boolean useChineseDescriptions = false;
	// 天气图标key:中／英文识别方式 value:天气图标id
	static {

        // Either branch adds 33 distinct keys, so the map is never empty and the random fallback
        // always has an icon to choose.
        if(useChineseDescriptions) {
            iconMap.put("晴", R.drawable.qing);
            iconMap.put("多云", R.drawable.duoyun);
            iconMap.put("阴", R.drawable.yin);
            iconMap.put("阵雨", R.drawable.zhenyu);
            iconMap.put("雷阵雨", R.drawable.leizhenyu);
            iconMap.put("雷阵雨有冰雹", R.drawable.leizhenyu_bingbao);
            iconMap.put("雨夹雪", R.drawable.yujiaxue);
            iconMap.put("小雨", R.drawable.xiaoyu);
            iconMap.put("中雨", R.drawable.zhongyu);
            iconMap.put("大雨", R.drawable.dayu);
            iconMap.put("暴雨", R.drawable.baoyu);
            iconMap.put("大暴雨", R.drawable.dabaoyu);
            iconMap.put("特大暴雨", R.drawable.tedabaoyu);
            iconMap.put("阵雪", R.drawable.zhenxue);
            iconMap.put("小雪", R.drawable.xiaoxue);
            iconMap.put("中雪", R.drawable.zhongxue);
            iconMap.put("大雪", R.drawable.daxue);
            iconMap.put("暴雪", R.drawable.baoxue);
            iconMap.put("雾", R.drawable.wu);
            iconMap.put("冻雨", R.drawable.dongyu);
            iconMap.put("沙尘暴", R.drawable.shachenbao);
            iconMap.put("小雨转中雨", R.drawable.xiaoyu_zhongyu);
            iconMap.put("中雨转大雨", R.drawable.zhongyu_dayu);
            iconMap.put("大雨转暴雨", R.drawable.dayu_baoyu);
            iconMap.put("暴雨转大暴雨", R.drawable.baoyu_dabaoyu);
            iconMap.put("大暴雨转特大暴雨", R.drawable.dabaoyu_tedabaoyu);
            iconMap.put("小雪转中雪", R.drawable.xiaoxue_zhongxue);
            iconMap.put("中雪转大雪", R.drawable.xiaoxue_zhongxue);
            iconMap.put("大雪转暴雪", R.drawable.xiaoxue_zhongxue);
            iconMap.put("浮尘", R.drawable.fuchen);
            iconMap.put("扬沙", R.drawable.yangsha);
            iconMap.put("强沙尘暴", R.drawable.qiangshachenbao);
            iconMap.put("霾", R.drawable.mai);
        } else {
            // Keys are strings, so callers must pass "5", not "05"; "05" misses and falls through
            // to a random icon.
            iconMap.put("1", R.drawable.qing);
            iconMap.put("2", R.drawable.duoyun);
            iconMap.put("3", R.drawable.yin);
            iconMap.put("4", R.drawable.zhenyu);
            iconMap.put("5", R.drawable.leizhenyu);
            iconMap.put("6", R.drawable.leizhenyu_bingbao);
            iconMap.put("7", R.drawable.yujiaxue);
            iconMap.put("8", R.drawable.xiaoyu);
            iconMap.put("9", R.drawable.zhongyu);
            iconMap.put("10", R.drawable.dayu);
            iconMap.put("11", R.drawable.baoyu);
            iconMap.put("12", R.drawable.dabaoyu);
            iconMap.put("13", R.drawable.tedabaoyu);
            iconMap.put("14", R.drawable.zhenxue);
            iconMap.put("15", R.drawable.xiaoxue);
            iconMap.put("16", R.drawable.zhongxue);
            iconMap.put("17", R.drawable.daxue);
            iconMap.put("18", R.drawable.baoxue);
            iconMap.put("19", R.drawable.wu);
            iconMap.put("20", R.drawable.dongyu);
            iconMap.put("21", R.drawable.shachenbao);
            iconMap.put("22", R.drawable.xiaoyu_zhongyu);
            iconMap.put("23", R.drawable.zhongyu_dayu);
            iconMap.put("24", R.drawable.dayu_baoyu);
            iconMap.put("25", R.drawable.baoyu_dabaoyu);
            iconMap.put("26", R.drawable.dabaoyu_tedabaoyu);
            iconMap.put("27", R.drawable.xiaoxue_zhongxue);
            iconMap.put("28", R.drawable.zhongxue_daxue);
            iconMap.put("29", R.drawable.daxue_baoxue);
            iconMap.put("30", R.drawable.fuchen);
            iconMap.put("31", R.drawable.yangsha);
            iconMap.put("32", R.drawable.qiangshachenbao);
            iconMap.put("33", R.drawable.mai);
        }
	}


	/**
	 * Takes the key in whichever form the constant selected. A null key simply misses the HashMap
	 * and gets a random icon.
	 */
	public static int getWeatherIcon(String weatherConditionCode) {
        Integer icon = iconMap.get(weatherConditionCode);
        if(icon != null) {
            return icon;
        }
        // 无对应的天气现象时由应用随机指定一个图标
        Collection<Integer> iconIds = iconMap.values();
        // values() follows HashMap iteration order, so a given random draw is not tied to any
        // particular key.
        Integer[] iconIdArray = iconIds.toArray(new Integer[iconIds.size()]);
        // Math.random() lies in [0, 1), so the index runs from 0 to length − 1; with 33 icons a
        // draw of 0.5 gives (int) 16.5 = 16. The same unknown key can yield different icons on
        // each call.
        return iconIdArray[(int) (Math.random() * iconIdArray.length)];
	}
}
