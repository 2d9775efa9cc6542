/*
 * Room queries for group chat messages: inserts that replace on conflict, newest-first pages of up
 * to 100 rows per group, a queue of unsent messages flagged 'N', and lookups of a group's latest
 * message.
 */
package com.milevel.camuapp.persistence;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface GroupChatMessageDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addMsg(GroupChatsMsg groupChatsMsg);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addMsgToGrp(GroupChatsMsg groupChatsMsg);

    @Query("select * from groupchatsmsg where GrpID = :grpID order by id desc limit 100")
    List<GroupChatsMsg> getAllMsg(String grpID);

    /**
     * LIMIT a,b skips a rows, then returns up to b, so a currentOffset of 100 yields the group's
     * 101st to 200th newest messages.
     */
    @Query("select * from groupchatsmsg where GrpID = :grpID order by id desc limit :currentOffset,100")
    List<GroupChatsMsg> getNextMsg(String grpID, int currentOffset);

    @Query("update groupchatsmsg set localPath=:localPath where id = :id")
    void updateLocalFilePathByMsgID(long id, String localPath);

    @Query("select * from groupchatsmsg where sentToServer = 'N'")
    List<GroupChatsMsg> getPendingQueues();

    /**
     * Besides flipping the flag to 'Y', this stores usid in the _id column of the matched row.
     */
    @Query("update groupchatsmsg set sentToServer='Y', _id = :usid where id = :id")
    void updateCompletedQueueByID(String usid, String id);

    @Query("select id from groupchatsmsg where GrpID = :grpIDList order by id desc limit 1")
    long getLastMessageID(String grpIDList);

    @Query("select * from groupchatsmsg where GrpID = :grpIDList order by id desc limit 1")
    GroupChatsMsg getLastMessage(String grpIDList);
}
