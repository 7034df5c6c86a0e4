/*
 * Chooses where XML templates are read from and downloads newer template sets. The current
 * template version and the build identifier are kept in the KeyValueStorageService from DI, so one
 * must be registered before these methods run. checkVersion asks the API endpoint for the latest
 * version; a new version is unpacked in the background into a folder under remote_templates and
 * then stored as current, which clears the parser's template cache and reloads the config.
 * getLocalTemplateProvider reads that stored version.
 */
package calrotor.shared;

import calrotor.shared.core.util.Continuation;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.ObjectUtil;
import calrotor.shared.core.util.StringUtil;
import com.eclipsesource.json.JsonValue;
import calrotor.shared.service.GzipService;
import calrotor.shared.service.KeyValueStorageService;
import calrotor.shared.service.ThreadService;
import calrotor.shared.xml.AssetTemplateProvider;
import calrotor.shared.xml.FileTemplateProvider;
import calrotor.shared.xml.TemplateProvider;
import calrotor.shared.xml.XmlParser;

import java.io.IOException;

import retrofit.sharehttp.Request;
import retrofit.sharehttp.Response;
import retrofit.sharehttp.ResponseCallback;
import retrofit.sharehttp.ShareHttpClient;

public class TemplateManager {

	public static final String CURRENT_TEMPLATE_VERSION_KEY = "TemplateManager.CurrentTemplateVersion";
	public static final String BUILD_IDENTIFIER_KEY = "TemplateManager.BuildIdentifier";
	public static final String TEMPLATES_FOLDER = "remote_templates";

	private static TemplateManager sInstance;

	private String mApiEndpoint;
	private String mAssetFolderPath;

	TemplateManager() {
	}

	public static synchronized TemplateManager getInstance() {
		if (sInstance == null) {
			sInstance = new TemplateManager();
		}
		return sInstance;
	}

	public String getApiEndpoint() {
		return mApiEndpoint;
	}

	public void setApiEndpoint(String apiEndpoint) {
		this.mApiEndpoint = apiEndpoint;
	}

	public void setBuildIdentifier(String identifier) {
		// A changed identifier first clears the stored template version, so the asset templates
		// are read again: stored A with new B resets the version, while B followed by B leaves it
		// unchanged.
		if (!ObjectUtil.equal(getBuildIdentifier(), identifier)) {
			setCurrentTemplateVersion(null);
		}
		KeyValueStorageService storage = DI.get(KeyValueStorageService.class);
		storage.putString(BUILD_IDENTIFIER_KEY, identifier);
	}

	public String getBuildIdentifier() {
		KeyValueStorageService storage = DI.get(KeyValueStorageService.class);
		return storage.getString(BUILD_IDENTIFIER_KEY, null);
	}

	public String getAssetFolderPath() {
		return mAssetFolderPath;
	}

	public void setAssetFolderPath(String assetFolderPath) {
		mAssetFolderPath = assetFolderPath;
	}

	public synchronized TemplateProvider getLocalTemplateProvider() {
		// if no remote templates are found, just return from asset folder
		String v = getCurrentTemplateVersion();
		// A blank version selects asset templates; otherwise the downloaded folder for that
		// version is read, wrapped around an asset provider.
		return StringUtil.isBlank(v) ? new AssetTemplateProvider(getAssetFolderPath()) : new FileTemplateProvider(getDiskFolder(v), new AssetTemplateProvider(getAssetFolderPath()));
	}

	public String getCurrentTemplateVersion() {
		KeyValueStorageService storage = DI.get(KeyValueStorageService.class);
		return storage.getString(CURRENT_TEMPLATE_VERSION_KEY, null);
	}

	public void setCurrentTemplateVersion(String version) {
		KeyValueStorageService storage = DI.get(KeyValueStorageService.class);
		storage.putString(CURRENT_TEMPLATE_VERSION_KEY, version);
		// The version is stored before the cache is cleared and the config reloaded, so the reload
		// sees the provider for the new version.
		XmlParser.clearLocalTemplateCache();
		CalroTor.reloadConfig();
	}

	public String getDiskFolder(String version) {
		return StringUtil.joinDir(TEMPLATES_FOLDER, version);
	}

	private static boolean isSingleFolderName(String name) {
		// Accepts only a name that stays one folder directly under TEMPLATES_FOLDER: it rejects an
		// empty name, the names . and .., and any name containing a slash, a backslash or NUL, so
		// 12 passes and ../x fails.
		return !name.isEmpty() && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
	}

	public void checkVersion() {
		String appVersion = CalroTor.getAppVersion();
		ShareHttpClient client = ShareHttpClient.newInstance();
		// getApiEndpoint and CalroTor's platform type must be non-null, or this line throws before
		// any request is sent.
		String url = new StringBuilder(getApiEndpoint()).append("?app_version=").append(appVersion).append("&platform=").append(CalroTor.getPlatformType().toString().toLowerCase()).toString();

		Request request = new Request.Builder().url(url).build();

		client.executeAsync(request, new ResponseCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Logger.logException(e);
			}

			@Override
			public void onResponse(Response response) {
				try {
					String bodyStr = response.body().string();
					JsonValue bodyJson = JsonValue.readFrom(bodyStr);
					JsonValue versionJson = bodyJson.asObject().get("version");
					// A non-object body or a missing field throws inside this try and is only
					// logged; a version that is not a string is ignored.
					if (versionJson.isString()) {
						final String version = versionJson.asString();
						if (version != null && isSingleFolderName(version) && !version.equals(getCurrentTemplateVersion())) {
							// download templates
							final String fileUrl = bodyJson.asObject().get("file_url").asString();
			                DI.get(ThreadService.class).runInBackground(new Runnable() {
			                    @Override
			                    public void run() {
									// Unpacking runs on a background thread, and the stored
									// version changes only on success, so a failed download keeps
									// the previous templates.
									DI.get(GzipService.class).decompressContentsOfUrlIntoDirectory(fileUrl, getDiskFolder(version), new Continuation<Void, Exception>() {
										@Override
										public void success(Void result) {
											Logger.logInfo(CalroTor.LOG_TAG, "updating current template version to " + version);
											setCurrentTemplateVersion(version);
										}

										@Override
										public void failure(Exception error) {
											Logger.logException(error);
										}
									});
			                    }
			                });
						}
					}
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		});
	}
}
