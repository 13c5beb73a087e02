/*
 * Lazily creates one shared factory that builds view models for ViewModelProvider. The application
 * argument is not used, and only MainViewHolder or a supertype of it can be requested.
 */
package com.quavafen.link;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quavafen.link.main.viewholder.MainViewHolder;

/** Creates the app's view models (the tab main page's MainViewHolder). */
public class ViewModelFactory implements ViewModelProvider.Factory {
    private static volatile ViewModelFactory sInstance;

    private ViewModelFactory() {
    }

    public static ViewModelFactory getInstance(Application application) {
        // Double-checked locking: the volatile field lets the unlocked first read see a fully
        // built factory, and the second check keeps two threads from both creating one.
        if (sInstance == null) {
            synchronized (ViewModelFactory.class) {
                if (sInstance == null) {
                    sInstance = new ViewModelFactory();
                }
            }
        }
        return sInstance;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(MainViewHolder.class)) {
            return modelClass.cast(new MainViewHolder());
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
