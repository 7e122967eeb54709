/*
 * Stores, reads and watches IntercomGroupModel objects in the IntercomGroupModel table of the
 * RoomDatabase passed to the constructor. The constructor builds three statement adapters whose
 * bind methods turn a model into SQL arguments, using the type converter classes to map lists to
 * TEXT and roles, states and dates to INTEGER. insertGroup, deleteGroup and updateGroup each run
 * one adapter inside their own transaction. The two read methods run a SELECT and rebuild models
 * column by column through the inverse converters. getAllGroups returns LiveData that reruns the
 * query whenever the table changes, while queryGroupById is a single blocking lookup on the
 * caller's thread.
 */
package com.dalvivik.proconnect.services.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.weldetro.bluetooth.packet.messeges.services.GroupRole;
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupMember;
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel;
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.enums.GroupState;
import com.dalvivik.proconnect.services.database.type_converteres.ByteListTypeConverter;
import com.dalvivik.proconnect.services.database.type_converteres.DateTypeConverter;
import com.dalvivik.proconnect.services.database.type_converteres.GroupMembersListTypeConverter;
import com.dalvivik.proconnect.services.database.type_converteres.GroupRoleTypeConverter;
import com.dalvivik.proconnect.services.database.type_converteres.GroupStateTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every field is final and set once in the constructor, so one instance serves all calls against
 * the single database passed in.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DaoAccess_Impl implements DaoAccess {
  // Supplies the transactions, cursors and invalidation tracker used by every method here.
  private final RoomDatabase __db;

  // Binds all 13 columns in table order; INSERT OR FAIL makes a row whose group_id already exists
  // abort with a constraint error instead of replacing it.
  private final EntityInsertionAdapter<IntercomGroupModel> __insertionAdapterOfIntercomGroupModel;

  // Deletes by primary key only, so only getGroupId of the passed model matters.
  private final EntityDeletionOrUpdateAdapter<IntercomGroupModel> __deletionAdapterOfIntercomGroupModel;

  // Rewrites every column of the row whose group_id equals the model's current id.
  private final EntityDeletionOrUpdateAdapter<IntercomGroupModel> __updateAdapterOfIntercomGroupModel;

  public DaoAccess_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIntercomGroupModel = new EntityInsertionAdapter<IntercomGroupModel>(__db) {
      @Override
      public String createQuery() {
        // The column order in this statement fixes the bind indices 1 to 13 used in bind below.
        return "INSERT OR FAIL INTO `IntercomGroupModel` (`group_id`,`group_id_bytes`,`group_name`,`member_id`,`num_members`,`user_group_role`,`groupState`,`modified_at`,`members_list`,`members_bt`,`multicast`,`max_number_of_units`,`number_of_units`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IntercomGroupModel value) {
        // Object values that may be null go through bindNull instead of bindString; group_id is
        // declared NOT NULL in the table, so a null id makes the insert fail with a constraint
        // error.
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupId());
        }
        // Byte lists are stored as TEXT: the converter's String form is what gets bound, and a
        // null result becomes SQL NULL.
        final String _tmp = ByteListTypeConverter.fromByteList(value.getGroupIdBytes());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupName());
        }
        // member_id and num_members are bound as plain integers; reading member_id back narrows it
        // to a byte (see the read path).
        stmt.bindLong(4, value.getMemberId());
        stmt.bindLong(5, value.getGroupMembersNumber());
        // Role, state and date converters return primitives here, so these three columns are
        // always bound as integers, never as NULL.
        stmt.bindLong(6, GroupRoleTypeConverter.fromGroupRole(value.getGroupRole()));
        stmt.bindLong(7, GroupStateTypeConverter.fromGroupState(value.getGroupState()));
        // This long is the modified_at value that getAllGroups sorts on in descending order.
        stmt.bindLong(8, DateTypeConverter.fromDate(value.getLastActive()));
        final String _tmp_4 = GroupMembersListTypeConverter.fromMembersList(value.getMembersList());
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_4);
        }
        final String _tmp_5 = ByteListTypeConverter.fromByteList(value.getMembersBt());
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_5);
        }
        final String _tmp_6 = ByteListTypeConverter.fromByteList(value.getMulticast());
        if (_tmp_6 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_6);
        }
        stmt.bindLong(12, value.getMaxNumberOfUnits());
        stmt.bindLong(13, value.getNumberOfUnits());
      }
    };
    this.__deletionAdapterOfIntercomGroupModel = new EntityDeletionOrUpdateAdapter<IntercomGroupModel>(__db) {
      @Override
      public String createQuery() {
        // Matches on the primary key only; a model whose id has no row deletes nothing and raises
        // no error.
        return "DELETE FROM `IntercomGroupModel` WHERE `group_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IntercomGroupModel value) {
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupId());
        }
      }
    };
    this.__updateAdapterOfIntercomGroupModel = new EntityDeletionOrUpdateAdapter<IntercomGroupModel>(__db) {
      @Override
      public String createQuery() {
        // Index 14 is the WHERE key, and indices 1 to 13 repeat the insertion binding, so both
        // bind methods must change together when a column is added.
        return "UPDATE OR FAIL `IntercomGroupModel` SET `group_id` = ?,`group_id_bytes` = ?,`group_name` = ?,`member_id` = ?,`num_members` = ?,`user_group_role` = ?,`groupState` = ?,`modified_at` = ?,`members_list` = ?,`members_bt` = ?,`multicast` = ?,`max_number_of_units` = ?,`number_of_units` = ? WHERE `group_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IntercomGroupModel value) {
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupId());
        }
        final String _tmp = ByteListTypeConverter.fromByteList(value.getGroupIdBytes());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupName());
        }
        stmt.bindLong(4, value.getMemberId());
        stmt.bindLong(5, value.getGroupMembersNumber());
        stmt.bindLong(6, GroupRoleTypeConverter.fromGroupRole(value.getGroupRole()));
        stmt.bindLong(7, GroupStateTypeConverter.fromGroupState(value.getGroupState()));
        stmt.bindLong(8, DateTypeConverter.fromDate(value.getLastActive()));
        final String _tmp_4 = GroupMembersListTypeConverter.fromMembersList(value.getMembersList());
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_4);
        }
        final String _tmp_5 = ByteListTypeConverter.fromByteList(value.getMembersBt());
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_5);
        }
        final String _tmp_6 = ByteListTypeConverter.fromByteList(value.getMulticast());
        if (_tmp_6 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_6);
        }
        stmt.bindLong(12, value.getMaxNumberOfUnits());
        stmt.bindLong(13, value.getNumberOfUnits());
        // The WHERE argument is the same getGroupId value bound at index 1, so the update rewrites
        // a row in place and cannot move it to a different id.
        if (value.getGroupId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGroupId());
        }
      }
    };
  }

  @Override
  public void insertGroup(final IntercomGroupModel group) {
    // Guards against calling this blocking method from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIntercomGroupModel.insert(group);
      // Success is marked only after insert returns, so an exception skips it and endTransaction
      // rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on every path, committing or rolling back and closing the transaction.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteGroup(final IntercomGroupModel group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the model's id into the DELETE and executes it.
      __deletionAdapterOfIntercomGroupModel.handle(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateGroup(final IntercomGroupModel group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds all 14 arguments and executes the UPDATE; a failure rolls back through the
      // finally block.
      __updateAdapterOfIntercomGroupModel.handle(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<IntercomGroupModel>> getAllGroups() {
    final String _sql = "SELECT * FROM IntercomGroupModel ORDER BY modified_at desc";
    // The query takes no arguments; the pooled statement is returned in finalize below rather than
    // after each run, because the callable runs again on every table change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watching the IntercomGroupModel table makes the LiveData rerun call() after any write to it,
    // including the three write methods above; false means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"IntercomGroupModel"}, false, new Callable<List<IntercomGroupModel>>() {
      @Override
      public List<IntercomGroupModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on every run, and a missing column throws
          // instead of reading the wrong slot.
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfGroupIdBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id_bytes");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
          final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
          final int _cursorIndexOfGroupMembersNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "num_members");
          final int _cursorIndexOfGroupRole = CursorUtil.getColumnIndexOrThrow(_cursor, "user_group_role");
          final int _cursorIndexOfGroupState = CursorUtil.getColumnIndexOrThrow(_cursor, "groupState");
          final int _cursorIndexOfLastActive = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
          final int _cursorIndexOfMembersList = CursorUtil.getColumnIndexOrThrow(_cursor, "members_list");
          final int _cursorIndexOfMembersBt = CursorUtil.getColumnIndexOrThrow(_cursor, "members_bt");
          final int _cursorIndexOfMulticast = CursorUtil.getColumnIndexOrThrow(_cursor, "multicast");
          final int _cursorIndexOfMaxNumberOfUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "max_number_of_units");
          final int _cursorIndexOfNumberOfUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_units");
          // Sized to the row count; an empty table yields an empty list, never null.
          final List<IntercomGroupModel> _result = new ArrayList<IntercomGroupModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final IntercomGroupModel _item;
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            final List<Byte> _tmpGroupIdBytes;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfGroupIdBytes);
            _tmpGroupIdBytes = ByteListTypeConverter.toByteList(_tmp);
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            final byte _tmpMemberId;
            // Read as a short, then cast to byte, keeping the low eight bits: a stored 200 comes
            // back as -56, while a stored -56 comes back unchanged.
            _tmpMemberId = (byte) _cursor.getShort(_cursorIndexOfMemberId);
            final int _tmpGroupMembersNumber;
            _tmpGroupMembersNumber = _cursor.getInt(_cursorIndexOfGroupMembersNumber);
            final GroupRole _tmpGroupRole;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfGroupRole);
            // The stored integer is turned back into a GroupRole by the same converter class that
            // produced it on write.
            _tmpGroupRole = GroupRoleTypeConverter.toGroupRole(_tmp_1);
            final GroupState _tmpGroupState;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfGroupState);
            _tmpGroupState = GroupStateTypeConverter.toGroupState(_tmp_2);
            final Date _tmpLastActive;
            final long _tmp_3;
            _tmp_3 = _cursor.getLong(_cursorIndexOfLastActive);
            // The epoch-style long written through DateTypeConverter.fromDate is turned back into
            // a Date.
            _tmpLastActive = DateTypeConverter.toDate(_tmp_3);
            final List<IntercomGroupMember> _tmpMembersList;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfMembersList);
            _tmpMembersList = GroupMembersListTypeConverter.toMembersList(_tmp_4);
            final List<Byte> _tmpMembersBt;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfMembersBt);
            _tmpMembersBt = ByteListTypeConverter.toByteList(_tmp_5);
            final List<Byte> _tmpMulticast;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfMulticast);
            _tmpMulticast = ByteListTypeConverter.toByteList(_tmp_6);
            final int _tmpMaxNumberOfUnits;
            _tmpMaxNumberOfUnits = _cursor.getInt(_cursorIndexOfMaxNumberOfUnits);
            final int _tmpNumberOfUnits;
            _tmpNumberOfUnits = _cursor.getInt(_cursorIndexOfNumberOfUnits);
            // The argument order must match the model constructor; it mirrors the column order of
            // the INSERT.
            _item = new IntercomGroupModel(_tmpGroupId,_tmpGroupIdBytes,_tmpGroupName,_tmpMemberId,_tmpGroupMembersNumber,_tmpGroupRole,_tmpGroupState,_tmpLastActive,_tmpMembersList,_tmpMembersBt,_tmpMulticast,_tmpMaxNumberOfUnits,_tmpNumberOfUnits);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every run, even when a converter throws partway through a row.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when this callable is garbage-collected, since the
        // LiveData may execute it again at any time until then.
        _statement.release();
      }
    });
  }

  @Override
  public IntercomGroupModel queryGroupById(final String groupID) {
    // LIKE compares the id as a pattern, so % and _ in groupID act as wildcards, and ASCII letters
    // match regardless of case.
    final String _sql = "SELECT * FROM IntercomGroupModel WHERE group_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL; LIKE against NULL matches no row, so the method then returns
    // null.
    if (groupID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupID);
    }
    // Runs on the calling thread, blocking it while the query executes.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupIdBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id_bytes");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
      final int _cursorIndexOfGroupMembersNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "num_members");
      final int _cursorIndexOfGroupRole = CursorUtil.getColumnIndexOrThrow(_cursor, "user_group_role");
      final int _cursorIndexOfGroupState = CursorUtil.getColumnIndexOrThrow(_cursor, "groupState");
      final int _cursorIndexOfLastActive = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
      final int _cursorIndexOfMembersList = CursorUtil.getColumnIndexOrThrow(_cursor, "members_list");
      final int _cursorIndexOfMembersBt = CursorUtil.getColumnIndexOrThrow(_cursor, "members_bt");
      final int _cursorIndexOfMulticast = CursorUtil.getColumnIndexOrThrow(_cursor, "multicast");
      final int _cursorIndexOfMaxNumberOfUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "max_number_of_units");
      final int _cursorIndexOfNumberOfUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_units");
      final IntercomGroupModel _result;
      // Only the first row is read: with no match the result is null, and if the pattern matches
      // several rows the rest are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        final List<Byte> _tmpGroupIdBytes;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfGroupIdBytes);
        _tmpGroupIdBytes = ByteListTypeConverter.toByteList(_tmp);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        final byte _tmpMemberId;
        _tmpMemberId = (byte) _cursor.getShort(_cursorIndexOfMemberId);
        final int _tmpGroupMembersNumber;
        _tmpGroupMembersNumber = _cursor.getInt(_cursorIndexOfGroupMembersNumber);
        final GroupRole _tmpGroupRole;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfGroupRole);
        _tmpGroupRole = GroupRoleTypeConverter.toGroupRole(_tmp_1);
        final GroupState _tmpGroupState;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfGroupState);
        _tmpGroupState = GroupStateTypeConverter.toGroupState(_tmp_2);
        final Date _tmpLastActive;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfLastActive);
        _tmpLastActive = DateTypeConverter.toDate(_tmp_3);
        final List<IntercomGroupMember> _tmpMembersList;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfMembersList);
        _tmpMembersList = GroupMembersListTypeConverter.toMembersList(_tmp_4);
        final List<Byte> _tmpMembersBt;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfMembersBt);
        _tmpMembersBt = ByteListTypeConverter.toByteList(_tmp_5);
        final List<Byte> _tmpMulticast;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfMulticast);
        _tmpMulticast = ByteListTypeConverter.toByteList(_tmp_6);
        final int _tmpMaxNumberOfUnits;
        _tmpMaxNumberOfUnits = _cursor.getInt(_cursorIndexOfMaxNumberOfUnits);
        final int _tmpNumberOfUnits;
        _tmpNumberOfUnits = _cursor.getInt(_cursorIndexOfNumberOfUnits);
        _result = new IntercomGroupModel(_tmpGroupId,_tmpGroupIdBytes,_tmpGroupName,_tmpMemberId,_tmpGroupMembersNumber,_tmpGroupRole,_tmpGroupState,_tmpLastActive,_tmpMembersList,_tmpMembersBt,_tmpMulticast,_tmpMaxNumberOfUnits,_tmpNumberOfUnits);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // This statement is used only once, so it goes back to the pool right after the cursor
      // closes.
      _statement.release();
    }
  }
}
