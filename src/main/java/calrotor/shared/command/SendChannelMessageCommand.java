/*
 * Sends the configured data, passed as it is, on the channel that Channel.get returns for the
 * configured channel name.
 */
package calrotor.shared.command;

import calrotor.shared.Channel;

public class SendChannelMessageCommand extends Command {
    private String mChannelName;
    private Object mData;

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        mData = data;
    }

    @Override
    protected void invokeInternal() throws Exception {
        Channel.get(getChannelName()).send(getData());
    }
}
