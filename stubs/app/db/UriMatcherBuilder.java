// Stand-in for the matcher controller of the ORMLite content-provider library (outside code that no
// registry serves). Each model class names its authority and path through
// AdditionalAnnotation.DefaultContentUri and its table through ORMLite's DatabaseTable.
package db;

import android.content.UriMatcher;
import android.util.SparseArray;

import com.j256.ormlite.table.DatabaseTable;
import com.minerix.ormlite.android.annotation.AdditionalAnnotation.DefaultContentUri;

public class UriMatcherBuilder {

    /** One registered route. */
    public static final class Route {
        public final Class<?> modelClass;
        public final UriTypes.SubType subType;
        public final String table;
        public final String authority;
        public final String path;

        Route(Class<?> modelClass, UriTypes.SubType subType, String table, String authority, String path) {
            this.modelClass = modelClass;
            this.subType = subType;
            this.table = table;
            this.authority = authority;
            this.path = path;
        }
    }

    public final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    public final SparseArray<Route> routes = new SparseArray<>();

    public UriMatcherBuilder add(Class<?> modelClass, UriTypes.SubType subType, String pattern, int code) {
        final DefaultContentUri uri = modelClass.getAnnotation(DefaultContentUri.class);
        final DatabaseTable table = modelClass.getAnnotation(DatabaseTable.class);
        if (uri == null || table == null) {
            throw new IllegalArgumentException(modelClass + " has no DefaultContentUri or DatabaseTable");
        }
        if (routes.get(code) != null) {
            throw new IllegalArgumentException("code " + code + " is already used");
        }
        final String path = pattern.isEmpty() ? uri.path() : uri.path() + "/" + pattern;
        matcher.addURI(uri.authority(), path, code);
        routes.put(code, new Route(modelClass, subType, table.tableName(), uri.authority(), uri.path()));
        return this;
    }
}
