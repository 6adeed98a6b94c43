/*
 * Keeps a per-user read or unread record for subscription messages in a file of serialized
 * MessageReadInfo objects. Every public operation finds the file through getFilePath, loads the
 * whole list with getMessageReadInfoList, changes it in memory and rewrites it with
 * setMessageReadInfoList, which ends the stream with a null marker that the readers stop on. Reads
 * go through openInfoStream, which admits only the record class, Date and top-level java.lang
 * classes. setReadMessage also lowers the unread counter held in MessageSubscirbeActivity.
 */
package com.tb.starry.utils;

import android.content.Context;

import com.tb.starry.bean.Message;
import com.tb.starry.bean.MessageReadInfo;
import com.tb.starry.ui.message.MessageSubscirbeActivity;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MessageReadCache {



    /**
     * Assigned lazily by getMessageReadCache.
     */
    public static MessageReadCache messageReadCache;


    public static final int MESSAGE_STATE_NO_FIND = 0;
    public static final int MESSAGE_STATE_NO_READ = 1;
    public static final int MESSAGE_STATE_READ = 2;

    private MessageReadCache() {

    }

    public static MessageReadCache getMessageReadCache() {
        // Creation runs under the class lock, so concurrent first calls share one instance.
        synchronized (MessageReadCache.class){
            if (messageReadCache == null) {
                messageReadCache = new MessageReadCache();
            }
        }

        return messageReadCache;
    }
    /*
    * 判断消息是否已读
    * return MESSAGE_STATE_READ 已读
    * return MESSAGE_STATE_NO_READ 未读
    * return MESSAGE_STATE_NO_FIND 未找到（同时记为未读）
    * */
    public int getIsReadMessage(Message message, Context context) {

        File dir = getFilePath(context);

        List<MessageReadInfo> messageReadInfos = getMessageReadInfoList(context,dir.getPath());
        for (int i=0;i<messageReadInfos.size();i++) {
            // Matches on subscribe id, which must be non-null; the first matching entry decides,
            // so a later duplicate id is ignored.
            if ( message.getSubscribeId().equals(messageReadInfos.get(i).getId())) {
                if (messageReadInfos.get(i).isRead()) {
                    return MESSAGE_STATE_READ;
                } else {
                    return MESSAGE_STATE_NO_READ;
                }

            }
        }
        // An unseen id is appended as unread and the whole list rewritten, so a second call for
        // the same message returns MESSAGE_STATE_NO_READ instead of MESSAGE_STATE_NO_FIND.
        messageReadInfos.add ( new MessageReadInfo(message.getTime(),false,message.getSubscribeId()));
        setMessageReadInfoList(context,messageReadInfos);
        return MESSAGE_STATE_NO_FIND;
    }

    /*
    * 设置已读
    * */
    public void setReadMessage(Message message, Context context) {
        File dir = getFilePath(context);

        List<MessageReadInfo> messageReadInfos = getMessageReadInfoList(context,dir.getPath());
        int i;
        for ( i=0;i<messageReadInfos.size();i++) {
            if ( message.getSubscribeId().equals(messageReadInfos.get(i).getId())) {
                if (messageReadInfos.get(i).isRead()) {
                    // Already read: returns before writing the file or touching the counter, so
                    // repeated calls do not decrement twice.
                    return ;
                }
                messageReadInfos.get(i).setIsRead(true);
                break;
            }

        }
        // break leaves i at the match, so i equals size only when no entry matched; an unknown id
        // is then appended already marked read.
        if (messageReadInfos.size() == i) {
            messageReadInfos.add(new MessageReadInfo(message.getTime(),true,message.getSubscribeId()));
        }
        setMessageReadInfoList(context,messageReadInfos);
        // Decrements once per newly read message, including ids never recorded before, and never
        // below zero.
        if (MessageSubscirbeActivity.NoReadMessageCount > 0) {
            MessageSubscirbeActivity.NoReadMessageCount--;
        }


    }

    public int getMessageNoReadCount(Context context) {
        ObjectInputStream inputStream = null;
        int count = 0;

        File dir = getFilePath(context);
        try {

            // Counts records one at a time without building a list; it stops at the null marker,
            // or through EOFException for a file without one, such as a freshly created empty
            // file, which yields 0.
            inputStream = openInfoStream(dir.getPath());
            while (true) {
                Object object = inputStream.readObject();
                if(object == null)
                    break;
                if (((MessageReadInfo)object).isRead() == false) {
                    count++;
                }

            }


        } catch (EOFException e) {

        } catch (Exception e) {
            // Any other failure, such as a rejected class or a non-record object, is logged and
            // the count reached so far is returned.
            Log.e("MessageReadCache",e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return count;
    }

    public void CacheQuantityOptimization(Context context) {
        File dir = getFilePath(context);

        List<MessageReadInfo> messageReadInfos = getMessageReadInfoList(context,dir.getPath());
        // Prunes only once the list exceeds 1000 entries.
        if (messageReadInfos.size() > 1000) {
            Collections.sort(messageReadInfos, new Comparator<MessageReadInfo>() {
                @Override
                public int compare(MessageReadInfo o1, MessageReadInfo o2) {
                    // The negated comparison sorts newest first, leaving the oldest entries at the
                    // tail.
                    return -o1.getDateTime().compareTo(o2.getDateTime());
                }
            });
            // Removes from the end down to index 601, keeping indices 0 to 600, the 601 newest;
            // e.g. 1200 entries shrink to 601.
            for (int i =messageReadInfos.size()-1;i>600;i-- ) {
                messageReadInfos.remove(i);
            }
            setMessageReadInfoList(context,messageReadInfos);
        }
    }


    /*
           * 从文件中读取数据
           *
           * */
    public List<MessageReadInfo> getMessageReadInfoList(Context context, String pathName) {
        // Returns an empty list, never null, for an empty, missing or unreadable file; records
        // read before a failure are kept. The context argument is not used.
        List<MessageReadInfo> messageReadInfoList = new ArrayList<MessageReadInfo>();
        ObjectInputStream inputStream = null;

        try {

            inputStream = openInfoStream(pathName);
            while (true) {
                Object object = inputStream.readObject();
                if(object == null)
                    break;
                else
                    messageReadInfoList.add((MessageReadInfo)object);
            }

        } catch (EOFException e) {

        } catch (Exception ex) {

            Log.e(getClass().getName(), ex.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return messageReadInfoList;
    }

    /*
           * 向文件中添加用户数据
           *
           * */
    public boolean setMessageReadInfoList(Context context, List<MessageReadInfo> messageReadInfoList) {

        boolean isSuccess = false;

        File dir = getFilePath(context);
        try {
            // FileOutputStream without append truncates the file, so every call replaces the whole
            // record list.
            ObjectOutputStream outputStream =

                    new ObjectOutputStream(new FileOutputStream(dir.getPath()));
            for (int i  =0;i<messageReadInfoList.size();i++) {
                outputStream.writeObject(messageReadInfoList.get(i));
            }
            // The trailing null is the end marker that both readers stop on.
            outputStream.writeObject(null);
            outputStream.close();
            // Set only after all writes and the close succeed; any IOException leaves the result
            // false.
            isSuccess = true;


        } catch (IOException e) {
            e.printStackTrace();

        }
        return isSuccess;
    }

    private static ObjectInputStream openInfoStream(String pathName) throws IOException {
        FileInputStream fileStream = new FileInputStream(pathName);
        try {
        // Building the ObjectInputStream reads the stream header, so an empty file throws
        // EOFException here, after the file stream has been closed.
        return new ObjectInputStream(fileStream) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // Passes names directly inside java.lang, with no further dot at or after index
                // 10, so java.lang.String is accepted and java.lang.reflect.Method is rejected.
                boolean langClass = name.startsWith("java.lang.") && name.indexOf('.', 10) == -1;
                if (!langClass && !name.equals(MessageReadInfo.class.getName())
                        && !name.equals(Date.class.getName())) {
                    // Refuses any other class before it is resolved, and the readers catch this as
                    // a general failure.
                    throw new InvalidClassException(name, "Unexpected class in message read cache");
                }
                return super.resolveClass(desc);
            }
        };
        } catch (IOException e) {
            fileStream.close();
            throw e;
        }
    }

    private File getFilePath (Context context) {

        String userId =  UserUtils.getUserId(context);
        // One shared directory with a file per user id, so each user keeps a separate record list;
        // a null id becomes the name null.bin.
        String strPath = FileUtils.GetPath(context) + File.separator +
                "MessageReadCache_Two" ;

        File file = new File(strPath);
        boolean fileResult = file.exists();
        if (!fileResult) {
            try {
                file.mkdirs();
            } catch (Exception e) {

            }
        }

        file = new File(strPath+File.separator +userId +".bin");
        fileResult = file.exists();
        if(!fileResult) {
            try {
                // Creation errors are swallowed; if the file still does not exist, reads come back
                // empty and writes report false.
                file.createNewFile();
            } catch (Exception e) {

            }
        }

        return file;
    }
}
