/*
 * Runnable that loads nothing itself: run only posts a LoadMessageEvent for its chat on EventBus,
 * and the fragment's main-thread handler issues the request.
 */
package com.aldetor.huixindoctor.message.task;

import com.aldetor.huixindoctor.bean.LoadMessageEvent;
import com.aldetor.huixindoctor.util.Logger;

import de.greenrobot.event.EventBus;

public class LoadMessageTask implements Runnable
{
    private static String   TAG = LoadMessageTask.class.getSimpleName();
    private String chatId;
    
    public LoadMessageTask(String chatId)
    {
        this.chatId = chatId;
    }

    @Override
    public void run()
    {
        Logger.warn(TAG, "LoadMessageTask is run: " + chatId);
        EventBus.getDefault().post(new LoadMessageEvent(chatId));
    }

    /**
     * LoadTaskManager compares this id to keep one queued task per chat.
     */
    public String getChatId()
    {
        return chatId;
    }
}
