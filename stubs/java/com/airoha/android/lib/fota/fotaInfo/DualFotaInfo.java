// Stand-in for the headset chip SDK's TWS firmware info (com.airoha.android.lib.fota.fotaInfo.DualFotaInfo): audio channel (1 left, 2 right), version and date of both buds.
package com.airoha.android.lib.fota.fotaInfo;

public class DualFotaInfo {
    public int agentAudioChannelSetting;
    public int partnerAudioChannelSetting;
    public String agentVersion;
    public String partnerVersion;
    public String agentReleaseDate;
    public String partnerReleaseDate;
}
