/*
 * Stores and reads chat data through one shared ORMLite helper: conversations along with their
 * message body and peer user, message groups and their members, message bodies, and
 * sender/receiver relations that map to a conversation id. Each method fetches the Dao it needs
 * from the helper and catches SQLException itself, printing or ignoring it and returning an empty
 * list, null or -1 instead of throwing. Most writes go through createOrUpdate, so saving an object
 * whose key already exists updates the row instead of adding a second one. Callers reach the
 * instance through getInstance, and close() releases the helper and drops the instance so the next
 * getInstance opens a new one.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.quanorio.tougu.layout.self.data.MessageBodyConverastion;
import com.quanorio.tougu.layout.self.data.MessageGroupItemInfo;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageDbManager {

	/**
	 * Shared instance; it is set by the constructor and cleared again by close().
	 */
	private static MessageDbManager intance = null;

	private StockDatabaseHelper mDatabaseHelper = null;
	private Context ctx;

	/**
	 * Creates the manager only on the first call; while an instance exists, the ctx passed in
	 * later calls is ignored.
	 */
	public static MessageDbManager getInstance(Context ctx) {
		if (intance == null) {
			intance = new MessageDbManager(ctx);
		}
		return intance;
	}

	private MessageDbManager(Context ctx) {
		intance = this;
		this.ctx = ctx;
		// OpenHelperManager hands out a shared helper, and each getHelper is balanced by the
		// releaseHelper in close().
		mDatabaseHelper = OpenHelperManager.getHelper(ctx,
				StockDatabaseHelper.class);
	}

	private void test() {
		try {
			Dao<Conversation, Integer> msgDao = mDatabaseHelper.getUserMsgDao();
			msgDao.create(new Conversation(6, 123123, "股价预警", "",
					"<a href=\"http://stock.portal.example/share,000001.shtml\" class=\"link\" "
							+ "target=\"_blank\">平安银行(000001)</a>",
					(true), true));
			Conversation c1 = new Conversation(5, 123124, "提问我的", "",
					"\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48",
					(true), true);
			c1.setNew(false);
			msgDao.create(c1);
			msgDao.create(new Conversation(2, 123125, "分组群发", "",
					"<img src=\"http://img2.imgtn.bdimg.com/it/u="
							+ "511623629,3349901205&fm=21&gp=0.jpg\"/>",
					(true), false));
			msgDao.create(new Conversation(10, 123126, "关注用户群发", "",
					"\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48", (false), true));
			msgDao.create(new Conversation(9, 123127, "签约用户群发", "",
					"<img src=\"http://http://js.static.example/zqt-red-1000/"
							+ "js/Editor_SP/images/emote/1.gif\"/>",
					(false), false));
			msgDao.create(new Conversation(4, 123128, "直播通知", "",
					"\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48", (true), true));
			msgDao.create(new Conversation(3, 123129, "新增签约用户", "",
					"\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48", (true), true));
			msgDao.create(new Conversation(1, 123130, "用户名", "",
					"\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48\u4ec0\u4e48",
					(false), true));
			msgDao.create(new Conversation(8, 123131, "投资组合变更", "",
					"<a href=\"/portfolio/58.jspa\" class=\"link\" target=\"_blank\">"
							+ "{组合名称}</a>猜猜猜",
					(true), true));
			msgDao.create(new Conversation(7, 123132, "系统通知", "", "asdasdfasdf",
					(true), true));
			msgDao.create(new Conversation(11, 123133, "回答我的", "", "asdasdfasdf",
					(true), true));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<Conversation> queryConversationlist(String userId) {
		return readMsgsByUserId(userId);
	}

	/**
	 * 获取用户会话
	 * 
	 * @param userId
	 */
	public List<Conversation> readMsgsByUserId(String userId) {
		// A blank user id is read as "0", so conversations saved under user id "0" are returned
		// instead of nothing.
		if (StringUtils.isBlank(userId)) {
			userId = "0";
		}
		List<Conversation> list;
		try {
			Dao<Conversation, Integer> msgDao = mDatabaseHelper.getUserMsgDao();
			list = msgDao.queryBuilder().where().eq("user_id", userId).query();
			// Clearing the object cache makes the next read build fresh objects from the database
			// instead of reusing cached ones.
			msgDao.clearObjectCache();
		} catch (SQLException e) {
			// A failed query gives an empty list, so callers cannot tell an error from a user with
			// no conversations.
			list = new ArrayList<Conversation>();
		}

		return list;
	}

	public void updateToRead(Conversation msg) {
		// The flag is changed on the passed object first, so updateMsg writes the conversation
		// already marked as read.
		msg.setNew(false);
		updateMsg(msg);
	}

	public void updateNewMsg(List<Conversation> msgList) {
		try {
			Dao<Conversation, Integer> msgDao = mDatabaseHelper.getUserMsgDao();
			// Only the conversation rows are written here, not their message body or user; an
			// exception stops the loop, and the rows written before it stay.
			for (Conversation msg : msgList) {
				msgDao.createOrUpdate(msg);
			}
		} catch (SQLException e) {
		}
	}

	/**
	 * 新增一条会话
	 * 
	 * @param msg
	 */
	public void addMsg(Conversation msg) {
		try {
			Dao<Conversation, Integer> msgDao = mDatabaseHelper.getUserMsgDao();
			msgDao.createOrUpdate(msg);
			msgDao.clearObjectCache();
		} catch (SQLException e) {
		}
	}

	/**
	 * 根据Id删除会话
	 * 
	 * @param id
	 */
	public void deleteMsgById(int id) {
		try {
			Dao<Conversation, Integer> stockDao = mDatabaseHelper
					.getUserMsgDao();
			stockDao.deleteById(id);
		} catch (SQLException e) {
		}
	}

	/**
	 * 删除会话
	 * 
	 * @param msg
	 */
	public void deleteMsg(Conversation msg) {
		try {
			Dao<Conversation, Integer> msgDao = mDatabaseHelper.getUserMsgDao();
			msgDao.delete(msg);
			msgDao.clearObjectCache();
		} catch (SQLException e) {
		}
	}

	/**
	 * 保存会话
	 * 
	 * @param msg
	 */
	public void updateMsg(Conversation msg) {
		// A null conversation is ignored without touching the database.
		if (msg == null)
			return;
		try {

			if (StringUtils.isBlank(msg.getId())) {
				// A missing key is derived from the user id and the conversation id turned into a
				// string, so the same pair maps to the same row on every save.
				msg.setId(CommonUtils.getConversationDbId(msg.getUserId(), msg
						.getConversationId() + ""));
			}

			Dao<Conversation, Integer> msgDao = mDatabaseHelper
					.getUserMsgDao();
			Dao<ChatUser, Integer> userDao = mDatabaseHelper
					.getUserDao();
			Dao<MessageBodyConverastion, Integer> msgDaoC = mDatabaseHelper
					.getMsgBodyDaoC();
			// chatMessages
			if (msg.getMsg() != null) {
				// The message body and peer user are written before the conversation row itself,
				// and each is skipped when null.
				msgDaoC.createOrUpdate(msg.getMsg());
			}
			// user
			if (msg.getToUser() != null) {
				userDao.createOrUpdate(msg.getToUser());
			}
			msgDao.createOrUpdate(msg);
			msgDao.clearObjectCache();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存会话列表
	 * 
	 * @param msgList
	 */
	public void updateConversationList(List<Conversation> msgList) {
		try {
			Dao<Conversation, Integer> msgDao = mDatabaseHelper
					.getUserMsgDao();
			Dao<ChatUser, Integer> userDao = mDatabaseHelper
					.getUserDao();
			Dao<MessageBodyConverastion, Integer> msgDaoC = mDatabaseHelper
					.getMsgBodyDaoC();

			for (Conversation msg : msgList) {
				if (msg == null)
					continue;

				if (StringUtils.isBlank(msg.getId())) {
					// Here the missing key is built inline, for example user "42" and conversation
					// 7 give "42_7".
					msg.setId(msg.getUserId() + "_" + msg.getConversationId());
				}
				// chatMessages
				if (msg.getMsg() != null) {
					msgDaoC.createOrUpdate(msg.getMsg());
				}
				// user
				if (msg.getToUser() != null) {
					userDao.createOrUpdate(msg.getToUser());
				}
				msgDao.createOrUpdate(msg);
			}
			// The cache is cleared once, after the whole list; an exception midway skips both the
			// remaining items and this clear.
			msgDao.clearObjectCache();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新增用户信息
	 * 
	 * @param infoList
	 */
	public void addUserItems(List<UserDetailResult.UserDetailInfo> infoList) {
		try {
			Dao<ChatUser, Integer> stockDao = mDatabaseHelper
					.getUserDao();
			// Each detail entry is stored as a ChatUser row, updated when its key already exists.
			for (ChatUser userInfo : infoList) {
				stockDao.createOrUpdate(userInfo);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取分组信息 userId
	 * 
	 * @param userId
	 */
	public List<MessageGroupItemInfo> queryGroupList(String userId) {
		List<MessageGroupItemInfo> groupList;
		try {
			Dao<MessageGroupItemInfo, Integer> groupDao = mDatabaseHelper
					.getMsgGroupInfoDao();
			Dao<ConversationUser, Integer> userDao = mDatabaseHelper
					.getMsgUserInfoDao();

			// Members are not loaded as part of the query result; the loop copies each group's
			// stored member collection into its in-memory user list.
			groupList = groupDao.queryForEq("userId", userId);
			for (MessageGroupItemInfo groupInfo : groupList) {
				groupInfo.getUserList().addAll(groupInfo.getUserListDB());
			}
		} catch (SQLException e) {
			groupList = new ArrayList<MessageGroupItemInfo>();
		}

		return groupList;
	}

	/**
	 * 获取信息 userId
	 * 
	 * @param userId
	 */
	public ConversationUser queryMessageUserInfo(String userId) {
		ConversationUser userInfo = null;
		try {
			Dao<ConversationUser, Integer> userDao = mDatabaseHelper
					.getMsgUserInfoDao();

			List<ConversationUser> userList =userDao.queryForEq("userId", userId);
			// Returns the first match, or null when nothing matches or the query fails.
			if(userList.size() > 0){
				userInfo = userList.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return userInfo;
	}

	/**
	 * 新增分组
	 * 
	 * @param groupInfo
	 */
	public void addGroupItemInfo(MessageGroupItemInfo groupInfo) {
		try {
			Dao<MessageGroupItemInfo, Integer> groupDao = mDatabaseHelper
					.getMsgGroupInfoDao();
			Dao<ConversationUser, Integer> userDao = mDatabaseHelper
					.getMsgUserInfoDao();

			// Each member is linked to the group and keyed by combining its user id with the group
			// id, then written before the group row.
			for (ConversationUser u : groupInfo.getUserList()) {
				u.setGroup(groupInfo);
				u.setId(u.getUserId() + u.getGroup().getId());
				userDao.createOrUpdate(u);
			}
			groupDao.createOrUpdate(groupInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新分组
	 * 
	 * @param groupInfo
	 * @param isDelUser
	 */
	public void updateGroupItem(MessageGroupItemInfo groupInfo, boolean isDelUser) {
		// With isDelUser set, every member row of the group is removed first; the group's current
		// user list is not written again here, only the group row is updated.
		if (isDelUser) {
			delGroupUser(groupInfo.getId());
		}
		try {
			Dao<MessageGroupItemInfo, Integer> groupDao = mDatabaseHelper
					.getMsgGroupInfoDao();
			groupDao.update(groupInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询聊天记录
	 * 
	 * @param conversationId
	 */
	public List<MessageBody> queryMessageItems(long conversationId) {
		List<MessageBody> message = null;
		try {
			Dao<MessageBody, Integer> messageDao = mDatabaseHelper.getMsgBodyDao();

			QueryBuilder<MessageBody, Integer> qb = messageDao.queryBuilder();
			qb.where().eq("conversationId", conversationId);
			// Sorting by ctime descending with limit 30 picks the 30 newest messages;
			// sortMessageBodyList then puts them back in ascending order, oldest first.
			qb.orderBy("ctime", false);
			qb.limit(30);
			message = sortMessageBodyList(qb.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// A failed query yields an empty list, never null.
		return message != null ? message : new ArrayList<MessageBody>();
	}

	/**
	 * 查询会话Id
	 * 
	 * @param senderId
	 * @param receiverId
	 */
	public long queryConversationId(String senderId, String receiverId) {
		long conversationId = -1;
		try {
			Dao<ConversationRelation, Integer> conversationDao = mDatabaseHelper
					.getConversationRealtionsDao();
			QueryBuilder<ConversationRelation, Integer> qb = conversationDao
					.queryBuilder();

			// The match is directional: a relation stored as sender A and receiver B does not
			// match a lookup of B to A.
			qb.where().eq("senderId", senderId).and()
					.eq("receiverId", receiverId);

			// Returns -1 when no relation matches or the query fails; the conversation id is taken
			// from a second run of the same query.
			conversationId = qb.queryForFirst() == null ? -1 : qb
					.queryForFirst().getConversationId();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return conversationId;
	}

	private List<MessageBody> sortMessageBodyList(List<MessageBody> msgList) {
		// 按时间排序
		Collections.sort(msgList, new Comparator<MessageBody>() {
			// Compares ctime directly, so equal times give 0, and Collections.sort, being stable,
			// keeps such messages in query order.
			public int compare(MessageBody msg_1, MessageBody msg_2) {
				return msg_1.getCtime() > msg_2.getCtime() ? 1 : (msg_1
						.getCtime() < msg_2.getCtime() ? -1 : 0);
			}
		});

		return msgList;
	}

	/**
	 * 新增聊天记录
	 * 
	 * @param messageItems
	 */
	public void addMessageItems(List<MessageBody> messageItems) {
		try {
			Dao<MessageBody, Integer> msgDao = mDatabaseHelper.getMsgBodyDao();
			for (MessageBody msg : messageItems) {
				// A message without a local auto id tries to find its stored row, first by server
				// id, then by uuid, so createOrUpdate updates that row instead of adding a
				// duplicate; for example, a message with id 0 and a uuid already stored under auto
				// id 17 takes 17 and overwrites that row.
				if (msg.getIdAuto() <= 0) {
					if (msg.getId() > 0) {
						List<MessageBody> msgItems = msgDao.queryBuilder()
								.where().eq("id", msg.getId()).query();
						if (msgItems.size() > 0 && msgItems.get(0) != null) {
							msg.setIdAuto(msgItems.get(0).getIdAuto());
						}
					}
				}
				if (msg.getIdAuto() <= 0) {
					if (!StringUtils.isBlank(msg.getUuid())) {
						List<MessageBody> msgItems = msgDao.queryBuilder()
								.where().eq("uuid", msg.getUuid()).query();
						if (msgItems.size() > 0 && msgItems.get(0) != null) {
							msg.setIdAuto(msgItems.get(0).getIdAuto());
						}
					}
				}
				// An exception stops the loop, and the messages saved before it stay.
				msgDao.createOrUpdate(msg);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新增聊天记录
	 * 
	 * @param msg
	 */
	public void addMessageItem(MessageBody msg) {
		try {
			Dao<MessageBody, Integer> msgDao = mDatabaseHelper.getMsgBodyDao();
			// Uses the same lookup as addMessageItems, server id first and then uuid, but for a
			// single message.
			if (msg.getIdAuto() <= 0) {
				if (msg.getId() > 0) {
					List<MessageBody> msgItems = msgDao.queryBuilder().where()
							.eq("id", msg.getId()).query();
					if (msgItems.size() > 0 && msgItems.get(0) != null) {
						msg.setIdAuto(msgItems.get(0).getIdAuto());
					}
				}
			}
			// Logs uuid, auto id and send status before and after the uuid lookup, showing whether
			// an existing row was found.
			Logger2.info("msgdb", "----" + msg.getUuid() + " " + msg.getIdAuto() + " " + (int) msg.getSendStatus());
			if (msg.getIdAuto() <= 0) {
				if (!StringUtils.isBlank(msg.getUuid())) {
					List<MessageBody> msgItems = msgDao.queryBuilder().where()
							.eq("uuid", msg.getUuid()).query();
					if (msgItems.size() > 0 && msgItems.get(0) != null) {
						msg.setIdAuto(msgItems.get(0).getIdAuto());
					}
				}
			}
			Logger2.info("msgdb", msg.getUuid() + " " + msg.getIdAuto() + " " + (int) msg.getSendStatus());
			msgDao.createOrUpdate(msg);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新会话关系
	 * 
	 * @param items
	 */
	public void addConversationRelationsItem(ConversationRelation items) {
		try {
			Dao<ConversationRelation, Integer> msgDao = mDatabaseHelper
					.getConversationRealtionsDao();

			// Inserts the sender/receiver relation, or updates it when its key already exists, so
			// queryConversationId can find it afterwards.
			msgDao.createOrUpdate(items);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除分组
	 * 
	 * @param groupId
	 */
	public void delGroupItem(long groupId) {
		try {
			Dao<MessageGroupItemInfo, Integer> groupDao = mDatabaseHelper
					.getMsgGroupInfoDao();

			// Member rows are deleted before the group row; delGroupUser catches its own
			// exception, so the group is still deleted if that step fails.
			delGroupUser(groupId);
			// The id is cast to int because this Dao is keyed by Integer.
			groupDao.deleteById((int) groupId); // 删除分组
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除分组 userId
	 * 
	 * @param userId
	 */
	public void delGroupByUserId(String userId) {
		try {
			Dao<MessageGroupItemInfo, Integer> groupDao = mDatabaseHelper
					.getMsgGroupInfoDao();
			// Removes every group stored under this user id, each with its members, one group at a
			// time.
			List<MessageGroupItemInfo> groupList = groupDao.queryForEq(
					"userId", userId);
			for (MessageGroupItemInfo groupInfo : groupList) {
				delGroupUser(groupInfo.getId());
				groupDao.deleteById((int) groupInfo.getId()); // 删除分组
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除分组用户
	 * 
	 * @param groupId
	 */
	public void delGroupUser(long groupId) {
		try {
			Dao<ConversationUser, Integer> userDao = mDatabaseHelper
					.getMsgUserInfoDao();
			userDao.deleteBuilder().where().eq("group_id", groupId);

			// A single delete removes every member row whose group_id matches, however many there
			// are.
			DeleteBuilder<ConversationUser, Integer> deleteBuilder = userDao
					.deleteBuilder();
			deleteBuilder.where().eq("group_id", groupId);
			deleteBuilder.delete(); // 删除分组内用户
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新分组
	 * 
	 * @param groupList
	 */
	public void updateGroupList(List<MessageGroupItemInfo> groupList) {
		try {
			Dao<MessageGroupItemInfo, Integer> groupDao = mDatabaseHelper
					.getMsgGroupInfoDao();
			Dao<ConversationUser, Integer> userDao = mDatabaseHelper
					.getMsgUserInfoDao();

			for (MessageGroupItemInfo groupInfo : groupList) {
				// Uses the same steps as addGroupItemInfo for each group: members keyed, then
				// written, then the group row.
				for (ConversationUser u : groupInfo.getUserList()) {
					u.setGroup(groupInfo);
					u.setId(u.getUserId() + u.getGroup().getId());
					userDao.createOrUpdate(u);
				}
				groupDao.createOrUpdate(groupInfo);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Close the database helper.
	 */
	public void close() {
		// Clears the shared instance only if it is this one, so closing an old manager leaves a
		// newer instance in place.
		if (intance == this) {
			intance = null;
		}
		// Releases the helper obtained in the constructor, and Dao calls on this manager are no
		// longer expected to work after this.
		OpenHelperManager.releaseHelper();
	}

}
