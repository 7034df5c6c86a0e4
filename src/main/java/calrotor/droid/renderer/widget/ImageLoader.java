/*
 * Loads an ImageSource into an ImageView by visiting the source. loadImage wraps the context,
 * target view, content mode and optional callback in a fresh loader, and source.accept then
 * dispatches to the matching visit overload. URL sources go through Glide asynchronously, with a
 * transform picked from the content mode. Local sources are looked up by file name through
 * ResourceManager and set at once. The callback, when non-null, hears success or failure.
 */
package calrotor.droid.renderer.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import calrotor.droid.ResourceManager;
import calrotor.shared.core.util.Callback;
import calrotor.shared.ui.widget.ContentMode;
import calrotor.shared.ui.widget.ImageSource;
import calrotor.shared.ui.widget.ImageSourceVisitor;
import calrotor.shared.ui.widget.LocalImageSource;
import calrotor.shared.ui.widget.UrlImageSource;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageLoader implements ImageSourceVisitor {

    private Context mContext;
    private ContentMode mMode;
    private ImageView mView;
    private Callback<Drawable> mCallback;

    /**
     * The callback may be null; every use below checks it first.
     */
    public ImageLoader(Context context, ImageView view, ContentMode mode, final Callback<Drawable> callback) {
        this.mContext = context;
        this.mMode = mode;
        this.mView = view;
        this.mCallback = callback;
    }

    public static void loadImage(Context context, ImageView view, ImageSource source, ContentMode mode, final Callback<Drawable> callback) {
        ImageLoader loader = new ImageLoader(context, view, mode, callback);
        source.accept(loader);
    }

    @Override
    public void visit(UrlImageSource source) {
        // DiskCacheStrategy.SOURCE makes Glide cache the original downloaded data rather than
        // transformed results.
        DrawableRequestBuilder<String> req = Glide
            .with(mContext)
            .load(source.getUrl())
            .diskCacheStrategy(DiskCacheStrategy.SOURCE);
        // Only SCALE_ASPECT_FILL crops to fill the view; the other three recognized modes all fit
        // the whole image inside it. A null mode throws NullPointerException at the switch, and
        // any other constant throws IllegalStateException.
        switch (mMode){
            case SCALE_ASPECT_FILL:
                req = req.centerCrop();
                break;
            case SCALE_ASPECT_FIT:
                req = req.fitCenter();
                break;
            case SCALE_TO_FILL:
                req = req.fitCenter();
                break;
            case CENTER:
                req = req.fitCenter();
                break;
            default:
                throw new IllegalStateException("Unrecognized content mode: " + mMode);
        }

        req.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                if(mCallback != null){
                    mCallback.failure(e);
                }

                // Returning false lets Glide carry on with its own failure handling for the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                // Sets the drawable directly; returning false below also lets Glide set it on the
                // target itself.
                mView.setImageDrawable(resource);

                if(mCallback != null){
                    mCallback.success(resource);
                }

                return false;
            }
        });

        // Starts the request; Glide cancels any earlier request it was running into the same view.
        req.into(mView);
    }

    @Override
    public void visit(LocalImageSource source) {
        String fileName = source.getFileName();
        // A null name, or one with no matching drawable, clears the view instead of failing.
        if(fileName != null && ResourceManager.hasDrawable(fileName)){
            int resId = ResourceManager.getDrawableId(fileName);
            mView.setImageResource(resId);
        }
        else{
            mView.setImageBitmap(null);
        }

        // Runs synchronously and reports success even when no resource was found, passing whatever
        // drawable the view now holds.
        if(mCallback != null){
            mCallback.success(mView.getDrawable());
        }
    }
}
