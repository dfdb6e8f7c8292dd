package com.mivaro.cloud.device;

/**
 * How the app talks to a headset model (the list's linkType): 1 SNMA over SPP, 2 DMA; AIROHA is
 * the BLE chip protocol; NONE plain Bluetooth audio only.
 */
public enum DeviceControlProtocol {
    NONE,
    SNMA,
    DMA,
    AIROHA
}
