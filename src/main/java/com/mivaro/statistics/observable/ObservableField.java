package com.mivaro.statistics.observable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A value that tells its listeners when it changes. Only its owner may change it.
 */
public final class ObservableField<T> {

    public interface Listener {
        void onChanged(Object newValue);
    }

    private final Object owner;
    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private T value;

    private ObservableField(Object owner, String name, T value) {
        this.owner = owner;
        this.name = name;
        this.value = value;
    }

    public static <T> ObservableField<T> create(Object owner, String name, T initial) {
        return new ObservableField<T>(owner, name, initial);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public T get() {
        return value;
    }

    /** Sets the value (only its owner may) and tells the listeners when it changed. */
    public void set(Object caller, T newValue) {
        if (caller != owner) {
            throw new IllegalStateException(name + " can only be changed by its owner");
        }
        boolean changed = value == null ? newValue != null : !value.equals(newValue);
        value = newValue;
        if (changed) {
            for (Listener listener : listeners) {
                listener.onChanged(newValue);
            }
        }
    }
}
