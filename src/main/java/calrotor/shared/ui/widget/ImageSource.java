package calrotor.shared.ui.widget;

public abstract class ImageSource {

    public abstract void accept(ImageSourceVisitor visitor);

    public static ImageSource fromString(String string) {
        if (string.startsWith("http://") || string.startsWith("https://")) { //NON-NLS
            return new UrlImageSource(string);
        } else {
            return new LocalImageSource(string);
        }
    }

}
