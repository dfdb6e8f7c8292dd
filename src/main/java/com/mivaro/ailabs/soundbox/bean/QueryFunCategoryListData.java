package com.mivaro.ailabs.soundbox.bean;

/**
 * 功能分类
 */
public class QueryFunCategoryListData {
}
