/*
 * Base of every stored model: an id that serves as the Store key, a string attribute map, and an
 * in-store flag that freezes the id. Id and attribute changes are published as property changes.
 */
package calrotor.shared.model;

import calrotor.shared.core.reactive.reactiveobject.ReactiveObject;

import java.util.Map;

/**
 * Marked as the abstract root, so Store keys models by its direct subclass and rejects StoreModel
 * itself.
 */
@AbstractModel
public class StoreModel extends ReactiveObject {
    public static final String ID_PROPERTY = "id";
    public static final String ATTRIBUTES_PROPERTY = "attributes";

    private String mId;
    private boolean inStore = false;
    private Map<String, String> mAttributes;

    public String getId() {
        return mId;
    }

    /**
     * Warning: can only be called when a StoreModel instance is not
     * already in the model Store
     */
    public void setId(String id) {
        if (inStore) {
            throw new UnsupportedOperationException("Cannot change id of an object already in store");
        }
        String oldId = this.mId;
        this.mId = id;
        firePropertyChange(ID_PROPERTY, oldId, id);
    }

    public boolean isInStore() {
        return inStore;
    }

    /**
     * Sets only the flag and fires no property change; while the flag is true, setId throws.
     */
    public void setInStore(boolean inStore) {
        this.inStore = inStore;
    }

    public Map<String, String> getAttributes() {
        return mAttributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        Map<String, String> oldMap = this.mAttributes;
        mAttributes = attributes;
        firePropertyChange(ATTRIBUTES_PROPERTY, oldMap, attributes);
    }
}
