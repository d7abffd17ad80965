/*
 * Fakes the App Indexing API so that a GoogleApiClient can be built and connected without Google
 * Play services; started views go into one static list shared by the whole process instead of
 * being sent anywhere.
 */
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Google App Indexing (play-services-appindexing, no longer served). API lets a
 * GoogleApiClient be built with it; its client connects at once, as the Google service is not
 * there. AppIndexApi keeps the actions started and not yet ended (viewedActions()).
 */
public final class AppIndex {

    private static final List<Action> viewed = Collections.synchronizedList(new ArrayList<Action>());

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API",
            new Api.AbstractClientBuilder<StandInClient, Api.ApiOptions.NoOptions>() {
                @Override
                public StandInClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new StandInClient(looper);
                }
            }, new Api.ClientKey<StandInClient>());

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public void start(GoogleApiClient client, Action action) {
            // Unlike the real API, nothing reaches Google's indexing service; the action is only
            // appended to the list.
            viewed.add(action);
        }

        @Override
        public void end(GoogleApiClient client, Action action) {
            // Action does not override equals, so only the very instance passed to start is
            // removed, and only its first occurrence if it was started twice.
            viewed.remove(action);
        }
    };

    private AppIndex() {
    }

    /** The actions started and not yet ended, oldest first. */
    public static List<Action> viewedActions() {
        synchronized (viewed) {
            return new ArrayList<>(viewed);
        }
    }

    /** A client that needs no Google service: it is connected from connect() to disconnect(). */
    static final class StandInClient implements Api.Client {
        private final Looper looper;
        private boolean connected;

        StandInClient(Looper looper) {
            this.looper = looper;
        }

        /** The binding is reported on the client's own looper, where the GoogleApiClient expects it. */
        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            connected = true;
            new Handler(looper).post(() -> callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS));
        }

        @Override
        public void disconnect(String reason) {
            connected = false;
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public String getLastDisconnectMessage() {
            return null;
        }
    }
}
