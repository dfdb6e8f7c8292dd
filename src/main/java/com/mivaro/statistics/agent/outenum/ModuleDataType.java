package com.mivaro.statistics.agent.outenum;

/**
 * The moments of a module's loading that setModuleInitTimeData records.
 */
public enum ModuleDataType {
    httpStart,
    httpEnd,
    jsonStart,
    jsonEnd,
    jsonToBeanStart,
    jsonToBeanEnd,
    viewStart,
    viewEnd,
    moduleEnd
}
