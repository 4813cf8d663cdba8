/*
 * Opens StockDatabaseHelper on Robolectric's application and round-trips three kinds of records
 * through its ORMLite DAOs: a conversation with its last message and partner user, a group with
 * its member users, and standalone chat messages. Each step writes with createOrUpdate and reads
 * back with a query builder or queryForEq, checking that linked objects come back filled in. The
 * helper is closed at the end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.quanorio.tougu.layout.self.data.MessageBodyConverastion;
import com.quanorio.tougu.layout.self.data.MessageGroupItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {
    private final Gson gson = new Gson();

    @Test
    public void conversationsGroupsAndMessagesAreStoredAndFoundAgain() throws Exception {
        StockDatabaseHelper db = new StockDatabaseHelper(RuntimeEnvironment.getApplication());

        // a conversation with its last message and partner, stored as MessageDbManager.updateMsg does
        MessageBody last = gson.fromJson("{\"id\":88,\"conversationId\":7,\"content\":\"hi\",\"ctime\":5}", MessageBody.class);
        ChatUser partner = new ChatUser();
        partner.setUserId("u2");
        partner.setUserName("Li");
        Conversation c = new Conversation(Conversation.TYPE_P2P, "u1", "Li", true, 1, last, partner);
        // The id joins the owner's user id and the conversation id with an underscore.
        c.setId("u1_7");
        // The message and the user are stored before the conversation that refers to them, so the
        // conversation query below can return them filled in.
        db.getMsgBodyDaoC().createOrUpdate(c.getMsg());
        db.getUserDao().createOrUpdate(c.getToUser());
        db.getUserMsgDao().createOrUpdate(c);
        List<Conversation> read = db.getUserMsgDao().queryBuilder().where().eq(Conversation.USER_NAME, "u1").query();
        assertEquals(1, read.size());
        assertEquals("hi", read.get(0).getContent());
        assertEquals(7, read.get(0).getMsg().getConversationId());
        assertEquals("Li", read.get(0).getToUser().getUserName());

        // a group and its members, as MessageDbManager.addGroupItemInfo / queryGroupList / delGroupUser do
        MessageGroupItemInfo group = new MessageGroupItemInfo();
        group.setId(3);
        group.setUserId("u1");
        group.setName("VIP");
        for (String id : new String[]{"u2", "u3"}) {
            ConversationUser u = gson.fromJson("{\"userId\":\"" + id + "\"}", ConversationUser.class);
            u.setGroup(group);
            // A member's id is its user id followed by the group id, e.g. u2 and 3 give u23, so
            // the same user in another group gets a separate row.
            u.setId(u.getUserId() + u.getGroup().getId());
            db.getMsgUserInfoDao().createOrUpdate(u);
        }
        db.getMsgGroupInfoDao().createOrUpdate(group);
        List<MessageGroupItemInfo> groups = db.getMsgGroupInfoDao().queryForEq("userId", "u1");
        assertEquals(2, groups.get(0).getUserListDB().size());
        DeleteBuilder<ConversationUser, Integer> del = db.getMsgUserInfoDao().deleteBuilder();
        // Deleting by the group_id column removes both members, and the group's list read back
        // afterwards is empty.
        del.where().eq("group_id", 3L);
        del.delete();
        assertEquals(0, db.getMsgGroupInfoDao().queryForEq("userId", "u1").get(0).getUserListDB().size());

        // chat messages found again by their client uuid, newest first per conversation
        Dao<MessageBody, Integer> msgs = db.getMsgBodyDao();
        msgs.createOrUpdate(gson.fromJson("{\"uuid\":\"a\",\"conversationId\":7,\"ctime\":1}", MessageBody.class));
        msgs.createOrUpdate(gson.fromJson("{\"uuid\":\"b\",\"conversationId\":7,\"ctime\":2}", MessageBody.class));
        MessageBody a = msgs.queryBuilder().where().eq("uuid", "a").query().get(0);
        assertEquals(1, a.getCtime());
        // Ordering by ctime descending puts the message with ctime 2, uuid b, first.
        assertEquals("b", msgs.queryBuilder().orderBy("ctime", false).where().eq("conversationId", 7L).query().get(0).getUuid());
        db.close();
    }
}
