/*
 * Carries a route, a start point, an end point and a travel type, all fixed at construction, under
 * the type "navigation".
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.aiheadset.location.Location;
import com.mivaro.aiheadset.utils.NavigationUtils;

/**
 * 导航
 */
public class NavigationCommand extends Command {

    private final Location startPoint;
    /**
     * The end point is not checked for null here.
     */
    private final Location endPoint;
    /**
     * The travel type comes from NavigationUtils.NaviType and is stored as given.
     */
    private final NavigationUtils.NaviType naviType;

    /**
     * A null start point navigates from where the phone is.
     */
    public NavigationCommand(Location startPoint, Location endPoint, NavigationUtils.NaviType naviType) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.naviType = naviType;
    }

    public Location getStartPoint() {
        return startPoint;
    }

    public Location getEndPoint() {
        return endPoint;
    }

    public NavigationUtils.NaviType getNaviType() {
        return naviType;
    }

    @Override
    public String getCommandType() {
        return "navigation";
    }
}
