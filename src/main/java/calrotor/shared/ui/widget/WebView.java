/*
 * A render element with a single observable URL string, null until set; setUrl fires "url" with
 * the old and new value.
 */
package calrotor.shared.ui.widget;

import calrotor.shared.ui.RenderElement;

public class WebView extends RenderElement {
    public static final String URL_PROPERTY = "url";

    private String mUrl;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        String oldValue = mUrl;
        mUrl = url;
        firePropertyChange(URL_PROPERTY, oldValue, mUrl);
    }
}
