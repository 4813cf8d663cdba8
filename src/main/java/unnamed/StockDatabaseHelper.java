/*
 * Opens the SQLite file chinajrj.db at schema version 13 through ORMLite and owns the tables for
 * eight annotated entity classes. onCreate builds each table from its class. onUpgrade drops the
 * same set and then calls onCreate, so the schema is rebuilt empty. Every DAO getter builds its
 * DAO with getDao on first use and caches it in a field, so later calls on one helper return the
 * same DAO object.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quanorio.tougu.layout.self.data.MessageBodyConverastion;
import com.quanorio.tougu.layout.self.data.MessageGroupItemInfo;

import java.sql.SQLException;

public class StockDatabaseHelper extends OrmLiteSqliteOpenHelper {
	public static final String tag = StockDatabaseHelper.class.getName();
	// name of the database file
	private static final String DATABASE_NAME = "chinajrj.db";
	/**
	 * Raising this number makes the framework call onUpgrade on an existing database file, and
	 * onUpgrade deletes all stored rows.
	 */
	private static final int DATABASE_VERSION = 13;

	// the DAO object we use to access the FavoriteArticle table
	private Dao<FavoriteArticle, Integer> favoriteArticleDao = null;
	/**
	 * Like favoriteArticleDao, each DAO field stays null until its getter first runs and is then
	 * reused.
	 */
	private Dao<Conversation, Integer> userMsgDao = null;
	private Dao<ConversationUser, Integer> msgUserDao = null;
	private Dao<MessageGroupItemInfo, Integer> userGroupDao = null;
	private Dao<MessageBody, Integer> msgBodyDao = null;
	private Dao<MessageBodyConverastion, Integer> msgBodyDaoC = null;
	private Dao<ChatUser, Integer> userDao = null;
	private Dao<ConversationRelation, Integer> conversationRealtionsDao;

	/**
	 * The null cursor factory makes SQLite use its default cursors.
	 */
	public StockDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource source) {
		// ChatUser rows share the user_detail_info table of UserDetailResult.UserDetailInfo below.
		try {
			/**
			 * creates the tables in the database
			 * */
			TableUtils.createTable(source, FavoriteArticle.class);

			TableUtils.createTable(source, MessageBody.class);
			TableUtils.createTable(source, MessageBodyConverastion.class);

			TableUtils.createTable(source, Conversation.class);

			TableUtils.createTable(source, ConversationUser.class);

			TableUtils.createTable(source, MessageGroupItemInfo.class);

			TableUtils.createTable(source, UserDetailResult.UserDetailInfo.class);
			TableUtils.createTable(source, ConversationRelation.class);

		} catch (SQLException e) {
			// onCreate cannot throw the checked SQLException, so it is wrapped. A failing table
			// stops the tables after it from being created, and the error reaches the framework.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource source, int oldVer,
			int newVer) {
		// oldVer and newVer are ignored, so any upgrade takes the same path. The true flag makes
		// ORMLite ignore errors while dropping, for example when a table does not exist.
		try {
			/**
			 * Recreates the database when onUpgrade is called by the framework
			 */
			TableUtils.dropTable(source, FavoriteArticle.class, true);
			TableUtils.dropTable(source, MessageBody.class, true);
			TableUtils.dropTable(source, MessageBodyConverastion.class, true);

			TableUtils.dropTable(source, Conversation.class, true);

			TableUtils.dropTable(source, ConversationUser.class, true);

			TableUtils.dropTable(source, MessageGroupItemInfo.class, true);

			TableUtils.dropTable(source, UserDetailResult.UserDetailInfo.class, true);
			TableUtils.dropTable(source, ConversationRelation.class, true);

			// All drops finish before the tables are created again, so createTable never meets an
			// old table. Rows from before the upgrade are not carried over.
			onCreate(sqliteDatabase, source);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the Database Access Object (DAO) for our FavoriteArticle class. It
	 * will create it or just give the cached value.
	 * 
	 * @throws SQLException
	 */
	public Dao<FavoriteArticle, Integer> getCustInfoReqDao() throws SQLException {
		if (favoriteArticleDao == null) {
			favoriteArticleDao = getDao(FavoriteArticle.class);
		}
		return favoriteArticleDao;
	}

	/**
	 * Close the database connections.
	 */
	@Override
	public void close() {
		// The cached DAO fields are not cleared here, so the getters keep returning the DAOs that
		// were built before close.
		super.close();

	}

	/**
	 * Same lazy caching as getCustInfoReqDao: the first call may throw SQLException from getDao,
	 * and later calls only return the stored field.
	 */
	public Dao<Conversation, Integer> getUserMsgDao() throws SQLException {
		if (userMsgDao == null) {
			userMsgDao = getDao(Conversation.class);
		}
		return userMsgDao;
	}

	public Dao<ConversationUser, Integer> getMsgUserInfoDao() throws SQLException {
		if (msgUserDao == null) {
			msgUserDao = getDao(ConversationUser.class);
		}
		return msgUserDao;
	}

	public Dao<MessageGroupItemInfo, Integer> getMsgGroupInfoDao() throws SQLException {
		if (userGroupDao == null) {
			userGroupDao = getDao(MessageGroupItemInfo.class);
		}
		return userGroupDao;
	}

	public Dao<MessageBody, Integer> getMsgBodyDao() throws SQLException {
		if (msgBodyDao == null) {
			msgBodyDao = getDao(MessageBody.class);
		}
		return msgBodyDao;
	}

	public Dao<ChatUser, Integer> getUserDao() throws SQLException {
		if (userDao == null) {
			userDao = getDao(ChatUser.class);
		}
		return userDao;
	}

	/**
	 * This field has no explicit initializer, but as an object field it still starts as null, so
	 * the null check works the same way.
	 */
	public Dao<ConversationRelation, Integer> getConversationRealtionsDao() throws SQLException {
		if (conversationRealtionsDao == null) {
			conversationRealtionsDao = getDao(ConversationRelation.class);
		}
		return conversationRealtionsDao;
	}

	public Dao<MessageBodyConverastion, Integer> getMsgBodyDaoC() throws SQLException {
		if (msgBodyDaoC == null) {
			msgBodyDaoC = getDao(MessageBodyConverastion.class);
		}
		return msgBodyDaoC;
	}

}
