/*
 * Queue operations on the GPS table: add a point, list pending rows, flag one row as sent by id,
 * and delete all flagged rows.
 */
package com.milevel.camuapp.persistence;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface BusAttendanceGpsUpdateQueueDao {

    /**
     * REPLACE only matters when id is nonzero and already present; the old row is then deleted and
     * the new one written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addBusAttendanceGpsUpdateQueue(BusAttendanceGpsUpdateQueue busAttendanceUpdateQueue);

    @Query("select * from busAttendanceGpsUpdateQueue where sentToServer = 'N'")
    List<BusAttendanceGpsUpdateQueue> getPendingQueues();

    @Query("update busAttendanceGpsUpdateQueue set sentToServer='Y' where id = :id")
    void updateCompletedQueueByID(long id);

    @Query("delete from busAttendanceGpsUpdateQueue where sentToServer = 'Y'")
    void clearCompletedQueues();
}
