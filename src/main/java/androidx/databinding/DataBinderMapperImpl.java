/*
 * Maps a layout id to its binding class for the data binding runtime: only R.layout.activity_main
 * gets a binding, ActivityMainBinding built on the given view.
 */
package androidx.databinding;

import android.view.View;

import com.quavafen.link.R;
import com.quavafen.link.databinding.ActivityMainBinding;

/** Hand-written stand-in for the mapper the data binding compiler generates; DataBindingUtil loads it by name. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return layoutId == R.layout.activity_main ? new ActivityMainBinding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Multi-root layouts, tag lookups and BR id names are not mapped, so these give null or 0.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
