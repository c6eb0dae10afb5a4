/*
 * A base page that inflates its layout, builds its presenter by reflection from the subclass's
 * type argument, and then passes the arguments and the inflated view to subclass hooks in a fixed
 * order. The helpers get(name) and showEmpty work on the root view kept from onCreateView, so they
 * can only be used after the view exists.
 */
package net.garrimex.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;

import net.garrimex.utils.ResResolver;

/**
 * A help desk page. Its presenter P is made from the type argument, through the constructor that
 * takes the page. Once the view is made: getBundleBeforeDataPrepared(arguments), then
 * initEventAndData(view).
 */
public abstract class BaseFragment<P> extends Fragment {
    /**
     * Assigned in onViewCreated before either hook runs, so both hooks can use it; it is null
     * until then.
     */
    protected P mPresenter;
    private View root;

    protected abstract int getLayout();

    /** The view that an empty view takes the place of. */
    protected abstract int getLoadingTargetViewId();

    protected abstract void initEventAndData(View root);

    protected void getBundleBeforeDataPrepared(Bundle arguments) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        root = inflater.inflate(getLayout(), container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is built first, so both hooks can use it; the arguments hook runs next, so
        // its settings are in place before initEventAndData builds the page.
        mPresenter = createPresenter();
        // A page opened without arguments gets an empty Bundle, so the hook never receives null.
        getBundleBeforeDataPrepared(getArguments() != null ? getArguments() : new Bundle());
        initEventAndData(view);
    }

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        // Reads P from the direct generic superclass, so the concrete page must itself extend
        // BaseFragment<SomePresenter>; a raw superclass makes the ParameterizedType cast throw.
        Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        for (Constructor<?> constructor : type.getConstructors()) {
            Class<?>[] parameters = constructor.getParameterTypes();
            // isInstance accepts a parameter typed as this page's class or any of its supertypes,
            // such as FaqPresenter(FaqCacheContentFragment); only public constructors are
            // searched.
            if (parameters.length == 1 && parameters[0].isInstance(this)) {
                try {
                    return (P) constructor.newInstance(this);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // If no public one-argument constructor fits this page, it fails at once instead of
        // leaving mPresenter null.
        throw new IllegalStateException(type + " takes no " + getClass().getSimpleName());
    }

    /** The view of this page with the id of that name. */
    @SuppressWarnings("unchecked")
    public <T extends View> T get(String name) {
        // The id is resolved by name at run time; the result is null when root has no view with
        // that id.
        return (T) root.findViewById(ResResolver.getViewId(name));
    }

    /** Puts the empty view where the loading target is. */
    protected void showEmpty(View emptyView) {
        // The target must exist in root and have a ViewGroup parent; the empty view takes the
        // target's slot and layout params, and the target is only hidden.
        View target = root.findViewById(getLoadingTargetViewId());
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        target.setVisibility(View.GONE);
        parent.addView(emptyView, index, target.getLayoutParams());
    }
}
