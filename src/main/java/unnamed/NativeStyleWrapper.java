/*
 * Wraps another g so that its view tree sits inside a UMNativeLayout. The constructor takes the
 * ViewGroup returned by delegate.i(), puts a new UMNativeLayout in that group's place in its
 * parent, and nests the group inside the layout. Every interface method forwards to the delegate
 * except i(), which returns the new layout instead.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.umeng.union.widget.UMNativeLayout;
import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.adcore.ad.view.style.g;

public class NativeStyleWrapper implements g {
    /**
     * Holds the wrapped object, and every forwarding method below calls it.
     */
    protected final g delegate;
    protected final UMNativeLayout layout;

    public NativeStyleWrapper(g delegate) {
        this.delegate = delegate;
        ViewGroup group = this.delegate.i();
        // Built from the wrapped group's context before any reparenting happens.
        this.layout = new UMNativeLayout(group.getContext());
        // Put the layout in the original view's place and move the view into it
        ViewParent parent = group.getParent();
        // A group that has no parent is only placed inside the layout, so the caller has to attach
        // the layout itself.
        if (parent != null) {
            ViewGroup parentGroup = (ViewGroup) parent;
            // removeView must come first because a view can have only one parent, and
            // layout.addView(group) below would throw otherwise.
            parentGroup.removeView(group);
            parentGroup.addView(this.layout);
        }
        this.layout.addView(group);
    }

    @Override
    public void a(NativeAd<?> nativeAd) {
        delegate.a(nativeAd);
    }

    @Override
    public void a(boolean b) {
        delegate.a(b);
    }

    @Override
    public TextView b() {
        return delegate.b();
    }

    @Override
    public void b(boolean b) {
        delegate.b(b);
    }

    @Override
    public ImageView c() {
        return delegate.c();
    }

    @Override
    public void c(boolean b) {
        delegate.c(b);
    }

    @Override
    public TextView d() {
        return delegate.d();
    }

    @Override
    public TextView e() {
        return delegate.e();
    }

    @NonNull
    @Override
    public View f() {
        return delegate.f();
    }

    @Override
    public ImageView g() {
        return delegate.g();
    }

    @Override
    public Context getContext() {
        return delegate.getContext();
    }

    @Override
    public int h() {
        return delegate.h();
    }

    @Override
    public <T extends ViewGroup> T i() {
        // Returns the wrapping layout rather than the delegate's group, so the group can be
        // reached as the layout's only child.
        return (T) layout;
    }

    @Override
    public ImageView j() {
        return delegate.j();
    }

    @Override
    public ViewGroup k() {
        return delegate.k();
    }

    @Override
    public View l() {
        return delegate.l();
    }
}
