/*
 * Contract for storing cached JSON rows, deleting them by guid or by user and type, and listing
 * them by user and type.
 */
package com.tb.starry.db;

import com.tb.starry.bean.Cache;

import java.util.List;

public interface GroupCacheDao {

    public long insert(Cache cache);

    /**
     * 根据guid删除
     */
    public int deleteMessageByGuid(String gid);

    public int deleteAllByUserIDAndType(String userID, int type);

    public List<Cache> findMessagesByRoomName(String userID, int type);


}
