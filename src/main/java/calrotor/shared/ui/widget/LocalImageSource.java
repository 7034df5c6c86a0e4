/*
 * An image source identified by a file name. Instances are equal and hash alike when their names
 * match. accept hands the visitor this object as its concrete type.
 */
package calrotor.shared.ui.widget;

import calrotor.shared.core.util.ObjectUtil;

public class LocalImageSource extends ImageSource {
    private String mFileName;

    public LocalImageSource(String fileName) {
        mFileName = fileName;
    }

    public String getFileName() {
        return mFileName;
    }

    @Override
    public void accept(ImageSourceVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public int hashCode() {
        return ObjectUtil.hashCode(mFileName);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof LocalImageSource) && ObjectUtil.equal(mFileName, ((LocalImageSource)obj).mFileName);
    }
}
