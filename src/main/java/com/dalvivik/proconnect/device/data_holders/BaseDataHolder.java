package com.dalvivik.proconnect.device.data_holders;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * Keeps the last value the headset reported of one kind and hands it to subscribed observers.
 * Written in Java so callers may use both currentValue and getCurrentValue(), and pass observers
 * of both nullable and non-null types.
 */
public class BaseDataHolder<T> {

    private final MutableLiveData<T> liveData = new MutableLiveData<>();

    /**
     * Set at once on the main thread, posted from any other thread.
     */
    public void updateLiveData(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }

    public void clearLiveData() {
        updateLiveData(null);
    }

    /**
     * The observer gets the current value at once if there is one, then every update.
     */
    public void subscribeToLiveData(Observer<T> observer) {
        liveData.observeForever(observer);
    }

    public void unsubscribeFromLiveData(Observer<T> observer) {
        liveData.removeObserver(observer);
    }

    public T getCurrentValue() {
        return liveData.getValue();
    }
}
