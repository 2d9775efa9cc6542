/*
 * Keeps a local queue of GPS update rows in a Room table, with the sentToServer column as the
 * queue state. Rows go in through the insertion adapter, and getPendingQueues reads every row
 * flagged 'N'. updateCompletedQueueByID flips one row to 'Y' after it is delivered, and
 * clearCompletedQueues deletes all 'Y' rows. Each write runs in its own transaction on the shared
 * RoomDatabase, and the fixed update and delete statements are compiled once and reused.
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
public final class BusAttendanceGpsUpdateQueueDao_Impl implements BusAttendanceGpsUpdateQueueDao {
  private final RoomDatabase __db;

  // Writes one entity with INSERT OR REPLACE, so an existing id is overwritten instead of raising
  // a conflict.
  private final EntityInsertionAdapter<BusAttendanceGpsUpdateQueue> __insertionAdapterOfBusAttendanceGpsUpdateQueue;

  private final SharedSQLiteStatement __preparedStmtOfClearCompletedQueues;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCompletedQueueByID;

  public BusAttendanceGpsUpdateQueueDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusAttendanceGpsUpdateQueue = new EntityInsertionAdapter<BusAttendanceGpsUpdateQueue>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns id 0 into NULL so SQLite picks a fresh key: a new entity with id 0
        // gets the next id, while one re-inserted with id 7 replaces row 7.
        return "INSERT OR REPLACE INTO `BusAttendanceGpsUpdateQueue` (`id`,`InId`,`RtID`,`RtTyp`,`CrBy`,`FrDate`,`time`,`lat`,`lng`,`sentToServer`,`location`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusAttendanceGpsUpdateQueue value) {
        stmt.bindLong(1, value.id);
        if (value.InId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.InId);
        }
        if (value.RtID == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.RtID);
        }
        if (value.RtTyp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.RtTyp);
        }
        if (value.CrBy == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.CrBy);
        }
        if (value.FrDate == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.FrDate);
        }
        if (value.time == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.time);
        }
        // lat and lng are boxed Doubles, so a null coordinate is stored as NULL, not 0.0.
        if (value.lat == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.lat);
        }
        if (value.lng == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.lng);
        }
        if (value.sentToServer == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.sentToServer);
        }
        if (value.location == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.location);
        }
      }
    };
    this.__preparedStmtOfClearCompletedQueues = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from busAttendanceGpsUpdateQueue where sentToServer = 'Y'";
        return _query;
      }
    };
    // Compiled once per DAO; updateCompletedQueueByID acquires it, binds the id and hands it back
    // after use.
    this.__preparedStmtOfUpdateCompletedQueueByID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update busAttendanceGpsUpdateQueue set sentToServer='Y' where id = ?";
        return _query;
      }
    };
  }

  @Override
  public void addBusAttendanceGpsUpdateQueue(BusAttendanceGpsUpdateQueue busAttendanceGpsUpdateQueue) {
    // Room's guard against running this blocking call inside a suspending transaction, checked
    // before any database work.
    __db.assertNotSuspendingTransaction();
    // The insert commits only when setTransactionSuccessful is reached; if insert throws,
    // endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBusAttendanceGpsUpdateQueue.insert(busAttendanceGpsUpdateQueue);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each row flagged 'Y'; rows flagged 'N', null or anything else stay. Release follows
  // endTransaction in finally so the shared statement returns for reuse even when the delete
  // throws.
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

  // Returns every row whose flag is exactly 'N', each as a new entity; an empty table yields an
  // empty list, never null.
  @Override
  public List<BusAttendanceGpsUpdateQueue> getPendingQueues() {
    final String _sql = "select * from busAttendanceGpsUpdateQueue where sentToServer = 'N'";
    // Pooled query with zero bind arguments, released in finally after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are looked up by name once before the loop, and a missing column throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInId = CursorUtil.getColumnIndexOrThrow(_cursor, "InId");
      final int _cursorIndexOfRtID = CursorUtil.getColumnIndexOrThrow(_cursor, "RtID");
      final int _cursorIndexOfRtTyp = CursorUtil.getColumnIndexOrThrow(_cursor, "RtTyp");
      final int _cursorIndexOfCrBy = CursorUtil.getColumnIndexOrThrow(_cursor, "CrBy");
      final int _cursorIndexOfFrDate = CursorUtil.getColumnIndexOrThrow(_cursor, "FrDate");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfSentToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "sentToServer");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final List<BusAttendanceGpsUpdateQueue> _result = new ArrayList<BusAttendanceGpsUpdateQueue>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BusAttendanceGpsUpdateQueue _item;
        _item = new BusAttendanceGpsUpdateQueue();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.InId = _cursor.getString(_cursorIndexOfInId);
        _item.RtID = _cursor.getString(_cursorIndexOfRtID);
        _item.RtTyp = _cursor.getString(_cursorIndexOfRtTyp);
        _item.CrBy = _cursor.getString(_cursorIndexOfCrBy);
        _item.FrDate = _cursor.getString(_cursorIndexOfFrDate);
        _item.time = _cursor.getString(_cursorIndexOfTime);
        // getDouble would return 0.0 for NULL, so isNull keeps an unknown coordinate as null
        // instead of a position at latitude 0.
        if (_cursor.isNull(_cursorIndexOfLat)) {
          _item.lat = null;
        } else {
          _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        }
        if (_cursor.isNull(_cursorIndexOfLng)) {
          _item.lng = null;
        } else {
          _item.lng = _cursor.getDouble(_cursorIndexOfLng);
        }
        _item.sentToServer = _cursor.getString(_cursorIndexOfSentToServer);
        _item.location = _cursor.getString(_cursorIndexOfLocation);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Flags the row with this id as 'Y' so getPendingQueues skips it; an unknown id changes nothing
  // and raises no error. The id is bound before the transaction begins.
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
