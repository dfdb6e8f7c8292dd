/*
 * Stores the user id, user level and super-user flag in the owner's storage with a single
 * putValues call.
 */
package com.mivaro.statistics;

import android.content.ContentValues;

final class UserInfoTask implements Runnable {
    final StatisticsService2 owner;
    final String userId;
    final String isSuper;
    final String userLevel;

    UserInfoTask(StatisticsService2 owner, String userId, String userLevel, String isSuper) {
        this.owner = owner;
        this.userId = userId;
        this.userLevel = userLevel;
        this.isSuper = isSuper;
    }

    @Override
    public final void run() {
        // All three values go into one ContentValues, so they are written in the same call.
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("userLevel", userLevel);
        values.put("isSuper", isSuper);
        owner.getStorage().putValues(values);
    }
}
