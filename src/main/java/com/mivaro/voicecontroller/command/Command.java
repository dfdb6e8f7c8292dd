/*
 * Serves as the abstract base of the voice commands: it carries the query, an execution state, an
 * optional recommendOutput, token and dialog identifiers, an execute order of BEFORE_TTS or
 * AFTER_TTS, and a continue-listening flag. Each instance gets a random UUID and a creation
 * timestamp when it is constructed, and it starts UNEXECUTED. Concrete commands supply
 * getCommandType, and CommandExecutors chooses an executor from the command's runtime class.
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.aiheadset.tostring.AutoToString;
import com.mivaro.aiheadset.tostring.PrintResult;
import com.mivaro.aiheadset.tostring.ToStringProcess;

import java.io.Serializable;
import java.util.UUID;

@AutoToString(withSuper = AutoToString.WithSuperOperation.WITH_SUPER_ALL)
public abstract class Command implements Serializable {

    /**
     * Fixed per instance because there is no setter. Default Java deserialization does not rerun
     * this class's field initializers, so a restored command keeps its original ID and creation
     * time.
     */
    private String commandID = UUID.randomUUID().toString();
    private String query;
    private CommandState mState;
    private String recommendOutput;
    private String token;
    private String dialogId;
    /**
     * Defaults to BEFORE_TTS unless a caller changes it.
     */
    private ExecuteOrder executeOrder = ExecuteOrder.BEFORE_TTS;
    private long createdTime = System.currentTimeMillis();
    private boolean isNeedContinueListening = false;

    {
        mState = CommandState.UNEXECUTED;
    }

    @PrintResult(asFeild = true)
    public abstract String getCommandType();

    public String getCommandID() {
        return commandID;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public CommandState getCommandState() {
        return mState;
    }

    public void setCommandState(CommandState state) {
        mState = state;
    }

    public String getRecommendOutput() {
        return recommendOutput;
    }

    public void setRecommendOutput(String recommendOutput) {
        this.recommendOutput = recommendOutput;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public ExecuteOrder getExecuteOrder() {
        return executeOrder;
    }

    public void setExecuteOrder(ExecuteOrder executeOrder) {
        this.executeOrder = executeOrder;
    }

    public boolean isNeedContinueListening() {
        return isNeedContinueListening;
    }

    public void setNeedContinueListening(boolean needContinueListening) {
        this.isNeedContinueListening = needContinueListening;
    }

    public enum CommandState {
        UNEXECUTED, EXECUTED_SUCCESS, EXECUTED_FAILED
    }

    public enum ExecuteOrder {
        BEFORE_TTS, AFTER_TTS
    }

    /**
     * Declared final, so subclasses cannot replace the output that ToStringProcess builds.
     */
    @Override
    public final String toString() {
        return ToStringProcess.toString(this);
    }
}
