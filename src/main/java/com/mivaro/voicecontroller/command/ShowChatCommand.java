/*
 * Carries a text answer under the type "show_chat". The one-argument constructor also makes the
 * answer the spoken output.
 */
package com.mivaro.voicecontroller.command;

/**
 * 文字回复（闲聊、问答）
 */
public class ShowChatCommand extends Command {

    private String answer;

    /**
     * This constructor leaves the answer and the recommended output unset.
     */
    public ShowChatCommand() {
    }

    /**
     * The answer is also what is spoken.
     */
    public ShowChatCommand(String answer) {
        this.answer = answer;
        setRecommendOutput(answer);
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * This changes only the answer, so any output set by the constructor stays as it was.
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    @Override
    public String getCommandType() {
        return "show_chat";
    }
}
