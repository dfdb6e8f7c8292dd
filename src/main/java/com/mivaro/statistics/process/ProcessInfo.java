package com.mivaro.statistics.process;

/**
 * The process the APM SDK runs in: the app's main process or one of its sub-processes.
 */
public class ProcessInfo {
    private String packageName;
    private String processName;
    private int pid;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /** The main process carries the package's name (an unknown name counts as main). */
    public boolean isMainProcess() {
        return processName == null || processName.equals(packageName);
    }

    public boolean isSubProcess() {
        return !isMainProcess();
    }
}
