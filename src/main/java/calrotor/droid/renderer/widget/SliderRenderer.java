/*
 * Renders a Slider element as a SeekBar by mapping the element's float range, from minValue to
 * maxValue, onto integer progress from 0 to MAX_PROGRESS. Changes to the element's min, max or
 * value set the progress, and user drags turn progress back into the element's value. The seek bar
 * listener is installed before binding and before the first update. It ignores progress changes
 * the user did not make, so the two directions do not feed each other.
 */
package calrotor.droid.renderer.widget;

import android.content.Context;
import android.widget.SeekBar;

import calrotor.droid.binder.RenderElementBinder;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.droid.resolver.BinderResolver;
import calrotor.shared.ui.ElementObserver;
import calrotor.shared.ui.RendererUtil;
import calrotor.shared.ui.widget.Slider;

public class SliderRenderer implements ElementRenderer<Slider, SeekBar> {

    /**
     * Equals 1073741823, the number of progress steps the element's range is divided into.
     */
    private static final int MAX_PROGRESS = Integer.MAX_VALUE / 2;

    private Slider mElement;
    private SeekBar mRenderedView;
    protected RenderElementBinder mRenderElementBinder;

    public SliderRenderer(Slider element, Context context) {
        mElement = element;
        mRenderedView = new SeekBar(context);
        mRenderedView.setMax(MAX_PROGRESS);
        bindViewEvents(mRenderedView);

        mRenderElementBinder = BinderResolver.resolve(getElement(), RenderElementBinder.class);
        mRenderElementBinder.bind(getElement(), getNativeView());

        RendererUtil.bindAndUpdate(this, mElement);
    }

    /**
     * Refreshes all element-driven state, which here is only the progress.
     */
    protected void updateAll() {
        updateSeekBarProgress();
    }

    @ElementObserver({"minValue", "maxValue", "value"})
    protected void updateSeekBarProgress() {
        float valueDiff = (mElement.getValue() - mElement.getMinValue());
        float maxDiff = (mElement.getMaxValue() - mElement.getMinValue());
        // Example: min 0, max 10 and value 2.5 give a quarter of MAX_PROGRESS, about 268 million.
        // If max equals min, the division yields NaN or an infinity, which the int cast turns into
        // 0 or an int extreme.
        int progress = (int)((valueDiff / maxDiff) * MAX_PROGRESS);
        mRenderedView.setProgress(progress);
    }

    protected void bindViewEvents(SeekBar renderedView) {
        mRenderedView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from updateSeekBarProgress arrive with fromUser false, so only
                // user drags write back to the element.
                if (fromUser) {
                    float relativeProgress = progress * 1.0f / MAX_PROGRESS;
                    // Example: progress at half of MAX_PROGRESS with min 2 and max 6 gives 0.5 * 4
                    // + 2, about 4.0.
                    float scaledProgress = relativeProgress * (mElement.getMaxValue() - mElement.getMinValue()) + mElement.getMinValue();
                    mElement.setValue(scaledProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //noop
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //noop
            }
        });
    }

    @Override
    public SeekBar getNativeView() {
        return mRenderedView;
    }

    @Override
    public Slider getElement() {
        return mElement;
    }

    public static final class Factory extends ElementRendererFactory<Slider> {
        @Override
        public ElementRenderer newRenderer(Slider element, Context context) {
            return new SliderRenderer(element, context);
        }
    }
}
