// Stand-in for the headset chip SDK's flash partitions (com.airoha.android.lib.fota.fotaSetting.PartitionType).
package com.airoha.android.lib.fota.fotaSetting;

public enum PartitionType {
    Fota,
    FileSystem
}
