/*
 * Maps the favorite_article table through ORMLite annotations, and the row carries only its
 * database key.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of the favorite-article table that StockDatabaseHelper creates and hands out a DAO for;
 * nothing in the app reads or writes its rows yet, so it holds only its id.
 */
@DatabaseTable(tableName = "favorite_article")
public class FavoriteArticle {

    /**
     * ORMLite assigns the key when the row is created, so it stays 0 until then.
     */
    @DatabaseField(generatedId = true)
    private int id;
}
