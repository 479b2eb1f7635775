package eu.bririvan.shopt;

import java.io.Serializable;

/**
 * Represent one item entry in the database.
 */
public class Item implements Serializable
{

  /** Version for serialization.  */
  private static final long serialVersionUID = 0;

  /** The entry ID, or -1 if unspecified.  */
  private final long id;
  /** Item's name.  */
  private final String name;

  /** Construct it.  */
  public Item (final long key, final String nm)
  {
    id = key;
    name = nm;
  }

  /** Construct with unspecified ID.  */
  public Item (final String nm)
  {
    this (-1, nm);
  }

  /** Return the name.  */
  public String getName ()
  {
    return name;
  }

  /** Get the ID.  */
  public long getID ()
  {
    // Items made with the name-only constructor hold -1. This check runs only when assertions are
    // enabled.
    assert (id != -1);
    return id;
  }

  /** Return a string for display as list entry.  */
  @Override
  public String toString ()
  {
    // ArrayAdapter displays items via toString, so this is the text shown in lists.
    return getName ();
  }

}
