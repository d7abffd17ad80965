package stubs;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;

import com.android.internal.widget.IRemoteViewsFactory;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the home-screen host's update by provider, which Robolectric's widget manager
 * lacks: the views given for a provider go to each of its widgets, as the host does
 * (@Config(shadows = WidgetHost.class)). And the host's part of a widget's list, which RemoteViews
 * leaves to a real host view: it binds the RemoteViewsService that the list names (its factory
 * loads its data on the first bind), shows the factory's rows as collection items (a row's fill-in
 * intent goes with the list's template when it is tapped), and on notifyAppWidgetViewDataChanged
 * has the factory load its data again and shows the rows anew.
 */
@Implements(AppWidgetManager.class)
public class WidgetHost extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }

    @Implementation
    protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        super.updateAppWidget(appWidgetId, views);
        List<?> actions = ReflectionHelpers.getField(views, "mActions");
        for (Object action : actions == null ? List.of() : actions) {
            if (action.getClass().getSimpleName().equals("SetRemoteViewsAdapterIntent")) {
                AbsListView list = getViewFor(appWidgetId).findViewById(ReflectionHelpers.<Integer>getField(action, "mViewId"));
                Intent intent = ReflectionHelpers.getField(action, "mIntent");
                // The same service keeps its binding (a list's views are updated often).
                if (!(list.getAdapter() instanceof HostList && ((HostList) list.getAdapter()).serves(intent))) {
                    HostList rows = new HostList(intent);
                    list.setAdapter(rows);
                    rows.bind();
                }
            }
        }
    }

    @Implementation
    protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
        for (int id : appWidgetIds) {
            View list = getViewFor(id).findViewById(viewId);
            if (list instanceof AbsListView && ((AbsListView) list).getAdapter() instanceof HostList) {
                ((HostList) ((AbsListView) list).getAdapter()).reload();
            }
        }
    }

    /** The host's adapter of a widget's list: the rows of the bound RemoteViewsService's factory. */
    private static class HostList extends BaseAdapter {
        private final Intent intent;
        private IRemoteViewsFactory factory;

        HostList(Intent intent) {
            this.intent = intent;
        }

        boolean serves(Intent other) {
            return new Intent.FilterComparison(intent).equals(new Intent.FilterComparison(other));
        }

        void bind() {
            try {
                Class<? extends android.app.Service> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(android.app.Service.class);
                factory = IRemoteViewsFactory.Stub.asInterface(
                        Robolectric.buildService(type, intent).create().get().onBind(intent));
                if (!factory.isCreated()) {
                    reload();
                }
            } catch (ClassNotFoundException | RemoteException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Loads the data anew; before the service is bound, its first bind loads it. */
        void reload() {
            if (factory == null) {
                return;
            }
            try {
                factory.onDataSetChanged();
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            try {
                return factory == null ? 0 : factory.getCount();
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                RemoteViews row = factory.getViewAt(position);
                if (row == null) {
                    row = factory.getLoadingView();
                }
                if (row == null) {
                    return new View(parent.getContext());
                }
                ReflectionHelpers.callInstanceMethod(row, "addFlags",
                        ReflectionHelpers.ClassParameter.from(int.class, RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD));
                return row.apply(parent.getContext(), parent);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
