// Stand-in for the headset chip SDK's single-device firmware actions (com.airoha.android.lib.fota.actionEnum.SingleActionEnum).
package com.airoha.android.lib.fota.actionEnum;

public enum SingleActionEnum {
    StartFota,
    RestoreNewFileSystem
}
