package com.syvitix.imControl;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Pinyin initials of a name, for sorting and finding contacts: each Chinese character gives the
 * first letter of its pinyin, other characters stay.
 */
public class UserToPing
{
	public static String getPinYinHeadChar(String szText)
	{
		StringBuilder sb = new StringBuilder();
		for (char c : szText.toCharArray())
		{
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c);
		}
		return sb.toString();
	}
}
