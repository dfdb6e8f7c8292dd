// Stand-in for the headset chip SDK's dual (TWS) firmware actions (com.airoha.android.lib.fota.actionEnum.DualActionEnum).
package com.airoha.android.lib.fota.actionEnum;

public enum DualActionEnum {
    StartFota,
    RestoreNewFileSystem
}
