/*
 * Frame whose content is fetched over the network and rebuilt from the returned xml. One shared
 * updater builds a query from the page route and the identifier, requests the remote push endpoint
 * and compares the reply with the last one. If the reply changed, it parses it and sets the
 * content on the UI thread, and a blank reply clears the content. Setting the identifier runs the
 * updater once in the background, and a positive polling interval schedules it repeatedly. An
 * atomic flag keeps overlapping runs from starting a second request, and dispose cancels polling.
 */
package calrotor.shared.ui.container;

import calrotor.shared.CalroTor;
import calrotor.shared.DI;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.StringUtil;
import calrotor.shared.service.CancellableTask;
import calrotor.shared.service.NetworkService;
import calrotor.shared.service.ThreadService;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.xml.XmlElement;
import calrotor.shared.xml.XmlException;
import calrotor.shared.xml.XmlParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.sharehttp.Response;

/**
 * A dynamic frame that pulls its content remotely (url mapped to xml)
 *
 * Example: Configure a frame with a polling interval and an identifier to make request updates to a framed page.
 */
@SuppressWarnings("ALL")
public class RemoteFrame extends Frame {

	public static final String IDENTIFIER_PROPERTY = "identifier";
	public static final String POLLING_INTERVAL_PROPERTY = "pollingInterval";
	
	private String mIdentifier;
	private long mPollingInterval = 0;
	/**
	 * Set by the updater and cleared in both network callbacks, so triggers that arrive while a
	 * request is out are skipped rather than queued.
	 */
	private AtomicBoolean mUpdating = new AtomicBoolean(false);
	private CancellableTask mPollingTask;
	/**
	 * Starts empty, so a first reply that is blank or null matches it and leaves the content as it
	 * is.
	 */
	private String mLastString = "";



    @Override
    public void dispose() {
        super.dispose();

        if (mPollingTask != null) {
            mPollingTask.cancel();
            mPollingTask = null;
        }
        mUpdator = null;
    }

    private Runnable mUpdator = () -> {
        // getAndSet is checked last, so the flag is taken only when an endpoint and an identifier
        // are both present.
        if (CalroTor.getRemotePushEndpoint() != null && getIdentifier() != null && !mUpdating.getAndSet(true)) {
            Map<String, String> params = new LinkedHashMap<>(2);
            if (getPage() != null && getPage().getRawRoute() != null) {
                params.put("url_segment", getPage().getRawRoute());
            }
            params.put("identifier", getIdentifier());

            // The linked map keeps url_segment before identifier, so a page with a route gives the
            // endpoint, then "?", then both pairs in that order.
            String url = CalroTor.getRemotePushEndpoint() + "?" + StringUtil.toQueryString(params);

            DI.get(NetworkService.class).getUrlAsString(url, new Callback<String>() {
                @Override
                public void success(String responseText, Response response) {
                    String currentString = StringUtil.nullToEmpty(responseText);
                    try {
                        if (!currentString.equals(mLastString)) {
                            // Recorded before parsing, so xml that fails to parse is logged once
                            // and the same text is not parsed again on later polls.
                            mLastString = currentString;

                            if (StringUtil.isBlank(currentString)) {
                                // Parsing happens in the callback, and only the setContent call is
                                // posted to the UI thread.
                                DI.get(ThreadService.class).runOnUiThread(() -> setContent(null));
                            } else {
                                XmlElement xmlElement = XmlParser.parse(currentString);
                                RenderElement newContent = XmlParser.loadRenderElement(xmlElement);
                                DI.get(ThreadService.class).runOnUiThread(() -> setContent(newContent));
                            }
                        }
                    } catch (XmlException e) {
                        Logger.logException(e);
                    } finally {
                        mUpdating.set(false);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Logger.logException(error);
                    mUpdating.set(false);
                }
            });
        }
    };


	/**
	 * Identifier property used in the inquiry when checking for remote updates (sent along with the page route).
	 *
	 */
	public String getIdentifier() {
		return mIdentifier;
	}
	public void setIdentifier(String identifier) {
		String oldIdentifier = this.mIdentifier;
		this.mIdentifier = identifier;
		firePropertyChange(IDENTIFIER_PROPERTY, oldIdentifier, identifier);

		// Each call starts one background fetch right away, even when the identifier is unchanged.
		DI.get(ThreadService.class).runInBackground(mUpdator);
	}

	/**
	 * Polling interval. Set to 0 to disable.
	 *
	 */
	public long getPollingInterval() {
		return mPollingInterval;
	}
	public void setPollingInterval(long pollingInterval) {
        // Only a changed interval touches the schedule: the running task is cancelled, and a new
        // one starts only for a positive value, so 0 or a negative value leaves polling off. The
        // change event below fires either way.
        if (pollingInterval != mPollingInterval) {
            if (mPollingTask != null) {
                mPollingTask.cancel();
            }

            if (pollingInterval > 0) {
                mPollingTask = DI.get(ThreadService.class).runPeriodicallyInBackground(mUpdator, pollingInterval);
            }
        }

        Long oldValue = mPollingInterval;
		mPollingInterval = pollingInterval;
		firePropertyChange(POLLING_INTERVAL_PROPERTY, oldValue, pollingInterval);
	}

}
