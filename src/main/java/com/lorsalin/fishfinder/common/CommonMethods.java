/*
 * Provides decimal arithmetic helpers and checks on setting labels. div and mul pass each double
 * through its string form into BigDecimal, so the operands keep the decimal digits they print with
 * rather than their binary expansion. mul then reduces its product to one decimal place. isOFF,
 * isAuto and isOn compare case-insensitively against fixed label lists in several languages, and
 * each also accepts an empty string.
 */
package com.lorsalin.fishfinder.common;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

public class CommonMethods {
	/**
	 * 除法，按指定精度四舍五入
	 * 
	 * @return
	 */
	public double div(double v1, double v2, int prec) {
		// A negative scale is rejected; scale 0 yields a whole number. Example: div(10, 3, 2)
		// gives 3.333… rounded half-up to 3.33; a zero divisor makes BigDecimal.divide throw
		// ArithmeticException.
		if (prec < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, prec, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 乘法 保留1位小数
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	public double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		double result = b1.multiply(b2).doubleValue();
		// A zero product returns at once and skips the formatting below.
		if (result == 0) {
			return 0;
		}
		// 保留1位小数
		DecimalFormat decimalFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		String formatted = decimalFormat.format(result);
		// 非数字字符（如本地化的小数分隔符）替换为小数点
		Pattern pattern = Pattern.compile("[0-9-]*");
		char[] array = formatted.toCharArray();
		for ( int i = 0; i < array.length; i++) {
			if(!(pattern.matcher(String.valueOf(array[i])).matches())){
				array[i] = '.';
			}
		}
		String results = "";
		for(int i=0;i<array.length;i++){
			results += String.valueOf(array[i]);
		}
		double a = 0;
		// If parsing fails, the method returns 0.
		try{
			a = Double.valueOf(results);
		}catch(Exception e){
			e.printStackTrace();
		}
		return a;
	}
	
	
	public boolean isOFF(String str){
		// str must not be null, since equalsIgnoreCase is called on it.
		if(str.equalsIgnoreCase("OFF") || str.equalsIgnoreCase("") ||
		str.equalsIgnoreCase("Apagar") ||
		str.equalsIgnoreCase("\u00c9teindre") || str.equalsIgnoreCase("Desligado") ||
		str.equalsIgnoreCase("Oprit")){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isAuto(String str){
		if(str.equalsIgnoreCase("Auto") || str.equalsIgnoreCase("") ||
		   str.equalsIgnoreCase("Automatisch") ||
		   str.equalsIgnoreCase("Automatikus")){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isOn(String str){
		if(str.equalsIgnoreCase("Encender") || str.equalsIgnoreCase("") ||
				   str.equalsIgnoreCase("Allumer") || str.equalsIgnoreCase("Ligado")){
					return true;
				}else{
					return false;
				}
	}
}
