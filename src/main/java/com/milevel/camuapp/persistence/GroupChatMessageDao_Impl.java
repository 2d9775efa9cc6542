/*
 * Stores and reads group chat messages in the SQLite table GroupChatsMsg through the Room library,
 * mapping each of the entity's fifteen fields to a column of the same name. Writes go through one
 * insertion adapter and two reusable update statements. All three are built once in the
 * constructor and shared by every call on this object, and each write runs in its own transaction.
 * Reads bind the group id, run a query, copy every row into a new GroupChatsMsg and close the
 * cursor. Rows whose SentToServer is 'N' are what getPendingQueues returns.
 * updateCompletedQueueByID sets that flag to 'Y' and stores a new _id, which drops the row from
 * that list.
 */
package com.milevel.camuapp.persistence;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class GroupChatMessageDao_Impl implements GroupChatMessageDao {
  /**
   * The database every query, insert, update and transaction in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole GroupChatsMsg row; used by both insert methods.
   */
  private final EntityInsertionAdapter<GroupChatsMsg> __insertionAdapterOfGroupChatsMsg;

  /**
   * Compiled once and reused; each call acquires it, binds fresh arguments and releases it in a
   * finally block so the next call can take it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCompletedQueueByID;

  /**
   * Same acquire, bind, release cycle as the statement above, for the local file path update.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLocalFilePathByMsgID;

  public GroupChatMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupChatsMsg = new EntityInsertionAdapter<GroupChatsMsg>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next rowid. A new
        // GroupChatsMsg() with id 0 therefore gets a fresh id, while a message with id 42 hits OR
        // REPLACE and overwrites the whole existing row 42, including any localPath or flag set
        // earlier.
        return "INSERT OR REPLACE INTO `GroupChatsMsg` (`id`,`date`,`_id`,`Msg`,`CrBy`,`SndTyp`,`CrAt`,`SntBy`,`SntImId`,`SntTm`,`SndID`,`GrpID`,`Attch`,`SentToServer`,`localPath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupChatsMsg value) {
        // Placeholder indexes must follow the column order in the INSERT text above: 1 is id, 15
        // is localPath.
        stmt.bindLong(1, value.id);
        // On Android bindString does not accept null, so each nullable String field is tested
        // first and written as SQL NULL.
        if (value.date == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.date);
        }
        if (value._id == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value._id);
        }
        if (value.Msg == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.Msg);
        }
        if (value.CrBy == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.CrBy);
        }
        if (value.SndTyp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.SndTyp);
        }
        if (value.CrAt == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.CrAt);
        }
        if (value.SntBy == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.SntBy);
        }
        if (value.SntImId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.SntImId);
        }
        if (value.SntTm == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.SntTm);
        }
        if (value.SndID == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.SndID);
        }
        if (value.GrpID == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.GrpID);
        }
        // Attch is not a String, so it goes through Converters.fromArrayLisr first. A null result
        // from the converter is stored as NULL in column 13.
        final String _tmp = Converters.fromArrayLisr(value.Attch);
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp);
        }
        if (value.SentToServer == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.SentToServer);
        }
        if (value.localPath == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.localPath);
        }
      }
    };
    this.__preparedStmtOfUpdateCompletedQueueByID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder becomes the new _id and the second selects the row by its local
        // id. Setting sentToServer to 'Y' is what removes the row from the pending query below.
        final String _query = "update groupchatsmsg set sentToServer='Y', _id = ? where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLocalFilePathByMsgID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the path, the second the local row id.
        final String _query = "update groupchatsmsg set localPath=? where id = ?";
        return _query;
      }
    };
  }

  @Override
  public void addMsg(final GroupChatsMsg message) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the insert does not throw. endTransaction then
    // commits; on an exception it rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupChatsMsg.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same statement and transaction handling as addMsg.
   */
  @Override
  public void addMsgToGrp(final GroupChatsMsg message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupChatsMsg.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<GroupChatsMsg> getAllMsg(final String grpID) {
    // Returns at most the 100 highest ids for the group, newest first, as the first page that
    // getNextMsg continues.
    final String _sql = "select * from groupchatsmsg where GrpID = ? order by id desc limit 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null group id binds NULL, and GrpID = NULL is never true in SQL, so the result is an empty
    // list rather than the ungrouped rows.
    if (grpID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, grpID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once per query, so their order in select * does not matter.
      // A missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfId_ = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "Msg");
      final int _cursorIndexOfCrBy = CursorUtil.getColumnIndexOrThrow(_cursor, "CrBy");
      final int _cursorIndexOfSndTyp = CursorUtil.getColumnIndexOrThrow(_cursor, "SndTyp");
      final int _cursorIndexOfCrAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CrAt");
      final int _cursorIndexOfSntBy = CursorUtil.getColumnIndexOrThrow(_cursor, "SntBy");
      final int _cursorIndexOfSntImId = CursorUtil.getColumnIndexOrThrow(_cursor, "SntImId");
      final int _cursorIndexOfSntTm = CursorUtil.getColumnIndexOrThrow(_cursor, "SntTm");
      final int _cursorIndexOfSndID = CursorUtil.getColumnIndexOrThrow(_cursor, "SndID");
      final int _cursorIndexOfGrpID = CursorUtil.getColumnIndexOrThrow(_cursor, "GrpID");
      final int _cursorIndexOfAttch = CursorUtil.getColumnIndexOrThrow(_cursor, "Attch");
      final int _cursorIndexOfSentToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "SentToServer");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      // getCount sizes the list up front; it holds one entry per matching row, up to 100.
      final List<GroupChatsMsg> _result = new ArrayList<GroupChatsMsg>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupChatsMsg _item;
        _item = new GroupChatsMsg();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item._id = _cursor.getString(_cursorIndexOfId_);
        _item.Msg = _cursor.getString(_cursorIndexOfMsg);
        _item.CrBy = _cursor.getString(_cursorIndexOfCrBy);
        _item.SndTyp = _cursor.getString(_cursorIndexOfSndTyp);
        _item.CrAt = _cursor.getString(_cursorIndexOfCrAt);
        _item.SntBy = _cursor.getString(_cursorIndexOfSntBy);
        _item.SntImId = _cursor.getString(_cursorIndexOfSntImId);
        _item.SntTm = _cursor.getString(_cursorIndexOfSntTm);
        _item.SndID = _cursor.getString(_cursorIndexOfSndID);
        _item.GrpID = _cursor.getString(_cursorIndexOfGrpID);
        // Attch is rebuilt from its stored text by Converters.fromString, the reverse of the
        // conversion used when binding.
        _item.Attch = Converters.fromString(_cursor.getString(_cursorIndexOfAttch));
        _item.SentToServer = _cursor.getString(_cursorIndexOfSentToServer);
        _item.localPath = _cursor.getString(_cursorIndexOfLocalPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released even when reading throws, so neither is
      // left open or held.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public GroupChatsMsg getLastMessage(final String grpID) {
    // Same filter and order as getAllMsg with limit 1, so the result matches the first element of
    // getAllMsg for the same group.
    final String _sql = "select * from groupchatsmsg where GrpID = ? order by id desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (grpID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, grpID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfId_ = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "Msg");
      final int _cursorIndexOfCrBy = CursorUtil.getColumnIndexOrThrow(_cursor, "CrBy");
      final int _cursorIndexOfSndTyp = CursorUtil.getColumnIndexOrThrow(_cursor, "SndTyp");
      final int _cursorIndexOfCrAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CrAt");
      final int _cursorIndexOfSntBy = CursorUtil.getColumnIndexOrThrow(_cursor, "SntBy");
      final int _cursorIndexOfSntImId = CursorUtil.getColumnIndexOrThrow(_cursor, "SntImId");
      final int _cursorIndexOfSntTm = CursorUtil.getColumnIndexOrThrow(_cursor, "SntTm");
      final int _cursorIndexOfSndID = CursorUtil.getColumnIndexOrThrow(_cursor, "SndID");
      final int _cursorIndexOfGrpID = CursorUtil.getColumnIndexOrThrow(_cursor, "GrpID");
      final int _cursorIndexOfAttch = CursorUtil.getColumnIndexOrThrow(_cursor, "Attch");
      final int _cursorIndexOfSentToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "SentToServer");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final GroupChatsMsg _result;
      // An empty result, including a null group id, yields null rather than an empty object.
      if(_cursor.moveToFirst()) {
        _result = new GroupChatsMsg();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.date = _cursor.getString(_cursorIndexOfDate);
        _result._id = _cursor.getString(_cursorIndexOfId_);
        _result.Msg = _cursor.getString(_cursorIndexOfMsg);
        _result.CrBy = _cursor.getString(_cursorIndexOfCrBy);
        _result.SndTyp = _cursor.getString(_cursorIndexOfSndTyp);
        _result.CrAt = _cursor.getString(_cursorIndexOfCrAt);
        _result.SntBy = _cursor.getString(_cursorIndexOfSntBy);
        _result.SntImId = _cursor.getString(_cursorIndexOfSntImId);
        _result.SntTm = _cursor.getString(_cursorIndexOfSntTm);
        _result.SndID = _cursor.getString(_cursorIndexOfSndID);
        _result.GrpID = _cursor.getString(_cursorIndexOfGrpID);
        _result.Attch = Converters.fromString(_cursor.getString(_cursorIndexOfAttch));
        _result.SentToServer = _cursor.getString(_cursorIndexOfSentToServer);
        _result.localPath = _cursor.getString(_cursorIndexOfLocalPath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getLastMessageID(final String grpID) {
    // Only the id column is selected, so it is read by position 0 without a name lookup.
    final String _sql = "select id from groupchatsmsg where GrpID = ? order by id desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (grpID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, grpID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        final long _tmp;
        _tmp = _cursor.getLong(0);
        _result = _tmp;
      } else {
        // 0 means the group has no rows. Inserts here never store id 0, because nullif maps 0 to a
        // generated id.
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GroupChatsMsg> getNextMsg(final String grpID, final int limit) {
    // In SQLite, LIMIT a,b means skip a rows and then return up to b. The bound value is therefore
    // an offset: with limit = 100 this returns rows 101 to 200 of the group, newest first, and
    // with limit = 0 it returns the same page as getAllMsg.
    final String _sql = "select * from groupchatsmsg where GrpID = ? order by id desc limit ?,100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (grpID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, grpID);
    }
    _argIndex = 2;
    // The method's limit argument fills the offset slot of the LIMIT clause.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfId_ = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "Msg");
      final int _cursorIndexOfCrBy = CursorUtil.getColumnIndexOrThrow(_cursor, "CrBy");
      final int _cursorIndexOfSndTyp = CursorUtil.getColumnIndexOrThrow(_cursor, "SndTyp");
      final int _cursorIndexOfCrAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CrAt");
      final int _cursorIndexOfSntBy = CursorUtil.getColumnIndexOrThrow(_cursor, "SntBy");
      final int _cursorIndexOfSntImId = CursorUtil.getColumnIndexOrThrow(_cursor, "SntImId");
      final int _cursorIndexOfSntTm = CursorUtil.getColumnIndexOrThrow(_cursor, "SntTm");
      final int _cursorIndexOfSndID = CursorUtil.getColumnIndexOrThrow(_cursor, "SndID");
      final int _cursorIndexOfGrpID = CursorUtil.getColumnIndexOrThrow(_cursor, "GrpID");
      final int _cursorIndexOfAttch = CursorUtil.getColumnIndexOrThrow(_cursor, "Attch");
      final int _cursorIndexOfSentToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "SentToServer");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final List<GroupChatsMsg> _result = new ArrayList<GroupChatsMsg>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupChatsMsg _item;
        _item = new GroupChatsMsg();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item._id = _cursor.getString(_cursorIndexOfId_);
        _item.Msg = _cursor.getString(_cursorIndexOfMsg);
        _item.CrBy = _cursor.getString(_cursorIndexOfCrBy);
        _item.SndTyp = _cursor.getString(_cursorIndexOfSndTyp);
        _item.CrAt = _cursor.getString(_cursorIndexOfCrAt);
        _item.SntBy = _cursor.getString(_cursorIndexOfSntBy);
        _item.SntImId = _cursor.getString(_cursorIndexOfSntImId);
        _item.SntTm = _cursor.getString(_cursorIndexOfSntTm);
        _item.SndID = _cursor.getString(_cursorIndexOfSndID);
        _item.GrpID = _cursor.getString(_cursorIndexOfGrpID);
        _item.Attch = Converters.fromString(_cursor.getString(_cursorIndexOfAttch));
        _item.SentToServer = _cursor.getString(_cursorIndexOfSentToServer);
        _item.localPath = _cursor.getString(_cursorIndexOfLocalPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GroupChatsMsg> getPendingQueues() {
    // No group filter and no ORDER BY, so this returns every 'N' row from all groups in whatever
    // order SQLite yields. Rows keeping the entity's default 'Y' never appear here.
    final String _sql = "select * from groupchatsmsg where sentToServer = 'N'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfId_ = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "Msg");
      final int _cursorIndexOfCrBy = CursorUtil.getColumnIndexOrThrow(_cursor, "CrBy");
      final int _cursorIndexOfSndTyp = CursorUtil.getColumnIndexOrThrow(_cursor, "SndTyp");
      final int _cursorIndexOfCrAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CrAt");
      final int _cursorIndexOfSntBy = CursorUtil.getColumnIndexOrThrow(_cursor, "SntBy");
      final int _cursorIndexOfSntImId = CursorUtil.getColumnIndexOrThrow(_cursor, "SntImId");
      final int _cursorIndexOfSntTm = CursorUtil.getColumnIndexOrThrow(_cursor, "SntTm");
      final int _cursorIndexOfSndID = CursorUtil.getColumnIndexOrThrow(_cursor, "SndID");
      final int _cursorIndexOfGrpID = CursorUtil.getColumnIndexOrThrow(_cursor, "GrpID");
      final int _cursorIndexOfAttch = CursorUtil.getColumnIndexOrThrow(_cursor, "Attch");
      final int _cursorIndexOfSentToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "SentToServer");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final List<GroupChatsMsg> _result = new ArrayList<GroupChatsMsg>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupChatsMsg _item;
        _item = new GroupChatsMsg();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item._id = _cursor.getString(_cursorIndexOfId_);
        _item.Msg = _cursor.getString(_cursorIndexOfMsg);
        _item.CrBy = _cursor.getString(_cursorIndexOfCrBy);
        _item.SndTyp = _cursor.getString(_cursorIndexOfSndTyp);
        _item.CrAt = _cursor.getString(_cursorIndexOfCrAt);
        _item.SntBy = _cursor.getString(_cursorIndexOfSntBy);
        _item.SntImId = _cursor.getString(_cursorIndexOfSntImId);
        _item.SntTm = _cursor.getString(_cursorIndexOfSntTm);
        _item.SndID = _cursor.getString(_cursorIndexOfSndID);
        _item.GrpID = _cursor.getString(_cursorIndexOfGrpID);
        _item.Attch = Converters.fromString(_cursor.getString(_cursorIndexOfAttch));
        _item.SentToServer = _cursor.getString(_cursorIndexOfSentToServer);
        _item.localPath = _cursor.getString(_cursorIndexOfLocalPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateCompletedQueueByID(final String id, final String comletedID) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before binding. Arguments are bound outside the transaction,
    // and only the execution runs inside it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCompletedQueueByID.acquire();
    int _argIndex = 1;
    // comletedID fills the first placeholder, the new _id value, even though it is the second
    // parameter.
    if (comletedID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, comletedID);
    }
    _argIndex = 2;
    // id is a String compared to the integer id column. SQLite applies the column's INTEGER
    // affinity to the text, so "42" matches row 42. Text that is not numeric matches no row and
    // the update changes nothing.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement is returned for reuse whether or not the
      // update succeeded.
      __preparedStmtOfUpdateCompletedQueueByID.release(_stmt);
    }
  }

  @Override
  public void updateLocalFilePathByMsgID(final long id, final String path) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocalFilePathByMsgID.acquire();
    int _argIndex = 1;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    _argIndex = 2;
    // An id with no matching row updates nothing and raises no error.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLocalFilePathByMsgID.release(_stmt);
    }
  }
}
