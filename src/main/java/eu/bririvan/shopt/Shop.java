package eu.bririvan.shopt;

/**
 * Represent a shop with a name.  These objects are immutable.
 */
public class Shop implements Comparable<Shop>
{

  /** The ID of the Shop.  Set to -1 if not available.  */
  private final long id;

  /** If it is known, this holds the name of the shop.  */
  private final String name;

  /**
   * Construct a new Shop with given ID and name.
   * @param key ID of the shop.
   * @param nm Name of the shop.
   */
  public Shop (final long key, final String nm)
  {
    // Two Shops with the same ID are equal and sort together, whatever their names. The ID alone
    // decides.
    id = key;
    name = nm;
  }

  /**
   * Construct a new Shop with given name at ID -1 (not known).
   * @param nm Name of the Shop.
   */
  public Shop (final String nm)
  {
    this (-1, nm);
  }

  /**
   * Construct a new Shop by taking only the ID.
   * @param key ID of the shop.
   */
  public Shop (final long key)
  {
    this (key, null);
  }

  /**
   * Return the name.
   * @return The shop's name.
   */
  public String getName ()
  {
    // The name is null for a Shop built from only an ID.
    assert name != null;
    return name;
  }

  /**
   * Return the ID.
   * @return The shop's ID.
   */
  public long getID ()
  {
    // This trips for a Shop built from only a name. With assertions off, -1 is returned unchanged.
    assert id != -1;
    return id;
  }

  @Override
  public String toString ()
  {
    return getName ();
  }

  @Override
  public boolean equals (Object o)
  {
    boolean res;

    if (o instanceof Shop)
      {
        /* The comparison works of course also if names are off by case.  */
        final Shop s = (Shop) o;
        assert id != -1 && s.id != -1;
        res = (id == s.id);
      }
    else
      res = false;

    return res;
  }

  public int compareTo (final Shop o)
  {
    assert id != -1 && o.id != -1;
    // Shops sort by ascending ID, consistent with equals. A TreeMap keyed by Shop relies on this.
    if (id < o.id)
      return -1;
    if (id > o.id)
      return +1;
    return 0;
  }

}
