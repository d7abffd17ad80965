/*
 * Wraps an App Indexing view action around a GoogleApiClient built with the AppIndex API.
 * buildAction must run first, because startIndexing and endIndexing return at once until it sets
 * the action. startIndexing connects and starts the action, and endIndexing ends it and
 * disconnects, so the two are meant to be called as a pair.
 */
package jp.co.weltalin.android.ybuzzdetection.util;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import jp.co.weltalin.android.ybuzzdetection.R;

public class AppIndexer {

    private Context context;
    private GoogleApiClient apiClient;
    private Action action;

    private int actionType;

    public AppIndexer(final Context context, int actionType) {
        this.context = context;
        this.actionType = actionType;
        apiClient = new GoogleApiClient.Builder(context).addApi(AppIndex.API).build();
    }

    public void startIndexing() {
        // A client that is already connected or connecting is left alone, so a second start call
        // does not start the action again.
        if (apiClient.isConnected() || apiClient.isConnecting() || action == null) {
            return;
        }
        apiClient.connect();
        AppIndex.AppIndexApi.start(apiClient, action);
    }

    public void endIndexing() {
        if (action == null) {
            return;
        }
        AppIndex.AppIndexApi.end(apiClient, action);
        apiClient.disconnect();
    }

    public void buildAction(String title, String webUrl, String appUri) {
        // actionType 0 picks the search title resource; any other value picks the story title.
        title = actionType == 0 ? context.getString(R.string.title_app_index_search, title) :
            context.getString(R.string.title_app_index_story, title);
        Uri mainUrl = Uri.parse(appUri);
        action = Action.newAction(Action.TYPE_VIEW, title, Uri.parse(webUrl), mainUrl);
    }
}
