package com.mivaro.aiheadset.executor;

import android.content.Context;
import android.support.annotation.Nullable;

import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.aiheadset.utils.PhoneCallUtils;
import com.mivaro.voicecontroller.bean.ContactInfo;
import com.mivaro.voicecontroller.command.PhoneCallCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.ICommandExecutor;

import java.util.List;

/**
 * 拨打电话指令执行器: with one contact its first number is called; with several, the contact
 * card shown before execution lets the user pick. The prompt is not shown here: a call with
 * contacts runs after TTS, and the recognition service has shown its prompt already.
 */
public class HeadsetPhoneCallCommandExecutor implements ICommandExecutor<PhoneCallCommand> {
    private final Context context;
    private final IUiEventFirer uiEventFirer;

    public HeadsetPhoneCallCommandExecutor(Context context, IUiEventFirer uiEventFirer) {
        this.context = context;
        this.uiEventFirer = uiEventFirer;
    }

    @Override
    public boolean execute(PhoneCallCommand command, @Nullable CommandExecuteListener listener) {
        List<ContactInfo> contacts = command.getContacts();
        if (contacts == null || contacts.isEmpty()) {
            return false;
        }
        if (contacts.size() == 1) {
            List<String> numbers = contacts.get(0).getNumbers();
            if (numbers == null || numbers.isEmpty()) {
                return false;
            }
            PhoneCallUtils.makePhoneCall(context, numbers.get(0));
        }
        if (listener != null) {
            listener.onSuccess(command);
        }
        return true;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
