/*
 * Holds one requested network check. Domain, prior and port are fixed at construction; only the
 * intranet switch and the inherited exceptionCode can change afterwards.
 */
package com.mivaro.statistics.beans;

/**
 * A network check the host app asks for (CloudytraceStatisticsProcessor.postNetcheck).
 */
public class NetcheckRequest extends NetworkTask {
    private final String domain;
    private final int prior;
    private final String port;
    private boolean intranetEnabled;

    public NetcheckRequest(String domain, int prior, String port) {
        this.domain = domain;
        this.prior = prior;
        this.port = port;
    }

    public String getDomain() {
        return domain;
    }

    public void setIntranetEnabled(boolean intranetEnabled) {
        this.intranetEnabled = intranetEnabled;
    }
}
