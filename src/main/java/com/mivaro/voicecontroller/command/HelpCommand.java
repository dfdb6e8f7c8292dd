/*
 * Carries which kind of help was asked for, fixed at construction, under the type "help".
 */
package com.mivaro.voicecontroller.command;

/**
 * 帮助：能做什么、怎么用、怎么连接
 */
public class HelpCommand extends Command {

    public enum HelpOperation {
        CAN_DO, HOW_USE, HOW_CONNECT
    }

    /**
     * The operation may be null, since the constructor does not check it.
     */
    private final HelpOperation operation;

    public HelpCommand(HelpOperation operation) {
        this.operation = operation;
    }

    public HelpOperation getOperation() {
        return operation;
    }

    @Override
    public String getCommandType() {
        return "help";
    }
}
