package com.mivaro.statistics.agent.outenum;

/**
 * How the app was opened, for the launch-time records.
 */
public enum AppLaunchType {
    icon,
    push,
    link
}
