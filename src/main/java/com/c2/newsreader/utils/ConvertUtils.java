/*
 * Static helpers that convert between strings, numbers, dates and display text: URL encoding and
 * cleanup, date parsing and formatting around the "yyyy-MM-dd HH:mm:ss" pattern, Chinese
 * relative-time and age labels, BigDecimal rounding, size and count labels, lenient parsing with
 * fallbacks, and dp-to-pixel conversion. Each method that parses a date catches the
 * ParseException, prints it and returns a fallback. The only shared state is the static calendar.
 */
package com.c2.newsreader.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * java 类型转换与数据初始化 以方法封装
 */
@SuppressLint("SimpleDateFormat")
public class ConvertUtils {
	/**
	 * Set at class load; getTimeStr moves it to each post time, so getCurrentTime reports the date
	 * of the last formatted post, or the load date before any such call.
	 */
	static private Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
	//编码  
    public static String  encode(String str)  
    {  
    	if(isEmpty(str))
    			return "";
        // The one-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into "+".
        return URLEncoder.encode(str);  
    }  
	//Substring
	public static String subString(String str,int index){
		// A null string or a negative index yields "", and an index at or past the length returns
		// the string unchanged; ("abcdef", 3) gives "abc".
		if(str==null||index<0){
			str="";
		}else if(str.length()>index){
			str = str.substring(0, index);
		}
		return str;
	}
	/**
	* String类型日期转换为long类型（毫秒数）
	* @param date
	* @return long
	*/
	public static long dateString2Long(String date) {
		// Parses in the default time zone to epoch milliseconds; text that does not match the
		// pattern returns 0.
		long datel = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date mydate = sdf.parse(date);
			datel = mydate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return datel;
	}

	/**
	* 日期转换为指定格式字符串
	* @param date
	* @param format
	* @return String
	 */
	public static String dateString2String(String date, String format) {
		String datel = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date mydate = sdf.parse(date);
			datel = dataFormat(mydate, format);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return datel;
	}

	 /** 
	 * @param _date 如果_date==null,取当前时间
	 * @return String 
	 */  
	 public static String date2String(Date _date){
		if(_date == null){
			_date = Calendar.getInstance().getTime();
		}
		return dataFormat(_date);
	}
	

	 /** 
	 * date转换为年龄
	 * @param date
	 * @return String 
	 */  
	 public static  String date2age(String date){
		 String age = "";
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// The elapsed milliseconds become a Date counted from the epoch, and getYear() minus
			// 70 strips the 1970 base, so about 25.5 years elapsed gives "25"; an unparsable date
			// returns "".
			Date   birth = sdf.parse(date);  
			long   now = System.currentTimeMillis(); 
			long   ageL = (now -birth.getTime());
			Date   ageDate   =   new   Date(ageL); 
			int ageYear = ageDate.getYear() - 70;
			age = ageYear+"";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return age;
	}
	 
	 /**
	  * 根据生日计算实际年龄
	  * 目前精确到月，如果差一天一个月，则年龄+1岁。
	  * @param date
	  * @return
	  */
	 public static String getAge(String date) {
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		 int age = 0;

		 try {

			 Date birthDay = sdf.parse(date);
			 Calendar cal = Calendar.getInstance();
			 // A birthday later than now throws IllegalArgumentException, which the ParseException
			 // handler does not catch.
			 if (cal.getTime().before(birthDay)) {
				 throw new IllegalArgumentException("出生时间大于当前时间!");
			 }
			 int yearNow = cal.get(Calendar.YEAR);
			 int monthNow = cal.get(Calendar.MONTH) + 1;
			 int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
			 cal.setTime(birthDay);
			 int yearBirth = cal.get(Calendar.YEAR);
			 int monthBirth = cal.get(Calendar.MONTH) + 1;
			 int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
			 // The year difference drops by one while this year's birthday is still ahead: born on
			 // day 20 of month 6 and checked on day 19 of month 6 loses one year.
			 age = yearNow - yearBirth;
			 if (monthNow <= monthBirth) {
				 if (monthNow == monthBirth) {
					 if (dayOfMonthNow < dayOfMonthBirth) {
						 age--;
					 }
				 } else {
					 age--;
				 }
			 }

		 } catch (ParseException e) {
			 e.printStackTrace();
		 }
		 // An unparsable date leaves age at 0, so "0" is returned.
		 return String.valueOf(age);
	 }
	 
	 public static String dataFormat(Date date) {
			return dataFormat(date, "yyyy-MM-dd HH:mm:ss");
		}

	 public static String dataFormat(Date date,String formatStr){
	    	if(date==null){
				return "";
			}
	    	SimpleDateFormat sp =new SimpleDateFormat(formatStr);
			return sp.format(date);
		}
	//根据scale转换小数点为指定位数
	public static Double string2DoubleScale(String str,int scale){
		if(isEmpty(str))
			return 0d;
		BigDecimal   a =   new   BigDecimal(str); 
	    // Rounds half-up to scale digits, then divides by 100, so ("1234.567", 2) gives 1234.57 /
	    // 100 = 12.3457; a non-numeric string makes the BigDecimal constructor throw
	    // NumberFormatException.
	    return a.setScale(scale,BigDecimal.ROUND_HALF_UP).doubleValue()/100;
	}
	public static Double doubleScale(Double str,int scale){
		if(isEmpty(str))
			return 0d;
		// new BigDecimal(double) keeps the exact binary value, so 2.675, which is stored slightly
		// below that value, rounds to 2.67 at scale 2.
		BigDecimal   a =   new   BigDecimal(str); 
	    return a.setScale(scale,BigDecimal.ROUND_HALF_UP).doubleValue();
	} 
	//按scale四舍五入后乘以100取整
	public static Integer toDoubleScale(String str,int scale){
		// Rounds half-up, multiplies by 100 and truncates to int, so ("12.345", 2) gives 12.35 and
		// then 1235; a scale below 1 returns 0.
		if(isEmpty(str)||scale<1)
			return 0;
		BigDecimal   a =   new   BigDecimal(str); 
	    return a.setScale(scale,BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).intValue();
	}
	/**
	 * obj为null时返回0，无法解析时返回def
	 */
	public static double toDouble(Object obj, double def) {
		// This calls isEmpty(Object), so only null gives 0; an empty string reaches parseDouble
		// and returns def.
		if (isEmpty(obj))
			return 0;
		else {
			try {
				return Double.parseDouble(obj.toString().trim());
			} catch (RuntimeException ex) {
				return def;
			}
		}
	}
	
	public static String byte2XB(float b){
		int KB = 1024;
		int MB = 1024*1024;
		int GB = 1024*1024*1024;
		// Below 1024 the raw float is printed, so 512 gives "512.0B"; 1536 goes through calXB as
		// 1.5 and gives "1.5KB"; from 1024^3 up the raw count with "B" is returned.
		if(b<KB){
			return b+"B";
		}else if(b<MB){
			return calXB(b/KB)+"KB";
		}else if(b<GB){
			return calXB(b/(MB*1.0F))+"MB";
		}else{
			return b+"B";
		}
	}
	/**
	 * 
	 * @param f
	 * @return  两位小数
	 */
	private static String calXB(float f){
		// Cuts the digits after the point to two without rounding, so 1.4567 gives "1.45" and 1.5
		// stays "1.5".
		String sf = f+"";
		int intD = sf.indexOf(".");
		String intf = sf.substring(0,intD+1);
		String floatf = sf.substring(intD+1);
		if(floatf.length()>2){
			floatf = floatf.substring(0,2);
		}
		
		return intf+floatf;
	}
	

	public final static float toFloat(Object val,float def) {
		// def is returned only for null; text that fails to parse returns 0.
		if (val==null)
			return def;
		else {
			try {
				return Float.parseFloat(val.toString().trim());
			} catch (RuntimeException ex) {
				return 0;
			}
		}
	}

	public final static int toInt(Object val,int def) {
		if (val==null)
			return def;
		else {
			try {
				return Integer.parseInt(val.toString().trim());
			} catch (RuntimeException ex) {
				return def;
			}
		}
	}

	public final static boolean toBool(Object val, boolean def) {
		if (val == null)
			return def;
		try {
			// parseBoolean never throws: only "true" in any letter case gives true, and any other
			// text, such as "1", gives false rather than def.
			return Boolean.parseBoolean(val.toString());
		} catch (Exception ex) {
			return def;
		}

	}

	/**
    * 取得字面值 等同于val==null?df:val.toString().trim()
    * @param val
    * @return
    */
	public final static String toStr(Object val,String df) {
		if (val == null)
			return df;
		try {
			return val.toString().trim();
		} catch (RuntimeException ex) {
			return df;
		}
	}

	/** 
	 * ISO转换为GBK
	 * @param str
	 * @return String
	 */
	public static String iso2Gbk(String str) {
		String ret = "";
		try {
			// Reads the string's ISO-8859-1 bytes back as GBK; a null input or an encoding
			// exception is swallowed and "" is returned.
			ret = new String(str.getBytes("iso-8859-1"), "GBK");
		} catch (Exception ex) {

		}
		return ret;
	}

	/**  
	 * 将GBK转换为ISO
	 * @param str
	 * @return String
	 */
	public static String gbk2iso(String str) {
		String ret = "";
		try {
			ret = new String(str.getBytes("GBK"), "iso-8859-1");
		} catch (Exception ex) {

		}
		return ret;
	}
	/**
	 * 将null转换为空值
	 * */
	public static String maskNull(String str) {
		return str == null ? "" : str;
	}
	/**
	 * 判一个字符串是否为空
	 * 为空返回true
	 * */
	public static boolean isEmpty(String str){
		return str==null||"".equals(str);
	}
	/**
	 * 判一个object是否为空
	 * 为空返回true
	 * */
	public static boolean isEmpty(Object str){
		// Overload resolution picks this version only when the argument's static type is not
		// String, so an empty string passed as Object counts as non-empty.
		return str==null;
	}
	public final static String maskUrl(String strUrl) {
		strUrl=isEmpty(strUrl)?"":strUrl.trim();
		strUrl=strUrl.replaceAll("&amp;", "&").replaceAll(" ",
		"%20").trim();
		return isEmpty(strUrl)?"":
			strUrl.startsWith("http://")?strUrl:"http://"+strUrl;
	}

	
	/**
	 * 通过正则表达式验证Email
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmail(String str) {
		if (isEmpty(str)) return false;
		Pattern p;
		Matcher m;
		// With ^ and $ the find() call must cover the whole string, so the part before @ needs at
		// least two letters or digits, and the domain needs a dot and a final label of two or more
		// letters.
		p = Pattern.compile("^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
		m = p.matcher(str);
		return m.find();
	}  
	
	public static String getTimeStr(long postTime){
		// postTime is in seconds; a 5400-second gap gives 1 hour and the hours label, under 60
		// seconds gives the just-now text, and 24 hours or more prints the date and time from the
		// shared calendar, with the minute not zero-padded.
		long currentTime = System.currentTimeMillis() / 1000;
		long gapHours = (currentTime - postTime) / 3600;
		long gapMins = ((currentTime - postTime) % 3600) / 60;
		calendar.setTimeInMillis(postTime * 1000);
		calendar.setTimeZone(TimeZone.getDefault());
		String ret = "";
		if (gapHours >= 1  && gapHours < 24) {
			ret = gapHours + "小时以前"; 
		}else if (gapHours < 1){
			ret = gapMins + "分钟以前";
			if(gapMins < 1) {
				ret = "刚刚";
			}
		}else {
			ret = (calendar.get(Calendar.MONTH) + 1) + "月" + 
			calendar.get(Calendar.DAY_OF_MONTH) + "日" + " " + 
			calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
		}
		return ret;
	}
	
	public static String getTimePassed(String time){   
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
	    try {   
	    	Date dateTime = sdf.parse(time);   
	    	// On a parse failure the input string is returned unchanged.
	    	time = ConvertUtils.getTimePassed(dateTime);  
		} catch (ParseException e) {
			e.printStackTrace();
		}  
		return time ;   
	}
	public static String getTimePassed(Date time){   
		if (time == null) {
			return "";
		}
		  
        Date currentTime= new Date();   
        long l = currentTime.getTime() - time.getTime();   
        // A 26-hour gap gives day 1, hour 2 and the one-day label with the clock time, while three
        // or more days print the full timestamp; minutes fall into fixed buckets, so 20 minutes
        // shows the 15-minute label.
        long day = l / (24 * 60 * 60 * 1000);   
        long hour = (l / (60 * 60 * 1000) - day * 24);   
        long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);   
        
        StringBuffer resultTime = new StringBuffer("");   
        
        if(day > 2 ){
        	resultTime.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time));
        }else if(day > 1 ){
        	resultTime.append("2天前" + "  ").append(new SimpleDateFormat("HH:mm:ss").format(time));
        }else if(day > 0 ){
        	resultTime.append("1天前" + "  ").append(new SimpleDateFormat("HH:mm:ss").format(time));
        }else if(hour > 0 ){
        	resultTime.append(hour).append("小时前");
        }else if (min > 30){
        	resultTime.append("半小时前");
    	}else if(min > 15){
    		resultTime.append("15分钟前");
    	}else if(min > 8){
    		resultTime.append("8分钟前");
    	}else if(min > 5){
    		resultTime.append("5分钟前");
    	}else if(min > 1){
    		resultTime.append("2分钟前");
    	}else{
    		resultTime.append("刚刚更新");
    	}
        return resultTime.toString();   
	}

	/**
	 * 阈值默认为30分钟
	 * @param time
	 * @return
	 */
	public static boolean isWithinTime(String time){
		
		return isWithinTime(time,30);
	}
	
	/**
	 * @param time 查询时间
	 * @param overTime 需要报警的阈值时间 , 单位分钟
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean isWithinTime(String time,int overTime){
		boolean result = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {  
		    Date dateTime = sdf.parse(time);   
	        Date currentTime= new Date();   
	        long l = currentTime.getTime() - dateTime.getTime();   
	        long day = l / (24 * 60 * 60 * 1000);   
	        long hour = (l / (60 * 60 * 1000) - day * 24);   
	        long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);   
	        
	        // True when the time is under an hour old and its minutes are at most overTime, so 45
	        // minutes old with the default 30 is false; a future time gives negative parts and is
	        // true.
	        if(day <= 0 && hour <= 0 && min <= overTime){
	        	result = true;
	        }
		} catch (ParseException e) {
			e.printStackTrace();
		}  
		
		return result;
	}

	/**
	 * @Desc:判断两个时间差在多少分钟，小于等于30分钟，返回true,否则false
	 * @param lastStr
	 * @param currentStr
	 * @return
	 */
	public static boolean isWithin(String lastStr,String currentStr){
		boolean result = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {  
		    Date lastTime = sdf.parse(lastStr);  
			Date currentTime= sdf.parse(currentStr);   

	        // The gap is lastStr minus currentStr, so the result is true when lastStr is earlier
	        // than currentStr or at most 30 whole minutes after it.
	        long l = lastTime.getTime() - currentTime.getTime();   
	        long day = l / (24 * 60 * 60 * 1000);   
	        long hour = (l / (60 * 60 * 1000) - day * 24);   
	        long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);   
	        
	        if(day <= 0 && hour <= 0 && min <= 30){
	        	result = true;
	        }
		} catch (ParseException e) {
			e.printStackTrace();
		}  
		return result;
	}
	
    public static String getCurrentTime(){
    	return  calendar.get(Calendar.YEAR) + "年" +  (calendar.get(Calendar.MONTH) + 1) +"月" +calendar.get(Calendar.DAY_OF_MONTH) +"日" ;
    }

	public static <T> List<T> mapToList(Map<String,T> mapData){
		List<T> tempList = new ArrayList<T>();
		// Null entries and null values are skipped, so the list can be shorter than the map.
		Iterator<Map.Entry<String, T>> iter = mapData.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, T> entry = iter.next();
			if (entry != null) {
				T temp = entry.getValue();
				if (temp != null) {
					tempList.add(temp);
				}
			}
		}
		return tempList;
	}
	public static <T> List<T>  set2List(Set<T>  set){
		Iterator<T> sets  = set.iterator() ;
		// bots stays null until the first element arrives, so an empty set returns null rather
		// than an empty list.
		List<T> bots = null ;
		while(sets.hasNext()){
			if(bots == null)bots = new ArrayList<T>() ;
			bots.add(sets.next()) ;
		}
		return  bots ;
	}
	
	public static int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
	    // + 0.5 = 5.
	    return (int) (dpValue * scale + 0.5f);
	}
	
	public static String getElapsedTime(long time) {
		long passedTime = System.currentTimeMillis() - time;
		// The elapsed milliseconds are read as a UTC instant from the epoch, so each field minus
		// its base is an elapsed amount; 3 hours gives hour 3, and the largest nonzero unit wins.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));
		calendar.setTimeInMillis(passedTime);
		int year = calendar.get(Calendar.YEAR) - 1970;
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH) - 1;
		int week = calendar.get(Calendar.WEEK_OF_YEAR) - 1;
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		
		Log.i("ConvertUtils", "current:" + System.currentTimeMillis() + 
				",elapsed Time:" + passedTime + ",calendar:" + calendar.getTime());
		
		return year > 0 ? year + "年前" : month > 0 ? month + "个月前" : 
			week > 0 ? week + "周前" : day > 0 ? day + "天前" : hour > 0 ? hour + "小时前" : minute > 0 ? minute + "分钟前" : "刚刚";
	}
	
	/**
	 * 超过5位时以万为单位显示
	 * @param num
	 * @return
	 */
	public static String num2String(long num){
		String numStr = num + "";
		// More than five characters switches to units of ten thousand, truncated: 123456 gives
		// "12万+", while 99999 stays "99999".
		if(numStr.length()>5) {
			numStr = (num/10000) + "万+";
		}
		return numStr;
	}
	public static List<String> stringsToList(String[] items) {
		List<String> listItems;
		// A null array returns null, and an empty array returns an empty list.
		if (items == null){
			listItems = null;
		}else {
			listItems = new ArrayList<String>();
			for (int i = 0; i < items.length; i++) {
				listItems.add(items[i]);
			}
		}
		return listItems;
	}
}
