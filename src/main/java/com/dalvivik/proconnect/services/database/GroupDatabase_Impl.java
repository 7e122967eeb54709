/*
 * Builds the concrete GroupDatabase that holds the single IntercomGroupModel table.
 * createOpenHelper gives Room's open helper a delegate that creates, drops or validates that table
 * at schema version 1 and forwards create, open and destructive-migration events to the registered
 * callbacks. The invalidation tracker watches the same table, which lets DaoAccess_Impl's LiveData
 * query rerun after writes. daoAccess lazily creates one shared DaoAccess_Impl, and clearAllTables
 * empties the table and compacts the file.
 */
package com.dalvivik.proconnect.services.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupDatabase_Impl extends GroupDatabase {
  // volatile so that the double-checked locking in daoAccess hands every thread a fully built
  // instance.
  private volatile DaoAccess _daoAccess;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets schema version 1; the two strings passed after the delegate are the hash
    // values RoomOpenHelper checks against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is NOT NULL except user_group_role; this statement must agree with the
        // expectations in onValidateSchema, or a freshly created file fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IntercomGroupModel` (`group_id` TEXT NOT NULL, `group_id_bytes` TEXT NOT NULL, `group_name` TEXT NOT NULL, `member_id` INTEGER NOT NULL, `num_members` INTEGER NOT NULL, `user_group_role` INTEGER, `groupState` INTEGER NOT NULL, `modified_at` INTEGER NOT NULL, `members_list` TEXT NOT NULL, `members_bt` TEXT NOT NULL, `multicast` TEXT NOT NULL, `max_number_of_units` INTEGER NOT NULL, `number_of_units` INTEGER NOT NULL, PRIMARY KEY(`group_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The string written here equals the first hash argument given to RoomOpenHelper, so later
        // opens find a matching value.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '65edfd55e4dd554bd09a8184e35cdad4')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs only on a destructive migration; callbacks are notified after the table is gone.
        _db.execSQL("DROP TABLE IF EXISTS `IntercomGroupModel`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and the invalidation tracker is initialised before the
        // callbacks run, so LiveData queries can observe changes once opening finishes.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Describes the expected table: the 1 in group_id's entry is its primary key position, and
        // user_group_role alone is nullable. Any difference in type, nullability or key makes
        // validation fail.
        final HashMap<String, TableInfo.Column> _columnsIntercomGroupModel = new HashMap<String, TableInfo.Column>(13);
        _columnsIntercomGroupModel.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("group_id_bytes", new TableInfo.Column("group_id_bytes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("member_id", new TableInfo.Column("member_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("num_members", new TableInfo.Column("num_members", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("user_group_role", new TableInfo.Column("user_group_role", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("groupState", new TableInfo.Column("groupState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("modified_at", new TableInfo.Column("modified_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("members_list", new TableInfo.Column("members_list", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("members_bt", new TableInfo.Column("members_bt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("multicast", new TableInfo.Column("multicast", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("max_number_of_units", new TableInfo.Column("max_number_of_units", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("number_of_units", new TableInfo.Column("number_of_units", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIntercomGroupModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIntercomGroupModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIntercomGroupModel = new TableInfo("IntercomGroupModel", _columnsIntercomGroupModel, _foreignKeysIntercomGroupModel, _indicesIntercomGroupModel);
        final TableInfo _existingIntercomGroupModel = TableInfo.read(_db, "IntercomGroupModel");
        // A mismatch returns both the expected and the found table descriptions in the failure
        // message.
        if (! _infoIntercomGroupModel.equals(_existingIntercomGroupModel)) {
          return new RoomOpenHelper.ValidationResult(false, "IntercomGroupModel(com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel).\n"
                  + " Expected:\n" + _infoIntercomGroupModel + "\n"
                  + " Found:\n" + _existingIntercomGroupModel);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "65edfd55e4dd554bd09a8184e35cdad4", "71cb77839042c2e0b5acd9246ec742ff");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only IntercomGroupModel is tracked, since the schema has no shadow or view tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "IntercomGroupModel");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the work below is blocking disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `IntercomGroupModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint followed by VACUUM shrinks the file; VACUUM is skipped while an
      // outer transaction is still open, since SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DaoAccess daoAccess() {
    // Fast path without locking once the instance exists; the synchronized block checks again so
    // that two threads never create two instances.
    if (_daoAccess != null) {
      return _daoAccess;
    } else {
      synchronized(this) {
        if(_daoAccess == null) {
          _daoAccess = new DaoAccess_Impl(this);
        }
        return _daoAccess;
      }
    }
  }
}
