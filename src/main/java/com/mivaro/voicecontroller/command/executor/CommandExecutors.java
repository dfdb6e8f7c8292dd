/*
 * Routes each command to one registered executor, keyed by the fully qualified name of the command
 * class in that executor's ICommandExecutor type argument. The Builder derives each key by
 * reflection as executors are added, and build hands the map to a new instance. execute walks the
 * command's class hierarchy to the nearest registered key and calls onFailed when nothing matches
 * or the executor returns false.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.voicecontroller.command.Command;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CommandExecutors {
    private Map<String, ICommandExecutor> mExecutors = new HashMap<>();

    /**
     * Always returns true, whatever the outcome. Callers learn of failure only through onFailed,
     * so with a null listener a failure goes unreported.
     */
    public boolean execute(Command command, @Nullable CommandExecuteListener executeListener) {
        if (command == null) {
            LogUtils.debug("Execute command failed, command is null.");
            if (executeListener != null) executeListener.onFailed(null);
            return true;
        }
        ICommandExecutor commandExecutor = null;
        // The lookup climbs superclasses but not interfaces, and the first hit wins. For example,
        // a subclass command with no entry of its own falls through to its superclass's key.
        // Object itself is never looked up.
        Class clazz = command.getClass();
        while (!clazz.getName().equals(Object.class.getName())
                && (commandExecutor = mExecutors.get(clazz.getName())) == null) {
            clazz = clazz.getSuperclass();
        }
        if (commandExecutor == null) {
            LogUtils.debug("Execute command failed, no executor supported.");
            if (executeListener != null) executeListener.onFailed(command);
        } else if (!commandExecutor.execute(command, executeListener)) {
            if (executeListener != null) executeListener.onFailed(command);
        }
        return true;
    }

    public void init() {
        // HashMap iteration order is unspecified, so executors cannot rely on being initialised or
        // released in registration order.
        for (ICommandExecutor commandExecutor : mExecutors.values()) {
            commandExecutor.init();
        }
    }

    public void release() {
        for (ICommandExecutor commandExecutor : mExecutors.values()) {
            commandExecutor.release();
        }
    }

    public static final class Builder {
        private Map<String, ICommandExecutor> executors = new HashMap<>();

        public Builder addCommandExecutor(@NonNull ICommandExecutor commandExecutor) {
            Type iCommandExecutorType = null;
            Class clazz;
            // Only the interfaces that each class declares directly are checked, climbing through
            // superclasses. For example, a concrete subclass of LaunchAppCommandExecutor declares
            // no interface itself, so the match is found one level up on
            // ICommandExecutor<LaunchAppCommand>.
            for (clazz = commandExecutor.getClass(); clazz != null && !clazz.getName().equals(Object.class.getName()); clazz = clazz
                    .getSuperclass()) {
                for (Type interfaceType : clazz.getGenericInterfaces()) {
                    if (interfaceType instanceof ParameterizedType
                            && interfaceType.toString().contains(ICommandExecutor.class.getName())) {
                        iCommandExecutorType = interfaceType;
                        break;
                    }
                }
                if (iCommandExecutorType != null)
                    break;
            }
            if (iCommandExecutorType != null) {
                Class executorClazz = null;
                // A parameterized argument such as PlayAudioCommand<? extends AudioInfo> reduces
                // to its raw class PlayAudioCommand. Any other Type form leaves executorClazz
                // null, and the method then throws.
                Type argsType = ((ParameterizedType) iCommandExecutorType).getActualTypeArguments()[0];
                if (argsType instanceof Class) {
                    executorClazz = (Class) argsType;
                } else if (argsType instanceof ParameterizedType) {
                    executorClazz = (Class) ((ParameterizedType) argsType).getRawType();
                }
                if (executorClazz != null) {
                    LogUtils.debug(
                            "Add " + commandExecutor.getClass().getSimpleName()
                                    + " with key \"" + executorClazz.getName() + "\"");
                    // A second executor for the same command class replaces the first without any
                    // warning.
                    executors.put(executorClazz.getName(), commandExecutor);
                } else {
                    throw new IllegalArgumentException("Cannot parse command type of executor "
                            + commandExecutor.getClass().getName());
                }
            } else {
                throw new IllegalArgumentException("Cannot obtain parameterized type of param "
                        + commandExecutor.getClass().getName());
            }
            return this;
        }

        public CommandExecutors build() {
            CommandExecutors executors = new CommandExecutors();
            // The new instance shares this builder's map rather than a copy, so executors added to
            // the builder afterwards also reach the built instance.
            executors.mExecutors = this.executors;
            return executors;
        }
    }

}
