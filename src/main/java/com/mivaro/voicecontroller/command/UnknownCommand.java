/*
 * A command with no data, tagged by the type "unknown".
 */
package com.mivaro.voicecontroller.command;

/**
 * 未能识别或无法处理的语音请求
 */
public class UnknownCommand extends Command {

    @Override
    public String getCommandType() {
        return "unknown";
    }
}
