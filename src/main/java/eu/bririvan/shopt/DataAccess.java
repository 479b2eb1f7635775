package eu.bririvan.shopt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Implement abstract accessor interface for the data.  This class is
 * responsible for managing all the database connection details, including
 * opening/closing.  It uses DatabaseHelper internally.
 */
public class DataAccess
{

  /** The database helper for managing the database itself.  */
  private DatabaseHelper helper;

  /**
   * The SQLite database, which is non-null only if the connection is currently
   * opened.
   */
  SQLiteDatabase db;

  /**
   * Create it.  This does not open the database connection, however.  We want
   * to control this manually.
   */
  public DataAccess (final Context c)
  {
    helper = new DatabaseHelper (c);
    db = null;
  }

  /**
   * Open the database connection.
   * @throws SQLException If the opening fails.
   */
  public void open () throws SQLException
  {
    // open must not be called again without a close in between.
    assert (db == null);

    // On first use this lets DatabaseHelper.onCreate build the schema.
    db = helper.getWritableDatabase ();
    Log.i (Shopt.TAG, "Database connection opened.");
  }

  /**
   * Close the database connection.
   */
  public void close ()
  {
    Log.i (Shopt.TAG, "Closing database.");

    // db is cleared so that a later open passes its assert.
    helper.close ();
    db = null;
  }

  /**
   * Get a list of all the registered shops.
   */
  public Shop[] getShops ()
  {
    final String[] columns = {"_id", "name"};

    final Cursor c = db.query ("shops", columns, null, null, null,
                               null, "`name` ASC");
    // The array is sized from the cursor count, and the loop fills exactly that many slots, as the
    // assert below checks.
    final Shop[] res = new Shop[c.getCount ()];

    int i = 0;
    // On an empty result isAfterLast is already true, so an empty array is returned.
    c.moveToFirst ();
    while (!c.isAfterLast ())
      {
        res[i++] = new Shop (c.getLong (0), c.getString (1));
        c.moveToNext ();
      }

    c.close ();

    assert (i == res.length);
    Log.d (Shopt.TAG,
           String.format ("Queried for shops, got %d entries.", res.length));

    return res;
  }

  /**
   * Delete the given shop.
   */
  public void deleteShop (final Shop s)
  {
    final String[] idValue = {Long.toString (s.getID ())};
    int cnt = db.delete ("shops", "`_id` = ?", idValue);

    // Zero rows means the shop was already gone. This is only logged, and the dependent price and
    // list rows are still removed.
    if (cnt == 1)
      Log.d (Shopt.TAG,
             String.format ("Deleted shop '%s' with ID %d.",
                            s.getName (), s.getID ()));
    else
      Log.w (Shopt.TAG,
             String.format ("Delete shop '%s' with ID %d, deleted %d rows",
                            s.getName (), s.getID (), cnt));

    /* Also delete all price mappings or list entries for this shop.  */
    cnt = db.delete ("prices", "`shop` = ?", idValue);
    Log.d (Shopt.TAG, String.format ("Deleted %d orphaned price entries.",
                                   cnt));
    cnt = db.delete ("list", "`shop` = ?", idValue);
    Log.d (Shopt.TAG, String.format ("Deleted %d orphaned list entries.",
                                   cnt));
  }

  /**
   * Insert a new shop.
   */
  public void insertShop (final Shop s)
  {
    final ContentValues vals = new ContentValues (1);
    vals.put ("name", s.getName ());

    // insert returns -1 on failure. The new ID is not read back, so callers reload the shop list
    // to see the new shop.
    if (db.insert ("shops", null, vals) == -1)
      Log.e (Shopt.TAG,
             String.format ("Inserting shop '%s' failed.", s.getName ()));
  }

  /**
   * Get a list of all the items.
   */
  public Item[] getItems ()
  {
    final String[] columns = {"_id", "name"};

    final Cursor c = db.query ("items", columns, null, null, null,
                               null, "`name` ASC");
    final Item[] res = new Item[c.getCount ()];

    int i = 0;
    c.moveToFirst ();
    while (!c.isAfterLast ())
      {
        res[i++] = new Item (c.getLong (0), c.getString (1));
        c.moveToNext ();
      }

    c.close ();

    assert (i == res.length);
    Log.d (Shopt.TAG,
           String.format ("Queried for items, got %d entries.", res.length));

    return res;
  }

  /**
   * Attempt to lookup an item from its name.
   */
  public Item getItemByName (final String name)
  {
    Item res = null;

    final String[] columns = {"_id", "name"};
    final String[] values = {name};

    final Cursor c = db.query ("items", columns, "`name` = ?",
                               values, null, null, null);

    final int cnt = c.getCount ();
    // Zero matches and several matches both yield null, so duplicate names make the lookup fail
    // rather than pick one.
    if (cnt != 1)
      {
        Log.w (Shopt.TAG,
               String.format ("Found %d items matching name '%s'.", cnt, name));
        c.close ();
      }
    else
      {
        c.moveToFirst ();
        res = new Item (c.getLong (0), c.getString (1));
        c.close ();
      }

    return res;
  }

  /**
   * Delete the given item.
   */
  public void deleteItem (final Item itm)
  {
    final String[] idValue = {Long.toString (itm.getID ())};
    int cnt = db.delete ("items", "`_id` = ?", idValue);

    if (cnt == 1)
      Log.d (Shopt.TAG,
             String.format ("Deleted item '%s' with ID %d.",
                            itm.getName (), itm.getID ()));
    else
      Log.w (Shopt.TAG,
             String.format ("Delete item '%s' with ID %d, deleted %d rows",
                            itm.getName (), itm.getID (), cnt));

    /* Also delete all price mappings or list entries for this item.  */
    cnt = db.delete ("prices", "`item` = ?", idValue);
    Log.d (Shopt.TAG, String.format ("Deleted %d orphaned price entries.",
                                   cnt));
    cnt = db.delete ("list", "`item` = ?", idValue);
    Log.d (Shopt.TAG, String.format ("Deleted %d orphaned list entries.",
                                   cnt));
  }

  /**
   * Insert a new item.  Returns an item object with the ID associated.
   */
  public Item insertItem (final Item itm)
  {
    Item item = null;

    final ContentValues vals = new ContentValues (1);
    vals.put ("name", itm.getName ());

    // Only the returned object carries the ID. The passed item may have -1 and must not be asked
    // for its ID.
    final long id = db.insert ("items", null, vals);
    if (id == -1)
      Log.e (Shopt.TAG,
             String.format ("Inserting item '%s' failed.", itm.getName ()));
    else
      item = new Item (id, itm.getName ());

    return item;
  }

  /**
   * Get the list of shops (including associated prices) for the given item.
   */
  public Map<Shop, Double> getItemShops (final Item itm)
  {
    final String[] columns = {"shop", "price"};
    final String[] idValue = {Long.toString (itm.getID ())};

    final Cursor c = db.query ("prices", columns,
                               "`item` = ?", idValue, null, null, "`shop` ASC");
    // Keys are Shop objects built from the ID alone, without a name. Rows arrive ordered by shop
    // ID.
    final Map<Shop, Double> res = new TreeMap<> ();

    c.moveToFirst ();
    while (!c.isAfterLast ())
      {
        final Shop key = new Shop (c.getLong (0));
        // The (item, shop) primary key should rule this out. If it happens, the later row
        // overwrites the earlier price.
        if (res.containsKey (key))
          Log.w (Shopt.TAG,
                 String.format ("Multiple entries for shop %d and item %s!",
                                key.getID (), itm.getName ()));

        // A NULL price stays null in the map, meaning the shop has the item at an unknown price.
        if (c.isNull (1))
          res.put (key, null);
        else
          res.put (key, c.getDouble (1));
        c.moveToNext ();
      }

    c.close ();
    Log.d (Shopt.TAG,
           String.format ("Queried for shops having item %s, got %d entries.",
                          itm.getName (), res.size ()));

    return res;
  }

  /**
   * Update the mapping of shops plus prices for an item.  Note that the
   * item already has to be in the database.
   */
  public void setItemShops (final Item itm, final Map<Shop, Double> pm)
  {
    final String idString = Long.toString (itm.getID ());
    final String[] idValue = {idString};

    // All mappings are replaced: delete everything, then insert each entry, so shops absent from
    // pm lose the item. The list cleanup below must run after the inserts, because its subquery
    // reads the new prices.
    int cnt = db.delete ("prices", "`item` = ?", idValue);
    Log.d (Shopt.TAG,
           String.format ("Deleted %d old price mappings for '%s', adding %d.",
                          cnt, itm.getName (), pm.size ()));

    // One ContentValues is reused for every row. item stays fixed, while shop and price are
    // overwritten each pass, and a null price is put explicitly so no earlier value lingers.
    final ContentValues vals = new ContentValues (3);
    vals.put ("item", itm.getID ());
    for (final Map.Entry<Shop, Double> e : pm.entrySet ())
      {
        final Shop s = e.getKey ();
        final Double p = e.getValue ();

        vals.put ("shop", s.getID ());
        if (p == null)
          {
            vals.putNull ("price");
          }
        else
          vals.put ("price", p);

        if (db.insert ("prices", null, vals) == -1)
          Log.e (Shopt.TAG,
                 String.format ("Inserting price entry failed.", itm.getName ()));
      }

    /* Remove list entries for shops that no longer have the item.  */
    cnt = db.delete ("list",
                     "`item` = ? AND `shop` NOT IN"
                     + " (SELECT `shop` FROM `prices`"
                     + "  WHERE `item` = ?)",
                     new String[] {idString, idString});
    Log.d (Shopt.TAG,
           String.format ("Deleted %d now-invalid entries from the list.", cnt));
  }

  /**
   * Get all the list entries.
   */
  public ListEntry[] getListEntries ()
  {
    final String[] columns = {"_id", "shop", "item", "tag",
                              "shop_name", "item_name", "price"};

    // The view inner-joins prices, so a list entry whose shop no longer maps the item is not
    // returned.
    final Cursor c = db.query ("extended_list", columns,
                               null, null, null, null, "`_id` ASC");
    final ListEntry[] res = new ListEntry[c.getCount ()];

    int i = 0;
    c.moveToFirst ();
    while (!c.isAfterLast ())
      {
        final Shop s = new Shop (c.getLong (1), c.getString (4));
        final Item itm = new Item (c.getLong (2), c.getString (5));

        String tag = null;
        // Tag and price are nullable columns and are checked explicitly, so NULL becomes null
        // rather than a default value.
        if (!c.isNull (3))
          tag = c.getString (3);

        Double price = null;
        if (!c.isNull (6))
          price = c.getDouble (6);

        res[i++] = new ListEntry (c.getLong (0), itm, s, tag, price);
        c.moveToNext ();
      }

    c.close ();

    assert (i == res.length);
    Log.d (Shopt.TAG,
           String.format ("Queried for list, got %d entries.", res.length));

    return res;
  }

  /**
   * Delete a list entry.
   */
  public void deleteListEntry (final ListEntry e)
  {
    final String[] idValue = {Long.toString (e.getID ())};
    final int cnt = db.delete ("list", "`_id` = ?", idValue);

    if (cnt == 1)
      Log.d (Shopt.TAG,
             String.format ("Deleted list entry ID %d.", e.getID ()));
    else
      Log.w (Shopt.TAG,
             String.format ("Delete list entry ID %d, deleted %d rows",
                            e.getID (), cnt));
  }

  /**
   * Insert a new list entry.
   */
  public void insertListEntry (final ListEntry e)
  {
    final ContentValues vals = new ContentValues (3);

    // The entry's own ID is not stored; SQLite assigns _id.
    vals.put ("shop", e.getShop ().getID ());
    vals.put ("item", e.getItem ().getID ());

    String tag = e.getTag ();
    if (tag == null)
      vals.putNull ("tag");
    else
      vals.put ("tag", tag);

    if (db.insert ("list", null, vals) == -1)
      Log.e (Shopt.TAG, "Inserting new list entry failed.");
  }

}
