/*
 * Shows the RongIM conversation list in a ListView backed by the inner ConversationAdapter, which
 * reads the shared conversations list. refresh() reloads that list on each onResume and whenever
 * the local message broadcast arrives. The receiver is registered in onCreateView and removed in
 * onDestroyView. Titles come from the names cache: the first lookup stores the target id as a
 * placeholder and starts an asynchronous query, and setName later replaces the placeholder and
 * redraws. Tapping a row opens the RongIM conversation under its cached title.
 */
package com.lb.duoduo.module.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lb.duoduo.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息：融云的会话列表（群聊、单聊、讨论组、公众号），点一行进入会话
 */
public class ClassFragment extends Fragment {
    private final List<Conversation> conversations = new ArrayList<Conversation>();
    /**
     * Title cache keyed by conversation type, a colon and the target id. A group and a private
     * chat with the same id therefore never share a name.
     */
    private final Map<String, String> names = new HashMap<String, String>();
    /**
     * Bound to the main looper, so names resolved on the worker thread in titleOf are stored and
     * drawn on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConversationAdapter adapter;
    private BroadcastReceiver msgReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classes, container, false);
        ListView lv = (ListView) view.findViewById(R.id.lv_classes_conversation);
        lv.setEmptyView(view.findViewById(R.id.tv_classes_empty));
        adapter = new ConversationAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Conversation c = conversations.get(position);
                // Uses the cached title, which may still be the target id if the name lookup has
                // not finished.
                RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(), titleOf(c));
            }
        });
        // 收到新消息时刷新列表
        msgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        };
        // Registered here and unregistered in onDestroyView, so the receiver lives as long as the
        // fragment's view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(msgReceiver,
                new IntentFilter("com.duoduo.lc.local.msg.state.receive"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        if (msgReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(msgReceiver);
            msgReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * 切换账号时清掉当前账号的会话
     */
    public void clearConversations() {
        // Clears the local list and cached titles first, so the old account's rows disappear even
        // when no RongIM client exists. It then asks the client to delete stored conversations of
        // the five listed types, with no callback.
        conversations.clear();
        names.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().getRongIMClient().clearConversations(null, Conversation.ConversationType.PRIVATE,
                    Conversation.ConversationType.GROUP, Conversation.ConversationType.DISCUSSION,
                    Conversation.ConversationType.PUBLIC_SERVICE, Conversation.ConversationType.APP_PUBLIC_SERVICE);
        }
    }

    private void refresh() {
        // MainFragmentActivity 第一次切到本页时在界面建好前就调用 onResume
        if (adapter == null || RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
            return;
        }
        // On success the whole list is replaced, and a null result empties it. Errors are ignored,
        // which leaves the previous rows on screen.
        RongIM.getInstance().getRongIMClient().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                conversations.clear();
                if (list != null) {
                    conversations.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * 会话标题：单聊、群聊由 App 的用户和群组信息提供者给出（可能要访问服务器，放在后台线程），讨论组和公众号向融云查询
     */
    private String titleOf(Conversation c) {
        final String key = c.getConversationType() + ":" + c.getTargetId();
        if (names.containsKey(key)) {
            return names.get(key);
        }
        final String id = c.getTargetId();
        // The first call caches and returns the target id at once. Because the key is now present,
        // later getView redraws never start a second lookup for the same conversation.
        names.put(key, id);
        RongIMClient client = RongIM.getInstance().getRongIMClient();
        switch (c.getConversationType()) {
            case PRIVATE:
            case GROUP:
                final boolean group = c.getConversationType() == Conversation.ConversationType.GROUP;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Only one provider call runs, chosen by type. If it yields nothing, name
                        // stays null and setName ignores it, so the id remains the title from then
                        // on.
                        Group g = group ? RongIM.getInstance().getGroupInfo(id) : null;
                        UserInfo u = group ? null : RongIM.getInstance().getUserInfo(id);
                        final String name = g != null ? g.getName() : u != null ? u.getName() : null;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setName(key, name);
                            }
                        });
                    }
                }).start();
                break;
            case DISCUSSION:
                // The discussion and public-service callbacks also write through setName. On error
                // the placeholder id stays.
                client.getDiscussion(id, new RongIMClient.ResultCallback<Discussion>() {
                    @Override
                    public void onSuccess(Discussion discussion) {
                        setName(key, discussion.getName());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
                break;
            default:
                // Covers every remaining type: PUBLIC_SERVICE maps to its own profile type, and
                // anything else is queried as an app public service.
                Conversation.PublicServiceType type = c.getConversationType() == Conversation.ConversationType.PUBLIC_SERVICE
                        ? Conversation.PublicServiceType.PUBLIC_SERVICE : Conversation.PublicServiceType.APP_PUBLIC_SERVICE;
                client.getPublicServiceProfile(type, id, new RongIMClient.ResultCallback<PublicServiceProfile>() {
                    @Override
                    public void onSuccess(PublicServiceProfile profile) {
                        setName(key, profile.getName());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
                break;
        }
        return id;
    }

    /**
     * Ignores null names so a failed lookup cannot blank out the id placeholder. It then redraws
     * the list so visible rows pick up the new title.
     */
    private void setName(String key, String name) {
        if (name != null && adapter != null) {
            names.put(key, name);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Preview of the latest message. Text content is shown as is, images and locations get fixed
     * markers, and rich content shows its title. Null or any other type gives an empty string.
     */
    private static String textOf(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        } else if (content instanceof LocationMessage) {
            return "[位置]";
        } else if (content instanceof RichContentMessage) {
            return ((RichContentMessage) content).getTitle();
        }
        return "";
    }

    /**
     * Reads the fragment's conversations list directly, so every change to that list must be
     * followed by notifyDataSetChanged.
     */
    private class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_classes_item, parent, false);
            Conversation c = conversations.get(position);
            ((TextView) v.findViewById(R.id.tv_conversation_title)).setText(titleOf(c));
            ((TextView) v.findViewById(R.id.tv_conversation_content)).setText(textOf(c.getLatestMessage()));
            TextView unread = (TextView) v.findViewById(R.id.tv_conversation_unread);
            int n = c.getUnreadMessageCount();
            // Counts above 99 collapse to "99+" (so 150 shows "99+"), and a zero count hides the
            // badge.
            unread.setText(n > 99 ? "99+" : String.valueOf(n));
            unread.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
            return v;
        }
    }
}
