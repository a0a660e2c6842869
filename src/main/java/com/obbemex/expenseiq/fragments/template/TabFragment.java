/*
 * Base for loader-backed fragments that show a progress view while data loads. onStart calls
 * initLoader, and the LoaderManager callbacks wrap the subclass hooks. onCreateLoader shows the
 * progress container, while onLoadFinished and onLoaderReset hide it, each change applied 200 ms
 * later through the pausable post queue. getLayoutId chooses the layout, which has to contain the
 * progress container for the bind to succeed.
 */
package com.obbemex.expenseiq.fragments.template;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obbemex.expenseiq.R;

public abstract class TabFragment<D> extends CompatFragment implements LoaderManager.LoaderCallbacks<D> {

    @BindView(R.id.progress_container)
    public View mProgressContainer;

    private Unbinder unbinder;

    abstract protected Loader<D> _onCreateLoader(int id, Bundle args);

    abstract protected void _onLoadFinished(Loader<D> loader, D data);

    abstract protected void _onLoaderReset(Loader<D> loader);

    @LayoutRes
    abstract protected int getLayoutId();

    /**
     * Called on every onStart, so it runs again each time the fragment restarts.
     */
    abstract protected void initLoader();

    /**
     * Hook that runs after the progress view changes; the default does nothing.
     */
    protected void _setContentShown(boolean shown) {

    }

    /**
     * For example, shown=false makes the progress container VISIBLE 200 ms later. The null check
     * skips the change if the view was unbound before the post ran.
     */
    private void setContentShown(final boolean shown) {
        this.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mProgressContainer != null) {
                    mProgressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
                    _setContentShown(shown);
                }
            }
        }, 200);
    }


    @Override
    public Loader<D> onCreateLoader(int id, Bundle args) {
        setContentShown(false);
        return _onCreateLoader(id, args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onLoadFinished(Loader<D> loader, D data) {
        setContentShown(true);
        _onLoadFinished(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<D> loader) {
        setContentShown(true);
        _onLoaderReset(loader);
    }

    @Override
    public void onStart() {
        super.onStart();
        initLoader();
    }

}
