package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google App Indexing's calls (play-services-appindexing, no longer served): the
 * start and end of a viewed page. The Google service itself is not there; the stand-in keeps the
 * actions in view so that a run can see them.
 */
public interface AppIndexApi {
    void start(GoogleApiClient client, Action action);

    void end(GoogleApiClient client, Action action);
}
