/*
 * Room database over three tables, kept as one shared instance: getDatabase builds it lazily under
 * a class lock, and destroyInstance clears the reference so the next getDatabase call builds a new
 * one.
 */
package com.milevel.camuapp.persistence;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

/**
 * Version 20 must match the version given to the open-helper delegate; with
 * fallbackToDestructiveMigration, a stored version with no migration path drops and recreates
 * every table, losing queued rows.
 */
@Database(entities = {BusAttendanceUpdateQueue.class, GroupChatsMsg.class, BusAttendanceGpsUpdateQueue.class}, version = 20, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase INSTANCE;
    public abstract BusAttendanceUpdateQueueDao busAttendanceUpdateQueueDao();
    public abstract GroupChatMessageDao groupChatMessageDao();
    public abstract BusAttendanceGpsUpdateQueueDao busAttendanceGpsUpdateQueueDao();

    public static void destroyInstance(){
        INSTANCE=null;
    }

    // Builds the database instance once, on the application context, and reuses it on later calls.
    public static AppDatabase getDatabase(Context context){
        synchronized (AppDatabase.class) {
            if (INSTANCE == null) {
                INSTANCE= Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "camudatabase")
                        .allowMainThreadQueries().fallbackToDestructiveMigration()
                        .build();
            }
            return INSTANCE;
        }
    }
}
