/*
 * Carries no data of its own and is tagged by the type "list_alarm".
 */
package com.mivaro.voicecontroller.command;

/**
 * 查看闹钟
 */
public class ListAlarmCommand extends Command {

    /**
     * The text given here becomes the command's recommended output through the base class.
     */
    public ListAlarmCommand(String recommendOutput) {
        setRecommendOutput(recommendOutput);
    }

    @Override
    public String getCommandType() {
        return "list_alarm";
    }
}
