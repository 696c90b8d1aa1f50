/*
 * Checks view binding in BaseFragment and BasePresenterFragment as a fragment is added to and
 * removed from an activity. Plain and WithPresenter inflate layout_toolbar, and the two nested
 * $$ViewBinder classes fill and clear their title field from toolbar_title. host gives an activity
 * whose own content also holds a toolbar_title. A lookup that searched the activity instead of the
 * fragment's root would then return a different view, which the assertSame checks catch. The tests
 * check lookups before attach, binding after commitNow and clearing after removal. For the
 * presenter fragment they also check that the presenter's view follows attach and detach.
 */
package com.lorriza.zdm.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.lorriza.zdm.R;
import com.sylarix.androidframe.ui.base.mvp.MvpView;
import com.sylarix.androidframe.ui.base.mvp.presenter.BasePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import butterknife.ButterKnife;

@RunWith(RobolectricTestRunner.class)
public class FragmentTest {

    public static class Plain extends BaseFragment {
        TextView title;

        @Override
        protected int getLayoutId() {
            return R.layout.layout_toolbar;
        }

        @Override
        protected void onInitialize() {
        }
    }

    public static class WithPresenter extends BasePresenterFragment<MvpView, BasePresenter<MvpView>> implements MvpView {
        TextView title;

        @Override
        protected int getLayoutId() {
            return R.layout.layout_toolbar;
        }

        @Override
        protected BasePresenter<MvpView> newPresenter() {
            return new BasePresenter<>(getContext());
        }

        @Override
        protected void onInitialize() {
        }

        @Override
        public void showToast(String msg) {
        }

        @Override
        public void showMessage(String msg) {
        }
    }

    /** What ButterKnife's processor writes for a field bound to toolbar_title. */
    public static class Plain$$ViewBinder<T extends Plain> implements ButterKnife.ViewBinder<T> {
        @Override
        public void bind(ButterKnife.Finder finder, T target, Object source) {
            // findRequiredView searches source, the root handed over by the fragment, and castView
            // casts the match to the field's type.
            target.title = finder.castView(finder.findRequiredView(source, R.id.toolbar_title, "field 'title'"), R.id.toolbar_title, "field 'title'");
        }

        @Override
        public void unbind(T target) {
            // Clearing the field here is what the removal assertions observe.
            target.title = null;
        }
    }

    /**
     * A nested class is named Outer$Inner, so each binder name is its fragment's class name plus
     * $$ViewBinder; WithPresenter does not extend Plain, so it needs its own binder.
     */
    public static class WithPresenter$$ViewBinder<T extends WithPresenter> implements ButterKnife.ViewBinder<T> {
        @Override
        public void bind(ButterKnife.Finder finder, T target, Object source) {
            target.title = finder.castView(finder.findRequiredView(source, R.id.toolbar_title, "field 'title'"), R.id.toolbar_title, "field 'title'");
        }

        @Override
        public void unbind(T target) {
            target.title = null;
        }
    }

    private AppCompatActivity host() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the activity holds a toolbar_title of its own, which the fragments must not bind
        activity.setContentView(R.layout.layout_toolbar);
        return activity;
    }

    @Test
    public void baseFragmentBindsItsOwnRootViewAndGivesNullBeforeIt() {
        Plain fragment = new Plain();
        // Before attach, BaseFragment's findViewById returns null instead of throwing.
        assertNull(fragment.findViewById(R.id.toolbar_title));

        AppCompatActivity activity = host();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Both the bound field and findViewById must return the fragment's toolbar_title, not the
        // one in the activity's content.
        assertSame(fragment.getView().findViewById(R.id.toolbar_title), fragment.title);
        assertSame(fragment.title, fragment.findViewById(R.id.toolbar_title));

        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Removal unbinds: title is cleared and lookups return null again.
        assertNull(fragment.title);
        assertNull(fragment.findViewById(R.id.toolbar_title));
    }

    @Test
    public void presenterFragmentBindsItsOwnRootViewAndThrowsBeforeIt() {
        WithPresenter fragment = new WithPresenter();
        try {
            // Unlike Plain, the presenter fragment throws NullPointerException with its own
            // message when it has no root view yet.
            fragment.findViewById(R.id.toolbar_title);
            fail();
        } catch (NullPointerException e) {
            assertEquals("mRootView为空", e.getMessage());
        }

        AppCompatActivity activity = host();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertSame(fragment.getView().findViewById(R.id.toolbar_title), fragment.title);
        // After attach the presenter's view is the fragment itself; after removal it is detached
        // back to null.
        assertSame(fragment, fragment.getPresenter().getView());

        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertNull(fragment.title);
        assertNull(fragment.getPresenter().getView());
    }
}
