/*
 * Holds a traffic-restriction card: a city, restriction details for a target day and for the
 * following day, and a rule string. A nested Serializable RestrictionInfo and a RestrictionType
 * enum describe each day's entry. ShowCardCommandExecutor matches this type by instanceof and
 * passes it to showTrafficInfo. The outer toString delegates to StringUtils.objectToString, while
 * the nested type prints only its own text.
 */
package com.mivaro.voicecontroller.bean.card;

import com.mivaro.aiheadset.utils.StringUtils;

import java.io.Serializable;
import java.util.Date;

public class TrafficInfo implements CardInfo {
    private String city;
    /**
     * Both day entries start as null and stay null until their setters are called, so readers must
     * check them before use.
     */
    private RestrictionInfo targetDayRestriction;
    private RestrictionInfo nextDayRestriction;
    private String rule;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public RestrictionInfo getTargetDayRestriction() {
        return targetDayRestriction;
    }

    public void setTargetDayRestriction(RestrictionInfo targetDayRestriction) {
        this.targetDayRestriction = targetDayRestriction;
    }

    public RestrictionInfo getNextDayRestriction() {
        return nextDayRestriction;
    }

    public void setNextDayRestriction(RestrictionInfo nextDayRestriction) {
        this.nextDayRestriction = nextDayRestriction;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    @Override
    public String toString() {
        return StringUtils.objectToString(this);
    }

    public static class RestrictionInfo implements Serializable {
        /**
         * The setter stores the Date reference it is given, so later changes to the caller's Date
         * object show through here.
         */
        private Date day;
        private String restrictionInfo;
        private RestrictionType type;
        /**
         * These are primitive ints, so an unset tail value reads as 0 rather than null.
         */
        private int tail1;
        private int tail2;

        public Date getDay() {
            return day;
        }

        public void setDay(Date day) {
            this.day = day;
        }

        public String getRestrictionInfo() {
            return restrictionInfo;
        }

        public void setRestrictionInfo(String restrictionInfo) {
            this.restrictionInfo = restrictionInfo;
        }

        public RestrictionType getType() {
            return type;
        }

        public void setType(RestrictionType type) {
            this.type = type;
        }

        public int getTail1() {
            return tail1;
        }

        public void setTail1(int tail1) {
            this.tail1 = tail1;
        }

        public int getTail2() {
            return tail2;
        }

        public void setTail2(int tail2) {
            this.tail2 = tail2;
        }

        @Override
        public String toString() {
            // Returns only the text field, so the result is null when that text was never set, and
            // the day, type and tail values never appear.
            return restrictionInfo;
        }
    }

    public enum RestrictionType {
        TAIL, ODD, EVEN, NONE
    }
}
