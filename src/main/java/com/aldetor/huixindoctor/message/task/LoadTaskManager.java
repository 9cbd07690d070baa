/*
 * Process-wide singleton that keeps a FIFO queue of per-chat load tasks and owns the dispatcher
 * that drains it. Producers call enqueueAll or submit and then start; the dispatcher polls one
 * task per interval and calls stop once the queue is empty, after which start can create a new
 * one. The queue is guarded by its own monitor and the worker field by the manager's lock; cancel
 * takes the queue lock first and then the manager lock through stop.
 */
package com.aldetor.huixindoctor.message.task;

import android.text.TextUtils;

import com.aldetor.huixindoctor.bean.account.Chat;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

public class LoadTaskManager
{
    private static final String              TAG  = "LoadTaskManager";

    /**
     * Null when no dispatcher is running; stop clears it so start can make a fresh one.
     */
    private TaskDispatcher        worker;
    private LinkedList<LoadMessageTask> queue = new LinkedList<LoadMessageTask>();
	private static LoadTaskManager instance;

    private LoadTaskManager()
    {

    }

    /**
     * 提交加载任务
     * 
     * @param chatId
     *            会话ID
     */
    public void submit(String chatId)
    {
        // Ids that StringUtil.isBlank rejects are dropped.
        if (!StringUtil.isBlank(chatId))
        {
            enqueue(chatId);
        }
    }

    /**
     * 批量提交
     * 
     * @param chats
     */
    public void enqueueAll(List<Chat> chats)
    {
        if (chats != null)
        {
            for (Chat chat : chats)
            {
                enqueueIfOutdated(chat);
            }
        }
    }

    /**
     * 提交加载会话历史
     * 
     * @param chat
     */
    public void enqueueIfOutdated(Chat chat)
    {
        if (chat != null)
        {
            // Queued only when the chat's mt is greater than its localRt: mt 200 with localRt 150
            // is queued, equal values are not.
            if (chat.getMt() > chat.getLocalRt())
            {
                submit(chat.getChatId());
            }
        }
    }

    /** 启动同步线程 */
    public synchronized void start()
    {
        // A new dispatcher thread starts only when none is running and the queue is non-empty.
        // Calling this repeatedly, from any thread, does not spawn duplicates.
        if (worker == null || worker.isStopped())
        {
            if (queue.size() > 0)
            {
                worker = new TaskDispatcher();
                Thread thread = new Thread(worker);
                thread.start();
            }
        }
    }

    /** 停止线程 */
    public synchronized void stop()
    {
        if (worker != null)
        {
            // The dispatcher thread is not interrupted; it sees the flag on its next loop check.
            worker.setStopped(true);
            worker = null;
        }
        
        Logger.warn(TAG, "stop~~~~~~~~");
    }

    public static synchronized LoadTaskManager getInstance()
    {
        if (instance == null) instance = new LoadTaskManager();
        return instance;
    }

    public void enqueue(String chatId)
    {
        synchronized (queue)
        {
            // A chat already waiting is not added twice, but one that was already polled and
            // handed to the pool can be queued again.
            if (findTask(chatId) == null)
            {
                queue.addLast(new LoadMessageTask(chatId));
            }
        }
    }

    public void cancel(String chatId)
    {
        synchronized (queue)
        {
            LoadMessageTask task = findTask(chatId);
            if (task != null) queue.remove(task);
            // Emptying the queue this way also stops the dispatcher.
            if (queue.size() == 0) stop();
        }
    }

    /** Finds the queued task for the given chat; the caller holds the queue lock. */
    private LoadMessageTask findTask(String chatId)
    {
        for (LoadMessageTask task : queue)
        {
            if (TextUtils.equals(task.getChatId(), chatId)) return task;
        }
        return null;
    }

    public LoadMessageTask poll()
    {
        LoadMessageTask task = null;
        synchronized (queue)
        {
            // Never blocks; returns null on an empty queue, which the dispatcher takes as its cue
            // to stop.
            if (queue.size() > 0) task = queue.removeFirst();
        }
        return task;
    }
}
