package com.lorsalin.fishfinder.common;

import com.lorsalin.fishfinder.entity.FishInfo;

import java.util.List;

/**
 * 全局常量类
 * 
 */
public class Constants {
	
	public static final String CONFIG = "CONFIG";
	
	public static final String PREFERENCES = "PREFERENCES";
	/**鱼群探测仪ICON标识*/
	public static final String FISHID = "FISHID";
	/**启动设定界面，是否查看了鱼群警报设置*/
	public static final String FISHALARM = "FISHALARM";
	/**启动设定界面，是否查看了浅水警报设置*/
	public static final String SHALLOWALARM = "SHALLOWALARM";
	/**启动设定界面，鱼群警报设置-敏感度滑动条标识*/
	public static final String IFISHALARM = "IFISHALARM";
	public static final String FISHFOUNDER = "FISHFOUNDER";
	/**是否激活*/
	public static final String ISACTIVATE = "ISACTIVATE";
	/**更新数据*/
	public static boolean IFREFRESH = true;
	/**语言*/
	public static final String LANGUAGE = "LANGUAGE";
	/**单位*/
	public static final String UNIT = "UNIT";
	/**深度范围*/
	public static final String DEPTHRANGE = "DEPTHRANGE";
	
	public static final String ZOOMRANGE = "ZOOMRANGE";
	
	public static final String SENSITIVITY = "SEBSUTUVUTT";
	/**显示窗速度*/
	public static final String CHARTSPEED = "CHARTSPEED";
	/**显示窗速度值*/
	public static int chartSpeed;
	/**enter scan mainly entity bean*/
	public static FishInfo fishInfo;
	/**enter scan mainly below select function*/
	public static List<FishInfo> fishInfos;
	/**enter scan mainly right top power info*/
	public static Integer powInfo;
	/**Language english*/
	public static final String LANGUAGE_EN = "";
	/**Language chinese*/
	public static final String LANGUAGE_ZH = "";
	/**Language Spanish*/
	public static final String LANGUAGE_SP = "";
	/**Language France*/
	public static final String LANGUAGE_FR = "";
	/**Language Russian*/
	public static final String LANGUAGE_RU = "";
	/**Language German*/
	public static final String LANGUAGE_GE = "";
	/**Language Korean*/
	public static final String LANGUAGE_KR = "";
	/**Language Japanese*/
	public static final String LANGUAGE_JP = "";
	/**Language Italian*/
	public static final String LANGUAGE_IT = "";
	/**Language Poland*/
	public static final String LANGUAGE_PL = "";
	/**Language Portugal*/
	public static final String LANGUAGE_PT = "";
	/**Language Netherlands*/
	public static final String LANGUAGE_NL = "";
	/**Language Hungary*/
	public static final String LANGUAGE_HU = "";
	/**Language Slovenia*/
	public static final String LANGUAGE_SL = "";
	public static final String LANGUAGE_LM = "";
	public static final String LANGUAGE_JK = "";
	public static final String CHANGE_LANGUAGE = "CHANGE_LANGUAGE";
	/**探头MAC*/
	public static final String PROBEMAC = "PROBEMAC";
	
	
	
	
}
