/*
 * Declares storage operations over group chat messages for implementations to provide.
 */
package com.tb.starry.db;

import com.tb.starry.ui.chat.GroupMessage;

import java.util.List;

public interface GroupMessageDao {
    public long insert(GroupMessage message);
    public int deleteMessageById(int id);
    /**
     * Results are paged per room name.
     */
    public List<GroupMessage> findMessagesByRoomName(String roomName,int curPage,int pageSize);
    public void setMessageStatus(int id);
}
