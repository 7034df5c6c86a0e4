/*
 * An image source identified by a URL string. Instances are equal and hash alike when their URL
 * strings match. accept dispatches it to visitors as its own type, so a visitor can tell it apart
 * from LocalImageSource.
 */
package calrotor.shared.ui.widget;

import calrotor.shared.core.util.ObjectUtil;

public class UrlImageSource extends ImageSource {
    private String mUrl;

    public UrlImageSource(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void accept(ImageSourceVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof UrlImageSource) && ObjectUtil.equal(mUrl, ((UrlImageSource)obj).mUrl);
    }

    @Override
    public int hashCode() {
        return ObjectUtil.hashCode(mUrl);
    }
}
