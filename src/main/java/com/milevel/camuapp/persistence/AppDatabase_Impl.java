/*
 * Room's implementation of AppDatabase, built by Room when getDatabase runs the builder.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and validates the three
 * tables and forwards lifecycle events to registered callbacks. createInvalidationTracker names
 * the same three tables for change tracking, and clearAllTables empties them together. Each DAO
 * accessor builds one implementation object per database instance and caches it in a volatile
 * field.
 */
package com.milevel.camuapp.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Null until the first call to its accessor, then fixed; volatile so the unlocked read in the
  // accessor sees a fully constructed DAO.
  private volatile BusAttendanceUpdateQueueDao _busAttendanceUpdateQueueDao;

  private volatile GroupChatMessageDao _groupChatMessageDao;

  private volatile BusAttendanceGpsUpdateQueueDao _busAttendanceGpsUpdateQueueDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 20 must equal the @Database version; RoomOpenHelper compares it with the file's stored
    // version to choose between creating tables, running migrations, or, under
    // fallbackToDestructiveMigration, calling dropAllTables then createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(20) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column except id is nullable, matching the onValidateSchema entries below; column
        // names copy the entity field names exactly, so renaming a field renames the column and
        // needs a schema version bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BusAttendanceUpdateQueue` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `RtID` TEXT, `attID` TEXT, `InId` TEXT, `PssngrID` TEXT, `FrDate` TEXT, `pTime` TEXT, `dTime` TEXT, `sts` TEXT, `sentToServer` TEXT, `FromId` TEXT, `SentBy` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GroupChatsMsg` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `_id` TEXT, `Msg` TEXT, `CrBy` TEXT, `SndTyp` TEXT, `CrAt` TEXT, `SntBy` TEXT, `SntImId` TEXT, `SntTm` TEXT, `SndID` TEXT, `GrpID` TEXT, `Attch` TEXT, `SentToServer` TEXT, `localPath` TEXT)");
        // lat and lng are REAL to hold the entity's Double fields, and a null Double stays SQL
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BusAttendanceGpsUpdateQueue` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `InId` TEXT, `RtID` TEXT, `RtTyp` TEXT, `CrBy` TEXT, `FrDate` TEXT, `time` TEXT, `lat` REAL, `lng` REAL, `sentToServer` TEXT, `location` TEXT)");
        // Room keeps the schema identity hash in row 42 of this table; on later opens it compares
        // the stored text with the hash passed to this delegate and refuses to open when they
        // differ.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6018494f898afd74e8a1f95af2d58e9d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The three tables have no foreign keys between them, so drop order does not matter;
        // registered callbacks are then told of the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `BusAttendanceUpdateQueue`");
        _db.execSQL("DROP TABLE IF EXISTS `GroupChatsMsg`");
        _db.execSQL("DROP TABLE IF EXISTS `BusAttendanceGpsUpdateQueue`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the file is first created, after createAllTables, so callbacks here see
        // empty tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened connection for RoomDatabase's own use, then prepares the invalidation
        // tracker on it before any callback sees the database.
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
        // Runs before migrations and removes Room's FTS sync triggers, if any exist.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Room calls this to check the live schema against the entities, for example after
      // migrations. Each TableInfo.Column takes name, type, NOT NULL flag, primary-key position (1
      // for id, 0 for other columns), default value and origin. The first table that differs
      // returns a failure whose text lists the expected and found schema, and Room turns that into
      // an exception when opening.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 12 equals the number of columns the entity maps.
        final HashMap<String, TableInfo.Column> _columnsBusAttendanceUpdateQueue = new HashMap<String, TableInfo.Column>(12);
        _columnsBusAttendanceUpdateQueue.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceUpdateQueue.put("RtID", new TableInfo.Column("RtID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceUpdateQueue.put("attID", new TableInfo.Column("attID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceUpdateQueue.put("InId", new TableInfo.Column("InId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceUpdateQueue.put("PssngrID", new TableInfo.Column("PssngrID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceUpdateQueue.put("FrDate", new TableInfo.Column("FrDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceUpdateQueue.put("pTime", new TableInfo.Column("pTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceUpdateQueue.put("dTime", new TableInfo.Column("dTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceUpdateQueue.put("sts", new TableInfo.Column("sts", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceUpdateQueue.put("sentToServer", new TableInfo.Column("sentToServer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceUpdateQueue.put("FromId", new TableInfo.Column("FromId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceUpdateQueue.put("SentBy", new TableInfo.Column("SentBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBusAttendanceUpdateQueue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBusAttendanceUpdateQueue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBusAttendanceUpdateQueue = new TableInfo("BusAttendanceUpdateQueue", _columnsBusAttendanceUpdateQueue, _foreignKeysBusAttendanceUpdateQueue, _indicesBusAttendanceUpdateQueue);
        // Reads the table's actual columns, keys and indices from the open database.
        final TableInfo _existingBusAttendanceUpdateQueue = TableInfo.read(_db, "BusAttendanceUpdateQueue");
        // TableInfo equality compares name, columns, foreign keys and indices; both expected sets
        // here are empty, so an extra index or key on the live table also counts as a mismatch.
        if (! _infoBusAttendanceUpdateQueue.equals(_existingBusAttendanceUpdateQueue)) {
          return new RoomOpenHelper.ValidationResult(false, "BusAttendanceUpdateQueue(com.milevel.camuapp.persistence.BusAttendanceUpdateQueue).\n"
                  + " Expected:\n" + _infoBusAttendanceUpdateQueue + "\n"
                  + " Found:\n" + _existingBusAttendanceUpdateQueue);
        }
        // Same check for the message table; capacity 15 matches its column count.
        final HashMap<String, TableInfo.Column> _columnsGroupChatsMsg = new HashMap<String, TableInfo.Column>(15);
        _columnsGroupChatsMsg.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatsMsg.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatsMsg.put("_id", new TableInfo.Column("_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatsMsg.put("Msg", new TableInfo.Column("Msg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatsMsg.put("CrBy", new TableInfo.Column("CrBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatsMsg.put("SndTyp", new TableInfo.Column("SndTyp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatsMsg.put("CrAt", new TableInfo.Column("CrAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatsMsg.put("SntBy", new TableInfo.Column("SntBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatsMsg.put("SntImId", new TableInfo.Column("SntImId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatsMsg.put("SntTm", new TableInfo.Column("SntTm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatsMsg.put("SndID", new TableInfo.Column("SndID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatsMsg.put("GrpID", new TableInfo.Column("GrpID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatsMsg.put("Attch", new TableInfo.Column("Attch", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatsMsg.put("SentToServer", new TableInfo.Column("SentToServer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatsMsg.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupChatsMsg = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupChatsMsg = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupChatsMsg = new TableInfo("GroupChatsMsg", _columnsGroupChatsMsg, _foreignKeysGroupChatsMsg, _indicesGroupChatsMsg);
        final TableInfo _existingGroupChatsMsg = TableInfo.read(_db, "GroupChatsMsg");
        if (! _infoGroupChatsMsg.equals(_existingGroupChatsMsg)) {
          return new RoomOpenHelper.ValidationResult(false, "GroupChatsMsg(com.milevel.camuapp.persistence.GroupChatsMsg).\n"
                  + " Expected:\n" + _infoGroupChatsMsg + "\n"
                  + " Found:\n" + _existingGroupChatsMsg);
        }
        // Same check for the GPS table, including its two REAL columns.
        final HashMap<String, TableInfo.Column> _columnsBusAttendanceGpsUpdateQueue = new HashMap<String, TableInfo.Column>(11);
        _columnsBusAttendanceGpsUpdateQueue.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceGpsUpdateQueue.put("InId", new TableInfo.Column("InId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceGpsUpdateQueue.put("RtID", new TableInfo.Column("RtID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceGpsUpdateQueue.put("RtTyp", new TableInfo.Column("RtTyp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceGpsUpdateQueue.put("CrBy", new TableInfo.Column("CrBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceGpsUpdateQueue.put("FrDate", new TableInfo.Column("FrDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceGpsUpdateQueue.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceGpsUpdateQueue.put("lat", new TableInfo.Column("lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceGpsUpdateQueue.put("lng", new TableInfo.Column("lng", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceGpsUpdateQueue.put("sentToServer", new TableInfo.Column("sentToServer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusAttendanceGpsUpdateQueue.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBusAttendanceGpsUpdateQueue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBusAttendanceGpsUpdateQueue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBusAttendanceGpsUpdateQueue = new TableInfo("BusAttendanceGpsUpdateQueue", _columnsBusAttendanceGpsUpdateQueue, _foreignKeysBusAttendanceGpsUpdateQueue, _indicesBusAttendanceGpsUpdateQueue);
        final TableInfo _existingBusAttendanceGpsUpdateQueue = TableInfo.read(_db, "BusAttendanceGpsUpdateQueue");
        if (! _infoBusAttendanceGpsUpdateQueue.equals(_existingBusAttendanceGpsUpdateQueue)) {
          return new RoomOpenHelper.ValidationResult(false, "BusAttendanceGpsUpdateQueue(com.milevel.camuapp.persistence.BusAttendanceGpsUpdateQueue).\n"
                  + " Expected:\n" + _infoBusAttendanceGpsUpdateQueue + "\n"
                  + " Found:\n" + _existingBusAttendanceGpsUpdateQueue);
        }
        // Reached only when all three tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6018494f898afd74e8a1f95af2d58e9d", "78592dbd023ff72262580eaa203bc020");
    // The helper opens the file under configuration.name, the "camudatabase" given in getDatabase,
    // and routes create, upgrade and open events to the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views; the varargs
    // list every table whose writes should notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BusAttendanceUpdateQueue","GroupChatsMsg","BusAttendanceGpsUpdateQueue");
  }

  // Empties all three tables without dropping them. AUTOINCREMENT keeps its counters in
  // sqlite_sequence, which DELETE does not reset, so if a table's last id was 57 the next insert
  // gets 58, not 1.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction, so either all three DELETEs commit or, if one throws, none do.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BusAttendanceUpdateQueue`");
      _db.execSQL("DELETE FROM `GroupChatsMsg`");
      _db.execSQL("DELETE FROM `BusAttendanceGpsUpdateQueue`");
      super.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is closed even when a DELETE throws; without
      // setTransactionSuccessful it rolls back.
      super.endTransaction();
      // A full WAL checkpoint writes logged changes into the main file before VACUUM; the cursor
      // is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside an open transaction, so it is skipped while an outer transaction is
      // still active on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: the unlocked test serves the common case, and the second test under
  // the lock keeps two racing threads from creating two DAOs.
  @Override
  public BusAttendanceUpdateQueueDao busAttendanceUpdateQueueDao() {
    if (_busAttendanceUpdateQueueDao != null) {
      return _busAttendanceUpdateQueueDao;
    } else {
      synchronized(this) {
        if(_busAttendanceUpdateQueueDao == null) {
          _busAttendanceUpdateQueueDao = new BusAttendanceUpdateQueueDao_Impl(this);
        }
        return _busAttendanceUpdateQueueDao;
      }
    }
  }

  // Same lazy, locked creation as the accessor above, for the message DAO.
  @Override
  public GroupChatMessageDao groupChatMessageDao() {
    if (_groupChatMessageDao != null) {
      return _groupChatMessageDao;
    } else {
      synchronized(this) {
        if(_groupChatMessageDao == null) {
          _groupChatMessageDao = new GroupChatMessageDao_Impl(this);
        }
        return _groupChatMessageDao;
      }
    }
  }

  // Same pattern for the GPS queue DAO; each DAO is constructed with this database instance.
  @Override
  public BusAttendanceGpsUpdateQueueDao busAttendanceGpsUpdateQueueDao() {
    if (_busAttendanceGpsUpdateQueueDao != null) {
      return _busAttendanceGpsUpdateQueueDao;
    } else {
      synchronized(this) {
        if(_busAttendanceGpsUpdateQueueDao == null) {
          _busAttendanceGpsUpdateQueueDao = new BusAttendanceGpsUpdateQueueDao_Impl(this);
        }
        return _busAttendanceGpsUpdateQueueDao;
      }
    }
  }
}
