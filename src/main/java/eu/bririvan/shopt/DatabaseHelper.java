package eu.bririvan.shopt;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Internal helper class for managing the database itself.
 *
 * Within this class, table and column names are enclosed within backticks.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{

  /** Name of the database file.  */
  private static final String DB_NAME = "shopt.db";

  /** The current version number.  */
  private static final int DB_VERSION = 1;

  /** Construct it.  */
  public DatabaseHelper (final Context c)
  {
    // The null cursor factory uses the default. Raising DB_VERSION makes onUpgrade run on existing
    // files.
    super (c, DB_NAME, null, DB_VERSION);
  }

  /** Create all tables (on initial creation).  */
  @Override
  public void onCreate (final SQLiteDatabase db)
  {
    Log.i (Shopt.TAG, "Creating database.");

    db.execSQL ("CREATE TABLE `shops` ("
                + "`_id`  INTEGER PRIMARY KEY,"
                + "  `name` TEXT NOT NULL"
                + ")");

    db.execSQL ("CREATE TABLE `items` ("
                + "`_id`  INTEGER PRIMARY KEY,"
                + "  `name` TEXT NOT NULL"
                + ")");

    // The composite key allows at most one price per item and shop. A NULL price means the shop
    // carries the item at an unknown price.
    db.execSQL ("CREATE TABLE `prices` ("
                + "`item`   INTEGER NOT NULL,"
                + "  `shop`   INTEGER NOT NULL,"
                + "  `price`  REAL NULL,"
                + "  PRIMARY KEY (`item`, `shop`)"
                + ")");

    // Nothing makes shop and item unique here, so the same item can be listed twice, for example
    // with different tags.
    db.execSQL ("CREATE TABLE `list` ("
                + "`_id`  INTEGER PRIMARY KEY,"
                + "  `shop` INTEGER NOT NULL,"
                + "  `item` INTEGER NOT NULL,"
                + "  `tag`  TEXT NULL"
                + ")");

    // There are no foreign keys, so DataAccess deletes dependent rows by hand. The inner join on
    // prices drops list rows that have no price mapping.
    db.execSQL ("CREATE VIEW `extended_list` AS"
                + " SELECT l.*, s.`name` AS `shop_name`,"
                + "        i.`name` AS `item_name`, p.`price`"
                + "   FROM `list` l"
                + "     INNER JOIN `shops` s ON s.`_id` = l.`shop`"
                + "     INNER JOIN `items` i ON i.`_id` = l.`item`"
                + "     INNER JOIN `prices` p"
                + "       ON p.`item` = l.`item` AND p.`shop` = l.`shop`");
  }

  /** Upgrade the database.  Not used yet.  */
  @Override
  public void onUpgrade (final SQLiteDatabase db,
                         final int oldVersion, final int newVersion)
  {
    // Only reached when DB_VERSION exceeds the version stored in the file.
    assert (false);
  }

}
