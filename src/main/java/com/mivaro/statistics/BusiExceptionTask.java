/*
 * Builds a business-exception record from nine caller fields, stamped with the time the task runs.
 * It drops the record if required fields are missing. Level "3" records also pass a duplicate
 * check against the owner's fstDataList. Each kept record then joins either the JSON list or the
 * string list, picked by the owner's config. The matching queue is sent once that list holds more
 * than 10 entries.
 */
package com.mivaro.statistics;

import com.mivaro.statistics.beans.BusiExceptionBean;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsUtils2;

final class BusiExceptionTask implements Runnable {
    final StatisticsService2 owner;
    final String bizCode;
    final String bizName;
    final String bizType;
    final String bizAction;
    final String bizCategory;
    final String bizDetail;
    final String bizLevel;
    final String bizSource;
    final String bizExtra;

    BusiExceptionTask(StatisticsService2 owner, String bizCode, String bizName, String bizType, String bizAction, String bizCategory,
                      String bizDetail, String bizLevel, String bizSource, String bizExtra) {
        this.owner = owner;
        this.bizCode = bizCode;
        this.bizName = bizName;
        this.bizType = bizType;
        this.bizAction = bizAction;
        this.bizCategory = bizCategory;
        this.bizDetail = bizDetail;
        this.bizLevel = bizLevel;
        this.bizSource = bizSource;
        this.bizExtra = bizExtra;
    }

    @Override
    public final void run() {
        BusiExceptionBean bean = new BusiExceptionBean();
        bean.setTime(StatisticsUtils2.getCompactNow());
        bean.setBizCode(bizCode);
        bean.setBizName(bizName);
        bean.setBizType(bizType);
        bean.setBizAction(bizAction);
        bean.setBizCategory(bizCategory);
        bean.setBizDetail(bizDetail);
        bean.setBizLevel(bizLevel);
        bean.setBizSource(bizSource);
        bean.setBizExtra(bizExtra);
        // A record missing required fields is only logged. It never reaches fstDataList or either
        // outgoing list.
        if (bean.isMissingRequired()) {
            Logger.d("业务数据添加失败，必填字段为空！");
        } else {
            // Length checking runs before the duplicate comparison, so equality is judged on the
            // checked values.
            bean.checkLength();
            // Level "3" entries are deduplicated against the last 20 kept ones
            if (bizLevel.equals("3")) {
                boolean b = false;
                for (int i = 0; i < owner.fstDataList.size(); i++) {
                    // The match is found by the bean's equals. Its timestamp is one of the fields
                    // set on it, so whether two records count as duplicates depends on how equals
                    // treats that field.
                    if (owner.fstDataList.get(i).equals(bean)) {
                        b = true;
                        break;
                    }
                }
                if (b) {
                    Logger.d("自定义异常类型重复，忽略添加！");
                    return;
                }
                // Evicting the oldest entry before adding caps the history at 20. With 20 stored,
                // index 0 is removed and the new bean is appended, which leaves 20 again.
                if (owner.fstDataList.size() >= 20) {
                    owner.fstDataList.remove(0);
                }
                owner.fstDataList.add(bean);
            }
            // Only one of the two lists gets each record, chosen by the format flag.
            if (owner.getConfig().isJsonFormat()) {
                owner.businessJsonList.add(bean.toJson());
                // The queue is sent on the 11th entry and after, since the test is greater than
                // 10.
                if (owner.businessJsonList.size() > 10) {
                    owner.sendQueue("sendQueueBusiJson");
                }
            } else {
                owner.businessDataList.add(bean.toString());
                if (owner.businessDataList.size() > 10) {
                    owner.sendQueue("sendQueueBusi");
                }
            }
            Logger.info("setBusiExceptionData", bean.toLogString());
        }
    }

}
