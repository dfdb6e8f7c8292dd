/*
 * Holds a page's module list, its update timestamp, and whether the template came from assets,
 * cache or network.
 */
package com.mivaro.cloud.templete;

import com.mivaro.aiheadset.tostring.ToStringProcess;

import java.util.List;

public class PageTemplate {
    public enum DataFrom {
        ASSETS, CACHE, NETWORK
    }

    private List<Module> modules;
    private long updateTime;
    private DataFrom dataFrom;

    public PageTemplate() {
    }

    /**
     * Shallow copy: modules is the same list object, so changing its contents affects both
     * templates.
     */
    public PageTemplate(PageTemplate pageTemplate) {
        this.modules = pageTemplate.modules;
        this.updateTime = pageTemplate.updateTime;
        this.dataFrom = pageTemplate.dataFrom;
    }

    public List<Module> getModules() {
        return modules;
    }

    public void setModules(List<Module> modules) {
        this.modules = modules;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public DataFrom getDataFrom() {
        return dataFrom;
    }

    public void setDataFrom(DataFrom dataFrom) {
        this.dataFrom = dataFrom;
    }

    /**
     * Being final, subclasses cannot override it. All formatting is delegated to ToStringProcess.
     */
    @Override
    public final String toString() {
        return ToStringProcess.toString(this);
    }
}
