/*
 * Queues one mini-program error as JSON in the owner's miniProgramErrorList after its lengths are
 * checked. When the owner's filter flag is on, errors the list already holds are logged and
 * skipped. The mini-program error queue is sent once the list exceeds 10 entries.
 */
package com.mivaro.statistics;

import com.mivaro.statistics.beans.MiniProgramErr;
import com.mivaro.statistics.tools.Logger;

final class MiniProgramErrTask implements Runnable {
    final StatisticsService2 owner;
    final MiniProgramErr error;

    MiniProgramErrTask(StatisticsService2 owner, MiniProgramErr error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public final void run() {
        // Length checking comes before the duplicate check and the JSON conversion, so both see
        // the checked values.
        error.checkLength();
        if (owner.miniProgramFilterFlag && owner.miniProgramErrorList.contains(error)) {
            Logger.d("MiniProgramErr 存在重复数据: " + error.toString2());
            return;
        }
        owner.miniProgramErrorList.add(error.getJson());
        // The send starts on the 11th queued entry.
        if (owner.miniProgramErrorList.size() > 10) {
            owner.sendQueue("sendQueueMiniProgramError");
        }
        Logger.info("miniProgramError", error.toString2());
    }
}
