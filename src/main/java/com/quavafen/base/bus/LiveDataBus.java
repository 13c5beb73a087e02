package com.quavafen.base.bus;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * An in-process message bus: one MutableLiveData channel per name.
 */
public class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();

    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    /** The channel of this name, created on first use. */
    public synchronized MutableLiveData<Object> with(String name) {
        MutableLiveData<Object> channel = channels.get(name);
        if (channel == null) {
            channel = new Channel();
            channels.put(name, channel);
        }
        return channel;
    }

    /** A channel hands an observer only the values set after it joined: past events are not replayed. */
    private static class Channel extends MutableLiveData<Object> {
        private int mVersion;

        @Override
        public void setValue(Object value) {
            mVersion++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super Object> observer) {
            final int joined = mVersion;
            super.observe(owner, new Observer<Object>() {
                @Override
                public void onChanged(Object value) {
                    if (mVersion > joined) {
                        observer.onChanged(value);
                    }
                }
            });
        }
    }
}
