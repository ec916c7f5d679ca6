// Stand-in for the chat SDK's server, in memory: it issues tokens, keeps each user's conversations
// and messages, and delivers a sent message to the receiving side (the target user of a private
// chat, the members of a group or chat room) and to that side's connected client; a recall turns
// every copy of a message into the recall notice.
package io.rong.server;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RecallNotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatServer {

    /** A connected client: it hears the messages delivered to its user. */
    public interface Client {
        void onDelivered(Message message);
    }

    /** One conversation of one user. */
    public static class Store {
        public final List<Message> messages = new ArrayList<>();
        public int unread;
        public String draft;
        public Conversation.ConversationNotificationStatus notificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;
    }

    private static final ChatServer INSTANCE = new ChatServer();

    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, Store>> stores = new HashMap<>();
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final Map<String, Client> clients = new HashMap<>();
    private int nextMessageId = 1;

    public static ChatServer get() {
        return INSTANCE;
    }

    /** Forgets every token, conversation and group. */
    public synchronized void reset() {
        tokens.clear();
        stores.clear();
        groups.clear();
        clients.clear();
        nextMessageId = 1;
    }

    public synchronized String getToken(String userId) {
        String token = "chat-" + userId + "-" + Long.toHexString(System.nanoTime());
        tokens.put(token, userId);
        return token;
    }

    /** The user the token was issued to, or null. */
    public synchronized String userOfToken(String token) {
        return tokens.get(token);
    }

    public synchronized void attach(String userId, Client client) {
        clients.put(userId, client);
    }

    public synchronized void detach(String userId) {
        clients.remove(userId);
    }

    public synchronized void joinGroup(String groupId, String userId) {
        Set<String> members = groups.get(groupId);
        if (members == null) {
            members = new HashSet<>();
            groups.put(groupId, members);
        }
        members.add(userId);
    }

    public synchronized void quitGroup(String groupId, String userId) {
        Set<String> members = groups.get(groupId);
        if (members != null) {
            members.remove(userId);
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + ":" + targetId;
    }

    /** The user's conversation with the target, made when missing. */
    public synchronized Store store(String userId, Conversation.ConversationType type, String targetId) {
        Map<String, Store> mine = stores.get(userId);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            stores.put(userId, mine);
        }
        Store store = mine.get(key(type, targetId));
        if (store == null) {
            store = new Store();
            mine.put(key(type, targetId), store);
        }
        return store;
    }

    /** The user's conversations, or null when the user has none with that target. */
    public synchronized Store existing(String userId, Conversation.ConversationType type, String targetId) {
        Map<String, Store> mine = stores.get(userId);
        return mine == null ? null : mine.get(key(type, targetId));
    }

    public synchronized void remove(String userId, Conversation.ConversationType type, String targetId) {
        Map<String, Store> mine = stores.get(userId);
        if (mine != null) {
            mine.remove(key(type, targetId));
        }
    }

    /** Stores a message in the user's conversation without sending it anywhere. */
    public synchronized Message insert(String userId, Message message) {
        message.setMessageId(nextMessageId++);
        store(userId, message.getConversationType(), message.getTargetId()).messages.add(message);
        return message;
    }

    /**
     * Sends a message of the sender's: stores it as sent and delivers it to the receiving side.
     * Returns the users it reached.
     */
    public List<String> send(String senderId, Message message) {
        List<Client> reached = new ArrayList<>();
        List<Message> copies = new ArrayList<>();
        List<String> receivers = new ArrayList<>();
        synchronized (this) {
            message.setSenderUserId(senderId);
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setSentStatus(Message.SentStatus.SENT);
            if (message.getSentTime() == 0) {
                message.setSentTime(System.currentTimeMillis());
            }
            if (message.getMessageId() <= 0 || existingMessage(senderId, message.getMessageId()) == null) {
                insert(senderId, message);
            }
            Conversation.ConversationType type = message.getConversationType();
            if (type == Conversation.ConversationType.PRIVATE) {
                receivers.add(message.getTargetId());
            } else if (groups.containsKey(message.getTargetId())) {
                receivers.addAll(groups.get(message.getTargetId()));
            }
            receivers.remove(senderId);
            for (String receiver : receivers) {
                Message copy = message.copy();
                copy.setMessageDirection(Message.MessageDirection.RECEIVE);
                copy.setSentStatus(Message.SentStatus.RECEIVED);
                if (type == Conversation.ConversationType.PRIVATE) {
                    copy.setTargetId(senderId);
                }
                insert(receiver, copy);
                store(receiver, type, copy.getTargetId()).unread++;
                Client client = clients.get(receiver);
                if (client != null) {
                    reached.add(client);
                    copies.add(copy);
                }
            }
        }
        for (int i = 0; i < reached.size(); i++) {
            reached.get(i).onDelivered(copies.get(i));
        }
        return receivers;
    }

    /** Sends new content from a user (a server-side sender such as another member or an account). */
    public Message send(String senderId, Conversation.ConversationType type, String targetId, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        send(senderId, message);
        return message;
    }

    /**
     * Turns every user's copy of the message (the copies of one send share its content and sent
     * time) into the recall notice, and delivers the changed copies to the connected clients but
     * the recaller's.
     */
    public void recall(Message message, RecallNotificationMessage notice) {
        List<Client> reached = new ArrayList<>();
        List<Message> copies = new ArrayList<>();
        synchronized (this) {
            MessageContent content = message.getContent();
            for (Map.Entry<String, Map<String, Store>> mine : stores.entrySet()) {
                for (Store store : mine.getValue().values()) {
                    for (Message m : store.messages) {
                        if (m.getContent() == content && m.getSentTime() == message.getSentTime()) {
                            m.setContent(notice);
                            Client client = clients.get(mine.getKey());
                            if (client != null && !mine.getKey().equals(notice.getOperatorId())) {
                                reached.add(client);
                                copies.add(m);
                            }
                        }
                    }
                }
            }
        }
        for (int i = 0; i < reached.size(); i++) {
            reached.get(i).onDelivered(copies.get(i));
        }
    }

    public synchronized Message existingMessage(String userId, int messageId) {
        Map<String, Store> mine = stores.get(userId);
        if (mine != null) {
            for (Store store : mine.values()) {
                for (Message m : store.messages) {
                    if (m.getMessageId() == messageId) {
                        return m;
                    }
                }
            }
        }
        return null;
    }

    /** The user's conversations, newest first. */
    public synchronized List<Conversation> conversations(String userId) {
        List<Conversation> list = new ArrayList<>();
        Map<String, Store> mine = stores.get(userId);
        if (mine != null) {
            for (Map.Entry<String, Store> e : mine.entrySet()) {
                String[] k = e.getKey().split(":", 2);
                List<Message> messages = e.getValue().messages;
                long time = messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getSentTime();
                list.add(new Conversation(Conversation.ConversationType.valueOf(k[0]), k[1], time, e.getValue().unread));
            }
        }
        list.sort((a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }
}
