/*
 * Binds the main page's no-data view, pager and tab row by id from the given root, and links the
 * view model's no-data LiveData to the no-data view's visibility. The data binding hooks below do
 * no work: nothing is bound through variables or field observers, so only a setViewmodel call
 * connects a model.
 */
package com.quavafen.link.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.quavafen.base.widge.NoDataView;
import com.quavafen.link.R;
import com.quavafen.link.main.viewholder.MainViewHolder;

/** Hand-written stand-in for the binding the data binding compiler would generate from activity_main. */
public class ActivityMainBinding extends ViewDataBinding {
    public final NoDataView noDataLayout;
    public final ViewPager viewPager;
    public final LinearLayout tabs;

    public ActivityMainBinding(DataBindingComponent component, View root) {
        // The third argument is the local field count; zero means no observable fields are
        // tracked, which is why onFieldChange has nothing to handle.
        super(component, root, 0);
        noDataLayout = root.findViewById(R.id.no_data_layout);
        viewPager = root.findViewById(R.id.view_pager);
        tabs = root.findViewById(R.id.tabs);
    }

    /** Binds the view model: its no-data state shows or hides noDataLayout while the page lives. */
    public void setViewmodel(MainViewHolder viewmodel) {
        // Observing needs a LifecycleOwner, so nothing is observed when the root's context is not
        // one and the no-data view keeps its layout visibility; each call adds another observer.
        if (viewmodel != null && getRoot().getContext() instanceof LifecycleOwner) {
            viewmodel.getNoData().observe((LifecycleOwner) getRoot().getContext(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean noData) {
                    // A null value counts as false and hides the view.
                    noDataLayout.setVisibility(Boolean.TRUE.equals(noData) ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // False tells the caller that no variable id is handled here.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
