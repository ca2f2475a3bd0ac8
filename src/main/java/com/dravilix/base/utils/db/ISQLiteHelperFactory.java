package com.dravilix.base.utils.db;

import android.content.Context;

/**
 * Builds the helper of one database, with its DAOs registered. Implementors need a public no-arg
 * constructor: DBUtilFactory creates them by class.
 */
public interface ISQLiteHelperFactory {
    BasicSQLiteHelper createSQLiteHelper(Context context, Object... params);
}
