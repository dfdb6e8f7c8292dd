// Stand-in for the headset chip SDK's single-device firmware info (com.airoha.android.lib.fota.fotaInfo.SingleFotaInfo).
package com.airoha.android.lib.fota.fotaInfo;

public class SingleFotaInfo {
    public String version;
    public String releaseDate;
}
