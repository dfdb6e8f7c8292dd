// Stand-in for the headset chip SDK's dual firmware-update settings (com.airoha.android.lib.fota.fotaSetting.FotaDualSettings).
package com.airoha.android.lib.fota.fotaSetting;

import com.airoha.android.lib.fota.actionEnum.DualActionEnum;

public class FotaDualSettings {
    public PartitionType partitionType;
    public DualActionEnum actionEnum;
}
