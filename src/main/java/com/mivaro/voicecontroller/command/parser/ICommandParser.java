/*
 * Turns a query and its data string into a Command.
 */
package com.mivaro.voicecontroller.command.parser;

import com.mivaro.voicecontroller.command.Command;

public interface ICommandParser {
    Command parseCommand(String query, String data);
}
