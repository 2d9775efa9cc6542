/*
 * Keeps a local queue of bus attendance update rows in a Room table, read and written field by
 * field on BusAttendanceUpdateQueue. A caller inserts rows, collects those whose sentToServer flag
 * is 'N' with getPendingQueues, marks each delivered row 'Y' by id, then purges every 'Y' row with
 * clearCompletedQueues. Writes run one per transaction on the shared RoomDatabase; the update and
 * delete statements are built once here and borrowed and returned on each call.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class BusAttendanceUpdateQueueDao_Impl implements BusAttendanceUpdateQueueDao {
  private final RoomDatabase __db;

  // INSERT OR REPLACE adapter: re-inserting an entity with an id that already exists overwrites
  // that row.
  private final EntityInsertionAdapter<BusAttendanceUpdateQueue> __insertionAdapterOfBusAttendanceUpdateQueue;

  private final SharedSQLiteStatement __preparedStmtOfClearCompletedQueues;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCompletedQueueByID;

  public BusAttendanceUpdateQueueDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusAttendanceUpdateQueue = new EntityInsertionAdapter<BusAttendanceUpdateQueue>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `BusAttendanceUpdateQueue` (`id`,`RtID`,`attID`,`InId`,`PssngrID`,`FrDate`,`pTime`,`dTime`,`sts`,`sentToServer`,`FromId`,`SentBy`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusAttendanceUpdateQueue value) {
        // id is a primitive long and always bound; each string field goes in as SQL NULL when it
        // is null.
        stmt.bindLong(1, value.id);
        if (value.RtID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.RtID);
        }
        if (value.attID == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.attID);
        }
        if (value.InId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.InId);
        }
        if (value.PssngrID == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.PssngrID);
        }
        if (value.FrDate == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.FrDate);
        }
        if (value.pTime == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.pTime);
        }
        if (value.dTime == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.dTime);
        }
        if (value.sts == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.sts);
        }
        if (value.sentToServer == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.sentToServer);
        }
        if (value.FromId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.FromId);
        }
        if (value.SentBy == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.SentBy);
        }
      }
    };
    // Built once and shared by every clearCompletedQueues call through acquire and release.
    this.__preparedStmtOfClearCompletedQueues = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from busattendanceupdatequeue where sentToServer = 'Y'";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCompletedQueueByID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update busattendanceupdatequeue set sentToServer='Y' where id = ?";
        return _query;
      }
    };
  }

  // Runs the insert inside a transaction; an exception before setTransactionSuccessful makes
  // endTransaction roll the insert back.
  @Override
  public void addBusAttendanceUpdateQueue(BusAttendanceUpdateQueue busAttendanceUpdateQueue) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBusAttendanceUpdateQueue.insert(busAttendanceUpdateQueue);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes all rows already flagged 'Y' in one statement and transaction. The statement is
  // released after endTransaction in finally, so it goes back to the shared slot whether or not
  // the delete succeeds.
  @Override
  public void clearCompletedQueues() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearCompletedQueues.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearCompletedQueues.release(_stmt);
    }
  }

  // Collects each row flagged exactly 'N' into a list sized by the cursor's row count; rows with a
  // null flag are never returned, and no match gives an empty list.
  @Override
  public List<BusAttendanceUpdateQueue> getPendingQueues() {
    final String _sql = "select * from busattendanceupdatequeue where sentToServer = 'N'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the pooled query without copying the cursor and with no cancellation signal; the cursor
    // and the query object are both freed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, so the loop reads by position; a renamed or
      // missing column fails here with an exception.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRtID = CursorUtil.getColumnIndexOrThrow(_cursor, "RtID");
      final int _cursorIndexOfAttID = CursorUtil.getColumnIndexOrThrow(_cursor, "attID");
      final int _cursorIndexOfInId = CursorUtil.getColumnIndexOrThrow(_cursor, "InId");
      final int _cursorIndexOfPssngrID = CursorUtil.getColumnIndexOrThrow(_cursor, "PssngrID");
      final int _cursorIndexOfFrDate = CursorUtil.getColumnIndexOrThrow(_cursor, "FrDate");
      final int _cursorIndexOfPTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pTime");
      final int _cursorIndexOfDTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dTime");
      final int _cursorIndexOfSts = CursorUtil.getColumnIndexOrThrow(_cursor, "sts");
      final int _cursorIndexOfSentToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "sentToServer");
      final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "FromId");
      final int _cursorIndexOfSentBy = CursorUtil.getColumnIndexOrThrow(_cursor, "SentBy");
      final List<BusAttendanceUpdateQueue> _result = new ArrayList<BusAttendanceUpdateQueue>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BusAttendanceUpdateQueue _item;
        _item = new BusAttendanceUpdateQueue();
        // getString returns null for a NULL column, so null fields written by the adapter come
        // back as null.
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.RtID = _cursor.getString(_cursorIndexOfRtID);
        _item.attID = _cursor.getString(_cursorIndexOfAttID);
        _item.InId = _cursor.getString(_cursorIndexOfInId);
        _item.PssngrID = _cursor.getString(_cursorIndexOfPssngrID);
        _item.FrDate = _cursor.getString(_cursorIndexOfFrDate);
        _item.pTime = _cursor.getString(_cursorIndexOfPTime);
        _item.dTime = _cursor.getString(_cursorIndexOfDTime);
        _item.sts = _cursor.getString(_cursorIndexOfSts);
        _item.sentToServer = _cursor.getString(_cursorIndexOfSentToServer);
        _item.FromId = _cursor.getString(_cursorIndexOfFromId);
        _item.SentBy = _cursor.getString(_cursorIndexOfSentBy);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Sets the flag to 'Y' for one id so the row drops out of getPendingQueues and becomes eligible
  // for clearCompletedQueues; an id with no row updates nothing. The id is bound before the
  // transaction starts.
  @Override
  public void updateCompletedQueueByID(long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCompletedQueueByID.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCompletedQueueByID.release(_stmt);
    }
  }
}
