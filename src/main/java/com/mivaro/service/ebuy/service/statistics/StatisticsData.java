package com.mivaro.service.ebuy.service.statistics;

/**
 * Labels of a page-statistics event.
 */
public class StatisticsData {
}
