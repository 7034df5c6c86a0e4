/*
 * Downloads every data package listed under UPDATE_LIST on the root binding object, decompresses
 * each response and parses it as JSON into a DynamicObject. Requests run asynchronously, each on
 * its own client. A counter starts at the number of entries, and each success or failure lowers it
 * once. When it reaches zero, the collected objects go to QdBus.executeUpdateData and the command
 * reports success.
 */
package org.dorrenex.qdbus.shared.command;

import static org.dorrenex.qdbus.shared.constant.GlobalConstants.UPDATE_LIST;

import calrotor.shared.CalroTor;
import calrotor.shared.command.CallbackCommand;
import calrotor.shared.core.dynamic.DynamicObject;
import calrotor.shared.core.dynamic.DynamicValue;
import calrotor.shared.core.util.Logger;
import com.eclipsesource.json.JsonValue;

import java.io.IOException;
import java.util.ArrayList;

import org.dorrenex.qdbus.QdBus;
import org.dorrenex.qdbus.util.ZipUtil;

import retrofit.sharehttp.Request;
import retrofit.sharehttp.Response;
import retrofit.sharehttp.ResponseCallback;
import retrofit.sharehttp.ShareHttpClient;

@SuppressWarnings("rawTypes")
public class UpdateDataCommand extends CallbackCommand {

    /**
     * Set before any request is sent, then lowered only inside the synchronized updateRequestNum.
     */
    private int mRequestNum;
    /**
     * Only responses that decompress and parse land here, so it can hold fewer objects than
     * requests were made.
     */
    private ArrayList<DynamicObject> mUpdateList = new ArrayList<>();

    @Override
    protected void invokeInternal() throws Exception {
        DynamicObject rootObj = (DynamicObject) CalroTor.getGlobalBindingObject();
        @SuppressWarnings("unchecked")
        ArrayList<DynamicObject> updateList = (ArrayList<DynamicObject>) rootObj.getDynamicProperty(UPDATE_LIST);
        mRequestNum = updateList.size();
        // With no entries no callback runs, so the command completes here.
        if (mRequestNum == 0) {
            onSuccess(getBindingContext());
        }
        // Each entry must carry a path property holding the URL that is fetched with GET.
        for (DynamicObject obj : updateList) {
            String url = (String) obj.getDynamicProperty("path");

            Request.Builder builder = new Request.Builder();
            Request request = builder.url(url).method("GET", null).build();
            ShareHttpClient httpClient = ShareHttpClient.newInstance();
            httpClient.executeAsync(request, prepareCallback());
        }
    }

    private ResponseCallback prepareCallback() {
        return new ResponseCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Response response) {
                try {
                    byte[] bytes = response.body().bytes();
                    String json = ZipUtil.unZip(bytes);
                    JsonValue jsonValue = JsonValue.readFrom(json);
                    DynamicObject obj = (DynamicObject) DynamicValue.fromJson(jsonValue);
                    // Callbacks run on several HTTP threads at once.
                    synchronized (UpdateDataCommand.this) {
                        mUpdateList.add(obj);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
                // Called after the try block so that a response that fails to decompress or parse
                // still counts down; without this the counter would never reach zero. Example:
                // three entries with one parse error take the counter 3, 2, 1, 0, and two objects
                // are applied.
                updateRequestNum();
            }

            @Override
            public void onFailure(Request req, IOException e) {
                Logger.logException(e);
                updateRequestNum();
            }
        };
    }

    // Applies the collected data once every request has either succeeded or failed.
    private synchronized void updateRequestNum() {
        mRequestNum--;
        if (mRequestNum == 0) {
            try {
                // If applying the data throws, the exception is logged and onSuccess is not
                // called.
                QdBus.executeUpdateData(mUpdateList);
                onSuccess(getBindingContext());
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }
}
