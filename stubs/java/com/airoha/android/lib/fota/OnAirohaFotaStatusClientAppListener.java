// Stand-in for the headset chip SDK's firmware-update listener (com.airoha.android.lib.fota.OnAirohaFotaStatusClientAppListener).
package com.airoha.android.lib.fota;

import com.airoha.android.lib.fota.actionEnum.DualActionEnum;
import com.airoha.android.lib.fota.actionEnum.SingleActionEnum;
import com.airoha.android.lib.fota.fotaInfo.DualFotaInfo;
import com.airoha.android.lib.fota.fotaInfo.SingleFotaInfo;

public interface OnAirohaFotaStatusClientAppListener {
    void notifyStateEnum(String state);

    void notifyClientExistence(boolean exists);

    void notifyStatus(String status);

    void notifyInterrupted(String reason);

    void notifyCompleted(String message);

    void notifyError(String error);

    void notifyWarning(String warning);

    void notifyBatterLevelLow();

    void onAvailableSingleActionUpdated(SingleActionEnum singleActionEnum);

    void onAvailableDualActionUpdated(DualActionEnum dualActionEnum);

    void onSingleFotaInfoUpdated(SingleFotaInfo singleFotaInfo);

    void onDualFotaInfoUpdated(DualFotaInfo dualFotaInfo);

    void onProgressUpdated(String task, int fileIndex, int fileCount, int taskIndex, int taskCount);
}
