/*
 * Turns a module's elements into a small, randomly chosen set of voice commands, rebuilt by the
 * copy constructor and every setElements call. Single elements are used directly; a grouped
 * element gives one random member. The chosen commands are sorted by their natural ordering, so
 * the random draw picks which commands appear but not their order. setVoiceCommands instead stores
 * the given list as it is and writes it back as the module's elements.
 */
package com.mivaro.cloud.templete.mainpage;

import android.support.annotation.NonNull;

import com.mivaro.aiheadset.tostring.ToStringProcess;
import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.ElementGroup;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.SingleElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RecommendVoiceCommandModule extends Module {

    private List<VoiceCommand> commands;

    public RecommendVoiceCommandModule() {
    }

    public RecommendVoiceCommandModule(@NonNull Module module) {
        super(module);
        this.commands = translate(module.getElements());
    }

    public List<VoiceCommand> getVoiceCommands() {
        return commands;
    }

    public void setVoiceCommands(List<VoiceCommand> commands) {
        super.setElements(new ArrayList<BaseElement>(commands));
        this.commands = commands;
    }

    @Override
    public void setElements(List<BaseElement> elements) {
        super.setElements(elements);
        this.commands = translate(elements);
    }

    /**
     * 从模块数据元素列表中随机抽取最多6个元素
     */
    private List<VoiceCommand> translate(List<BaseElement> elements) {
        List<VoiceCommand> commands = new ArrayList<>();
        if (elements == null || elements.size() <= 0) {
            return commands;
        }

        // The cap is 6, so 10 elements allow 6 commands while 4 elements allow 4.
        final int limit = 6;
        int maxElements = (elements.size() >= limit ? limit : elements.size());
        // A new Random is used on each call, so the chosen set and each group's pick can differ
        // every time the elements are set.
        Random random = new Random();
        List<BaseElement> tempList = new ArrayList<>(elements);
        // Draws without replacement: each pass takes a random remaining element and removes it.
        // The loop also stops when candidates run out, so elements that give no command can leave
        // fewer commands than the cap, for example a list of only empty groups yields none.
        while (commands.size() < maxElements && tempList.size() > 0) {
            int index = random.nextInt(tempList.size());
            BaseElement element = tempList.get(index);

            if (element instanceof SingleElement) {
                commands.add(new VoiceCommand((SingleElement) element));
            } else if (element instanceof ElementGroup) {
                List<BaseElement> subElements = ((ElementGroup) element).getSubElements();
                if (subElements != null && subElements.size() > 0) {
                    int subIndex = random.nextInt(subElements.size());
                    BaseElement subElement = subElements.get(subIndex);
                    if (subElement instanceof SingleElement) {
                        commands.add(new VoiceCommand((SingleElement) subElement));
                    }
                }
            }
            // The element is removed whether or not it produced a command, so it is never drawn
            // again.
            tempList.remove(index);
        }

        // 排序
        Collections.sort(commands);

        return commands;
    }

    @Override
    public String toString() {
        return ToStringProcess.toString(this);
    }
}
