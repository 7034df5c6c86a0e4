package calrotor.shared;

import calrotor.shared.core.functional.Action1;
import calrotor.shared.core.functional.Action2;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Simple messaging channel
 */
public class Channel {

    private final String mName;

    // Map<String, Channel> that is used to retain references to static channels that are
    // created via Channel.get method.
    private static ConcurrentHashMap<String, Channel> sChannels = new ConcurrentHashMap<>();

    // List used to provide ability to subscribe to all messages sent on any channel.
    private static CopyOnWriteArrayList<Action2<String, Object>> sAllSubscribers = new CopyOnWriteArrayList<>();

    // List of subscribers for this Channel.
    private CopyOnWriteArrayList<Action1<Object>> mSubscribers = new CopyOnWriteArrayList<>();

    public Channel(String name) {
        mName = name;
    }

    /**
     * @return Name of this channel
     */
    public String getName() {
        return mName;
    }

    /**
     * Looks up a Channel using the given name. If a Channel with the given name cannot
     * be found, a new one is created and registered for the given name.
     *
     * @param name Name of the channel to find or create
     * @return Channel associated with the given name
     */
    public static Channel get(String name) {
        sChannels.putIfAbsent(name, new Channel(name));
        return sChannels.get(name);
    }

    /**
     * Add action that will be invoked for all messages passing through all channels.
     *
     * @param callback Action to invoke where arg1 is channel name and arg2 is the payload
     */
    public static void subscribeAll(Action2<String, Object> callback) {
        sAllSubscribers.add(callback);
    }

    /**
     * Remove action that will be invoked for all messages passing through all channels.
     *
     * @param callback to remove
     */
    public static void unsubscribeAll(Action2<String, Object> callback) {
        sAllSubscribers.remove(callback);
    }

    /**
     * Registers the callback to be invoked when the channel has published messages.
     *
     * @param callback The callback to invoke with the published messages.
     */
    public void subscribe(Action1<Object> callback) {
        mSubscribers.add(callback);
    }

    /**
     * Unregisters the given callback from the channel.
     *
     * @param callback The callback to invoke with the published messages.
     */
    public void unsubscribe(Action1<Object> callback) {
        mSubscribers.remove(callback);
    }

    /**
     * Send a messaage to the channel and global subscribers
     *
     * @param data Payload to send to subscribers
     */
    public void send(Object data) {
        for (Action1<Object> subscriber : mSubscribers) {
            subscriber.invoke(data);
        }
        for (Action2<String, Object> allSubscriber : sAllSubscribers) {
            allSubscriber.invoke(getName(), data);
        }
    }
}
