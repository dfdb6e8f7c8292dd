/*
 * A plain holder for one hybrid page's statistics settings: page URL, page id, label, a mapping
 * string and a mode taken from Mode.
 */
package com.mivaro.newstatistics.model;

public final class StatConfig
{
	/**
	 * 混合页面统计模式
	 */
	public static final class Mode
	{
		/**
		 * The Mode values are 1, 2 and 3, and the mode field starts at typeOne.
		 */
		public static final int typeOne = 0x0001;
		
		public static final int typeTwo = 0x0002;
		
		public static final int typeThree = 0x0003;
		
		/** @hide */
		protected Mode()
		{}
		
		private static final int values[] = new int[]{typeOne,typeTwo,typeThree};
	}
	
	/**
	 *即网页URL
	 */
	public String pageUrl = "";
	
	/**
	 * 	当前页的page id
	 */
	public String pageId = "";
	
	/**
	 * 当前页的标签
	 */
	public String label = "";
	
	/**
	 * 映射表
	 */
	public String extra = "";
	
	/**
	 * 混合页面统计模式
	 */
	public int mode = Mode.typeOne;
	
}
