/*
 * Shows the chat list from the local database and keeps it in step with the server. On creation it
 * fills the list from the database and queues a history load for each stored chat that is behind.
 * Pull-down, updateUI and any TextHolder event call fetchChats, which asks the server for chats
 * and queues the outdated ones it returns. LoadTaskManager's dispatcher later posts one
 * LoadMessageEvent per queued chat, and the handler here requests that chat's messages and
 * broadcasts the last one. Every refresh replaces the adapter contents with a fresh database read
 * and updates the home screen's unread badge.
 */
package com.aldetor.huixindoctor.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.activity.HomeActivity;
import com.aldetor.huixindoctor.adapter.ChatListAdapter;
import com.aldetor.huixindoctor.bean.LoadMessageEvent;
import com.aldetor.huixindoctor.bean.account.Chat;
import com.aldetor.huixindoctor.bean.account.Message;
import com.aldetor.huixindoctor.model.MessageHolder;
import com.aldetor.huixindoctor.model.TextHolder;
import com.aldetor.huixindoctor.db.helper.ChatDaoHelper;
import com.aldetor.huixindoctor.db.helper.MessageDaoHelper;
import com.aldetor.huixindoctor.fragments.BaseFragment;
import com.aldetor.huixindoctor.message.task.LoadTaskManager;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.GetMessageListRequest;
import com.aldetor.huixindoctor.network.api.SelectChatRequest;
import com.aldetor.huixindoctor.photo.ImageLoader;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.util.StringUtil;
import com.aldetor.huixindoctor.view.EmptyHintView;
import com.aldetor.huixindoctor.widgets.XListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordFragment extends BaseFragment implements XListView.XListViewListener
{

    private XListView          listView;
    private ChatListAdapter    adapter;
    private EmptyHintView      emptyView;

    private ChatDaoHelper      chatDao    = new ChatDaoHelper();
    private MessageDaoHelper   messageDao = new MessageDaoHelper();

    /**
     * Row cap for the database read in refreshList; the list shows one page only, since pull-load
     * is disabled and onLoadMore does nothing.
     */
    private int                pageSize   = 150;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.chat_record_fragment, container, false);
        listView = (XListView) view.findViewById(R.id.list_lv);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new ChatListAdapter(host);
        listView.setAdapter(adapter);

        return view;
    }

    /**
     * Named for greenrobot EventBus so it runs on the main thread, even though LoadMessageTask
     * posts the event from a pool thread. A chat id that is no longer in the database is ignored.
     */
    public void onEventMainThread(LoadMessageEvent event)
    {
        Chat chat = chatDao.find(event.getChatId());
        // The chat's stored message id and local rt value become the request's starting point.
        if (chat != null) loadMessages(event.getChatId(), chat.getLocalMsgIdForRt(), chat.getLocalRt());
    }

    /**
     * Any TextHolder event triggers the same server fetch as a pull-down refresh.
     */
    public void onEventMainThread(TextHolder event)
    {
        onRefresh();
        Logger.warn(tag, "ChatRefreshEvent");
    }

    /**
     * 拉取聊天历史
     * 
     * @param chatId
     * @param msgId
     * @param localRt
     */
    private void loadMessages(String chatId, String msgId, long localRt)
    {
        GetMessageListRequest request = new GetMessageListRequest(HuixinApp.getInstance(), chatId, msgId, localRt);
        request.request(new ApiCallback.Callback2<List<Message>>() {

            @Override
            public void onResult(Throwable error, List<Message> result)
            {
                // On error nothing changes: the list, the badge and the chat record stay as they
                // were.
                if (error == null)
                {
                    refreshList();
                    if (result.size() > 0)
                    {
                        // The last element is taken as the chat's newest message, e.g. index 2 of
                        // three results; an empty result skips both the chat update and the
                        // broadcast.
                        Message message = result.get(result.size() - 1);
                        chatDao.updateChatLastMesage(message);
                        EventBus.getDefault().post(new MessageHolder(message));
                    }
                }
            }

        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Needs the inflated view, so it is built here rather than in createView; the hint stays
        // visible until refreshList finds rows.
        emptyView = new EmptyHintView(this.getView(), getActivity());
        emptyView.setLinkedView(listView);
        emptyView.setHintShown(true);
        emptyView.setIconResource(R.drawable.icon_empty_message);
        emptyView.setHintMessage("\u60a8\u6682\u672a\u6536\u5230\u6d88\u606f");
        // The spinner is hidden by refreshList when stored chats exist, otherwise by the
        // fetchChats callback.
        showProgress();

        setupListeners();

        // Order matters: startLoadTasks reads the adapter's list, so it must follow refreshList or
        // it would queue nothing.
        refreshList();
        startLoadTasks();
        refreshIfReady();
    }

    private void setupListeners()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Logger.warn(tag, "position:" + position);
                // The null check skips positions that yield no Chat item; ChatActivity receives
                // the chat only as its id in the "chatId" extra.
                Chat model = (Chat) parent.getAdapter().getItem(position);
                if (model != null)
                {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("chatId", model.getChatId());
                    startActivity(intent);
                }
            }
        });

        // Image loading pauses while the finger scrolls the list but keeps running during a fling.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
    }

    private void fillDummyChats()
    {
        List<Chat> chats = new ArrayList<Chat>();
        for (int i = 0; i < 5; i++)
        {
            Chat model = new Chat();
            model.setName(StringUtil.randomChineseChar() + "\u533b\u751f");
            chats.add(model);
        }
        adapter.replaceItems(chats);
        emptyView.setHintShown(false);
    }

    private void fetchChats()
    {
        // The server is asked for changes from the mt and message id of the record findMax
        // returns; with no stored chat it starts from 0 and an empty id.
        Chat maxModel = chatDao.findMax();
        long mt = 0;
        String msgId = "";
        if (maxModel != null)
        {
            mt = maxModel.getMt();
            msgId = maxModel.getMsgIdForMt();
        }

        final SelectChatRequest request = new SelectChatRequest(getActivity(), mt, msgId);
        request.request(new ApiCallback.Callback2<List<Chat>>() {

            @Override
            public void onResult(Throwable error, List<Chat> result)
            {
                // The callback runs on success and failure alike, so the spinner and the pull-down
                // header are always ended.
                hideProgress();

                if (error == null)
                {
                    refreshList();
                    // Only chats whose mt is past their local rt get queued; start does nothing
                    // when a dispatcher is already running or the queue is empty.
                    LoadTaskManager.getInstance().enqueueAll(result);
                    LoadTaskManager.getInstance().start();
                }

                hideProgress();
                listView.stopRefresh();
            }

        });
    }

    private void startLoadTasks()
    {
        // Queues from the adapter's current list, so it sees only what the last refreshList
        // loaded.
        LoadTaskManager.getInstance().enqueueAll(adapter.getDataList());
        LoadTaskManager.getInstance().start();
    }

    private void refreshList()
    {
        // Replaces the adapter contents with at most pageSize chats read fresh from the database;
        // nothing is merged.
        List<Chat> chats = chatDao.findSortByMt(pageSize);
        adapter.replaceItems(chats);

        if (adapter.getCount() > 0)
        {
            hideProgress();
            emptyView.setHintShown(false);
        }
        else
        {
            // With no rows the spinner is left running, so the fetchChats callback is what hides
            // it.
            emptyView.setHintShown(true);
        }

        // Update the unread badge on the home screen.
        if (isAdded()) 
            ((HomeActivity) getActivity()).setMessageBadge(messageDao.getUnreadCount());

    }

    /**
     * BaseFragment's UI hook; here it only starts a server fetch.
     */
    @Override
    protected void updateUI()
    {
        Logger.warn(tag, "updateUI");
        onRefresh();
    }

    @Override
    public void onRefresh()
    {
        fetchChats();
    }

    @Override
    public void onLoadMore()
    {
    }
}
