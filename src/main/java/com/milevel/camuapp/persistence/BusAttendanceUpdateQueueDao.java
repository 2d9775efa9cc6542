/*
 * Declares the queue operations for attendance update rows: a replacing insert, a read of the 'N'
 * rows, marking one id as 'Y', and deletion of all 'Y' rows, with the SQL for each given in its
 * annotation.
 */
package com.milevel.camuapp.persistence;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface BusAttendanceUpdateQueueDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addBusAttendanceUpdateQueue(BusAttendanceUpdateQueue busAttendanceUpdateQueue);

    @Query("select * from busattendanceupdatequeue where sentToServer = 'N'")
    List<BusAttendanceUpdateQueue> getPendingQueues();

    @Query("update busattendanceupdatequeue set sentToServer='Y' where id = :id")
    void updateCompletedQueueByID(long id);

    @Query("delete from busattendanceupdatequeue where sentToServer = 'Y'")
    void clearCompletedQueues();
}
