/*
 * Adds a display command text to a single element. The text is chosen whenever the element is
 * copied in or its attributes are set.
 */
package com.mivaro.cloud.templete.mainpage;

import com.mivaro.cloud.templete.Attribute;
import com.mivaro.cloud.templete.SingleElement;

import java.util.List;
import java.util.Random;

public class VoiceCommand extends SingleElement {

    private String command;

    public VoiceCommand() {
    }

    public VoiceCommand(SingleElement element) {
        super(element);
        updateCommand();
    }

    @Override
    public void setAttributes(List<Attribute> attributes) {
        super.setAttributes(attributes);
        updateCommand();
    }

    /**
     * With null or empty attributes the element's cmd is used. Otherwise one attribute is chosen
     * at random and its title is used, falling back to cmd when that slot is null. For example,
     * three attributes give each a one-in-three chance.
     */
    private void updateCommand() {
        List<Attribute> attributes = super.getAttributes();
        if (attributes == null || attributes.size() == 0) {
            this.command = super.getCmd();
            return;
        }

        Random random = new Random();
        int attrIndex = random.nextInt(attributes.size());
        Attribute attr = attributes.get(attrIndex);
        if (attr != null) {
            this.command = attr.getTitle();
        } else {
            this.command = super.getCmd();
        }
    }

    public String getCommand() {
        return command;
    }

    /**
     * A value set here stays until the next setAttributes call picks again.
     */
    public void setCommand(String command) {
        this.command = command;
    }
}
