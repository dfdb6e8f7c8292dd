/*
 * Holds one piece of text to be spoken, with an id, an optional attached command, an optional
 * dialog id and a type that carries a numeric level. Equality and hashing depend only on the id,
 * so two instances with the same id match in sets and maps even when their text or type differ.
 * Constructors without an id use the current time in milliseconds, as a string, for the id.
 */
package com.mivaro.voicecontroller.sdk;

import android.support.annotation.NonNull;

import com.mivaro.aiheadset.utils.StringUtils;
import com.mivaro.voicecontroller.command.Command;

public class TTSContent {
    private String text;
    private Command attachedCommand;
    private String id;
    private TTSType mType = TTSType.DEFAULT;
    private String dialogId;

    /**
     * Attaching a command here always sets the type to COMMAND_FEEDBACK, replacing the DEFAULT
     * field initializer.
     */
    public TTSContent(@NonNull String id, String text, Command attachedCommand) {
        this.id = id;
        this.text = text;
        this.attachedCommand = attachedCommand;
        this.mType = TTSType.COMMAND_FEEDBACK;
    }

    public TTSContent(@NonNull String id, String text, @NonNull TTSType type) {
        this.id = id;
        this.text = text;
        this.mType = type;
    }

    /**
     * Text stays null here, and two instances created in the same millisecond get the same id, so
     * they compare equal.
     */
    public TTSContent(@NonNull TTSType type) {
        this(Long.toString(System.currentTimeMillis()), null, type);
    }

    public TTSContent(String text, Command attachedCommand) {
        this(Long.toString(System.currentTimeMillis()), text, attachedCommand);
    }

    public TTSContent(String text, @NonNull TTSType type) {
        this(Long.toString(System.currentTimeMillis()), text, type);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void attachCommand(Command command) {
        this.attachedCommand = command;
    }

    public Command getAttachedCommand() {
        return attachedCommand;
    }

    public void setType(@NonNull TTSType type) {
        this.mType = type;
    }

    public TTSType getType() {
        return mType;
    }

    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public int getLevel(){
        return mType.getLevel();
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TTSContent) {
            TTSContent tNew = (TTSContent) obj;
            // A null id on the other object never matches, even when this id is null too; changing
            // the id with setId after adding the object to a hash set changes its hash.
            return tNew.id != null && tNew.id.equals(this.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return StringUtils.objectToString(this);
    }

    public enum TTSType {
        /**
         * getLevel on TTSContent returns these numbers; for example, a PAGE_CONTENT item reports 1
         * and a WAKEUP_FEEDBACK item reports 3.
         */
        WAKEUP_FEEDBACK(3), COMMAND_FEEDBACK(2), PAGE_CONTENT(1), DEFAULT(0);
        private int level;

        TTSType(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }
}
