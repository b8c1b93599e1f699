// Stand-in for RongCloud IM kit's ConversationFragment: shows the messages of the conversation named by the
// hosting activity's Uri (rong://<package>/conversation/<type>?targetId=..) and sends what is typed as a
// TextMessage (and a place through the app's LocationProvider). Taps go to the app's ConversationBehaviorListener.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lb.duoduo.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment implements RongIMClient.OnReceiveMessageListener {
    private Conversation.ConversationType type;
    private String targetId;
    private final List<Message> messages = new ArrayList<Message>();
    private final Set<String> asked = new HashSet<String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseAdapter adapter;
    private EditText input;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            type = Conversation.ConversationType.fromName(uri.getLastPathSegment());
            targetId = uri.getQueryParameter("targetId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        ListView list = (ListView) view.findViewById(R.id.rc_list);
        input = (EditText) view.findViewById(R.id.rc_edit_text);
        adapter = new MessageAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onMessageClick(v, messages.get(position));
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                return l != null && l.onMessageLongClick(getActivity(), v, messages.get(position));
            }
        });
        view.findViewById(R.id.rc_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    send(TextMessage.obtain(text));
                    input.setText("");
                }
            }
        });
        View location = view.findViewById(R.id.rc_location);
        location.setVisibility(RongIM.getLocationProvider() == null ? View.GONE : View.VISIBLE);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.getLocationProvider().onStartLocation(getActivity(), new RongIM.LocationProvider.LocationCallback() {
                    @Override
                    public void onSuccess(LocationMessage message) {
                        send(message);
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });
            }
        });
        return view;
    }

    private void send(MessageContent content) {
        if (type != null && targetId != null) {
            RongIM.getInstance().sendMessage(Message.obtain(targetId, type, content), null);
        }
    }

    private void onMessageClick(View v, Message message) {
        RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
        if (l == null || l.onMessageClick(getActivity(), v, message) || !(message.getContent() instanceof TextMessage)) {
            return;
        }
        Matcher m = Patterns.WEB_URL.matcher(((TextMessage) message.getContent()).getContent());
        if (m.find()) {
            l.onMessageLinkClick(getActivity(), m.group());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.addMessageObserver(this);
        reload();
    }

    @Override
    public void onPause() {
        RongIMClient.removeMessageObserver(this);
        super.onPause();
    }

    /** New message here, or messages deleted (null): shows the conversation again. */
    @Override
    public boolean onReceived(Message message, int left) {
        if (message == null || (message.getConversationType() == type && message.getTargetId().equals(targetId))) {
            reload();
        }
        return false;
    }

    private void reload() {
        if (type == null || targetId == null) {
            return;
        }
        final RongIMClient client = RongIM.getInstance().getRongIMClient();
        client.getLatestMessages(type, targetId, 200, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                messages.clear();
                messages.addAll(list);
                adapter.notifyDataSetChanged();
                // what is on screen has been read
                if (isResumed()) {
                    client.clearMessagesUnreadStatus(type, targetId, null);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /** The sender's name: from the kit's cache, else asked of the app's provider on a worker thread. */
    private String nameOf(final String userId) {
        UserInfo u = RongIM.getInstance().getUserInfoFromCache(userId);
        if (u != null && u.getName() != null) {
            return u.getName();
        }
        if (asked.add(userId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (RongIM.getInstance().getUserInfo(userId) != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }).start();
        }
        return userId;
    }

    private static String textOf(MessageContent c) {
        if (c instanceof TextMessage) {
            return ((TextMessage) c).getContent();
        } else if (c instanceof ImageMessage) {
            return "[图片]";
        } else if (c instanceof LocationMessage) {
            return "[位置] " + ((LocationMessage) c).getPoi();
        } else if (c instanceof RichContentMessage) {
            return ((RichContentMessage) c).getTitle();
        } else if (c instanceof PublicServiceMultiRichContentMessage
                && !((PublicServiceMultiRichContentMessage) c).getMessages().isEmpty()) {
            return ((PublicServiceMultiRichContentMessage) c).getMessages().get(0).getTitle();
        }
        return "[消息]";
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_message, parent, false);
            final Message m = messages.get(position);
            boolean mine = m.getSenderUserId() != null
                    && m.getSenderUserId().equals(RongIM.getInstance().getRongIMClient().getCurrentUserId());
            ((LinearLayout) v).setGravity(mine ? Gravity.END : Gravity.START);
            TextView title = (TextView) v.findViewById(R.id.rc_title);
            title.setText(nameOf(m.getSenderUserId()));
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                    UserInfo u = RongIM.getInstance().getUserInfoFromCache(m.getSenderUserId());
                    if (l != null) {
                        l.onUserPortraitClick(getActivity(), type, u != null ? u : new UserInfo(m.getSenderUserId(), null, null));
                    }
                }
            });
            ((TextView) v.findViewById(R.id.rc_content)).setText(textOf(m.getContent()));
            return v;
        }
    }
}
