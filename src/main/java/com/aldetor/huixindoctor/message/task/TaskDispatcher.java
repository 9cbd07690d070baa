/*
 * Polling loop run on its own thread: every POLL_INTERVAL_MS it takes at most one task from
 * LoadTaskManager and hands it to a private two-thread pool. When a poll finds nothing it asks the
 * manager to stop it, which sets its stopped flag, so the loop ends after that sleep and shuts the
 * pool down.
 */
package com.aldetor.huixindoctor.message.task;

import com.aldetor.huixindoctor.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Monitor loop; it has to be started on its own thread.
 */
public class TaskDispatcher implements Runnable
{
    private static final String TAG = "DownloadTaskRunnable";

    /**
     * One task per interval, so ten queued chats take about 30 seconds to dispatch.
     */
    public static final int     POLL_INTERVAL_MS = 3000;

    private final int          threadCount = 2;
    private LoadTaskManager             taskManager;
    /**
     * Written from other threads through setStopped, so volatile. Once stopped, the loop exits
     * after its current sleep.
     */
    private ExecutorService    executor;
    private volatile boolean   stopped;

    public TaskDispatcher()
    {
        taskManager = LoadTaskManager.getInstance();
        executor = Executors.newFixedThreadPool(threadCount);
    }

    @Override
    public void run()
    {
        while (!stopped)
        {
            LoadMessageTask task = taskManager.poll();
            if (task != null)
            {
                if (!executor.isShutdown()) executor.execute(task);
                Logger.warn(TAG, task.getChatId() + "\u5f00\u59cb\u540c\u6b65");
            }
            else
            {
                // Sets this instance's flag and clears the manager's worker, so a later start
                // creates a new dispatcher.
                taskManager.stop();
            }
            
            try
            {
                Thread.sleep(POLL_INTERVAL_MS);
            }
            catch (InterruptedException ex)
            {
                // An interrupt is only logged; the loop keeps going.
                ex.printStackTrace();
            }
        }

        // shutdown lets tasks already handed over finish while refusing new ones.
        if (stopped) executor.shutdown();
    }

    public void setStopped(boolean stopped)
    {
        this.stopped = stopped;
    }

    public boolean isStopped()
    {
        return stopped;
    }
}
