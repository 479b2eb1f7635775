package eu.bririvan.shopt;

/**
 * Represent one entry of the list in the database.  I.e., one item
 * to buy from one shop, possibly with a tag.
 */
public class ListEntry implements Comparable<ListEntry>
{

  /** The entry ID, or -1 if unspecified.  */
  private final long id;

  /** The shopping item.  */
  private final Item item;
  /** The shop to buy from.  */
  private final Shop shop;

  /** Extra tag (e.g. size), or null if not set.  */
  private final String tag;

  /** The price (or null if unknown or the entry does not specify one).  */
  private final Double price;

  /**
   * Construct it.
   */
  public ListEntry (final long key, final Item itm, final Shop s,
                    final String t, final Double p)
  {
    id = key;
    item = itm;
    shop = s;
    tag = t;
    price = p;
  }

  /**
   * Construct with ID unspecified and no price set.
   */
  public ListEntry (final Item itm, final Shop s, final String t)
  {
    // Used for new entries before insertion. getID, equals and compareTo are not valid on them
    // until they are reloaded with an ID.
    this (-1, itm, s, t, null);
  }

  /** Get the ID.  */
  public long getID ()
  {
    assert (id != -1);
    return id;
  }

  /** Get the item.  */
  public Item getItem ()
  {
    return item;
  }

  /** Get the shop.  */
  public Shop getShop ()
  {
    return shop;
  }

  /** Get the tag.  */
  public String getTag ()
  {
    return tag;
  }

  /** Get the price.  */
  public Double getPrice ()
  {
    return price;
  }

  /** Compare equality by ID.  */
  @Override
  public boolean equals (final Object o)
  {
    // Equality uses only the ID, so two entries with the same ID are equal whatever their item,
    // shop or tag.
    if (o instanceof ListEntry)
      {
        final ListEntry e = (ListEntry) o;
        assert (id != -1 && e.id != -1);
        return (id == e.id);
      }

    return false;
  }

  /** Compare by ID to provide an ordering.  */
  @Override
  public int compareTo (final ListEntry o)
  {
    // Compares explicitly instead of subtracting, since the long difference would not fit the int
    // result.
    assert (id != -1 && o.id != -1);
    return id < o.id ? -1 : (id > o.id ? 1 : 0);
  }

}
