/*
 * A Frame that shows the content of one branch, chosen by its value. Any change to the reactive
 * branch list or to the value property calls updateContent. updateContent picks the first CaseView
 * whose value matches the current value, or else the last DefaultView in the list. The chosen
 * branch's content becomes the frame's content, and the element it replaces fires its disappear
 * events.
 */
package calrotor.shared.ui.switchview;

import calrotor.shared.core.functional.Action;
import calrotor.shared.core.reactive.reactivelist.CollectionChangeEvent;
import calrotor.shared.core.reactive.reactivelist.CollectionChangeListener;
import calrotor.shared.core.reactive.reactivelist.ReactiveArrayList;
import calrotor.shared.core.reactive.reactivelist.ReactiveList;
import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.Null;
import calrotor.shared.core.util.ObjectUtil;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.container.Frame;
import calrotor.shared.xml.XmlConverter;
import calrotor.shared.xml.XmlException;

public class SwitchView extends Frame {

    public static final String VALUE_PROPERTY = "value";
    public static final String CACHE_CONTENT_VIEW_PROPERTY = "cacheContentView";

    private ReactiveList<BranchView> mBranchViews = new ReactiveArrayList<BranchView>();

    private Object mValue;
    private boolean mCacheContentView = true;
    /**
     * The branch last chosen by updateContent; it is null while no branch matches.
     */
    private BranchView mCurrentBranchView = null;

    public SwitchView() {
        final CollectionChangeListener<BranchView> collectionChangeListener = new CollectionChangeListener<BranchView>() {
            @Override
            public void handleEvent(Object sender, CollectionChangeEvent<BranchView> event) {
                updateContent();
            }
        };
        getBranchViews().addCollectionChangeListener(collectionChangeListener);

        // The dispose action removes the list listener, so later edits to the branch list stop
        // calling updateContent on a disposed view.
        registerDisposeAction(new Action() {
            @Override
            public void invoke() {
                getBranchViews().removeCollectionChangeListener(collectionChangeListener);
            }
        });

        // At construction the list is empty, so no branch is found and this returns early without
        // touching content.
        updateContent();

        addPropertyChangeListener(VALUE_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                updateContent();
            }
        });

    }

    @Override
    public void setContent(RenderElement content) {
        RenderElement oldContent = mContent;
        // Equal content returns early, so setting the same element again neither rebinds it nor
        // fires a change.
        if (ObjectUtil.equal(oldContent, content)) {
            // Noop when new content is same
            return;
        }

        if (content != null) {
            bindNewSubElement(content, true);
        }

        unbindLayoutParamsListener(oldContent);

        mContent = content;

        firePropertyChange(CONTENT_PROPERTY, oldContent, content);

        bindLayoutParamsListener(content);

        // Disappear old content
        if (oldContent != null && oldContent.isAppeared()) {
            // The old content gets disappearing and disappeared events only if it had appeared,
            // and only after the new content is installed.
            oldContent.fireDisappearing();
            oldContent.fireDisappeared();
        }
    }

    protected void updateContent() {
        BranchView newBranchView = getCurrentBranchView();
        // This compares branches, not content, so a value change that resolves to the same branch
        // leaves the content unchanged.
        if (ObjectUtil.equal(mCurrentBranchView, newBranchView)) {
            // Noop when new branch is same
            return;
        }

        mCurrentBranchView = newBranchView;

        if (mCurrentBranchView != null) {
            this.setContent(mCurrentBranchView.getContent());
        } else {
            this.setContent(null);
        }
    }

    public ReactiveList<BranchView> getBranchViews() {
        return mBranchViews;
    }

    public BranchView getCurrentBranchView() {
        DefaultView defaultView = null;

        try {
            for (int i = 0; i < mBranchViews.size(); i++) {
                final BranchView view = mBranchViews.get(i);
                if (view instanceof CaseView) {
                    final CaseView caseView = (CaseView) view;

                    final String caseValue = caseView.getValue();
                    // The case text is converted by XmlConverter to the runtime class of the
                    // current value, or to Null.class when the value is null, before the equality
                    // test.
                    final Object typedCaseValue = XmlConverter.convert(caseValue, getValue() == null ? Null.class : getValue().getClass());
                    if (ObjectUtil.equal(typedCaseValue, getValue())) {
                        return caseView;
                    }
                } else if (view instanceof DefaultView) {
                    // A later DefaultView overwrites an earlier one, while a matching CaseView
                    // returns at once whatever its position, so any matching case wins over the
                    // default.
                    defaultView = (DefaultView) view;
                }
            }

            // If we reach here, then a case was not matched - could still match defaultView
            return defaultView;
        }
        catch (XmlException e) {
            Logger.logException(e);
            // A conversion failure is logged and rethrown unchecked, so it passes through
            // updateContent and up to the listener that called it.
            throw new RuntimeException(e);
        }
    }

    public Object getValue() {
        return mValue;
    }

    public void setValue(Object value) {
        final Object oldValue = mValue;
        mValue = value;
        // Fires under VALUE_PROPERTY, the name the constructor's listener is registered for, and
        // that listener then calls updateContent.
        firePropertyChange(VALUE_PROPERTY, oldValue, value);
    }

    public boolean getCacheContentView() {
        return mCacheContentView;
    }

    public void setCacheContentView(boolean cacheContentView) {
        final Boolean oldCacheContentView = mCacheContentView;
        mCacheContentView = cacheContentView;
        firePropertyChange(CACHE_CONTENT_VIEW_PROPERTY, oldCacheContentView, cacheContentView);
    }

}
