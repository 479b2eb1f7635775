package eu.bririvan.shopt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * This class handles creating the data for the expandable shopping list view
 * on top of a shopt database.  It implements ExpandableListAdapter.
 */
public class ShoppingListAdapter extends BaseExpandableListAdapter
{

  /** Context activity this is running on.  */
  private final BaseActivity context;

  /** Backing data for the view.  This lists the shops in order.  */
  private Shop[] shops;

  /** An unordered list of entries for each shop.  */
  private Map<Shop, List<ListEntry>> entries;

  /** Set of entries that have been selected (inside the current activity).  */
  private Set<ListEntry> selected;

  /** Number formatter for the entries' prices.  */
  private final NumberFormat priceFmt;

  /**
   * Construct it.  Data must still be set.
   * @param c The context activity this is running in.
   */
  public ShoppingListAdapter (final BaseActivity c)
  {
    context = c;
    shops = null;
    entries = null;
    // Uses the currency format of the default locale, e.g. 2.5 shows as "$2.50" in a US locale.
    priceFmt = NumberFormat.getCurrencyInstance ();
  }

  /**
   * Set the data that should be displayed.
   * @param ss The shops in order of display.
   * @param es The entries for each shop.
   * @param sel The entries that should be set as selected.
   */
  public void setData (final Shop[] ss, final ListEntry[] es,
                       final Set<ListEntry> sel)
  {
    // ss and es must not be null, since both are iterated.
    shops = ss;

    /* Distribute items into their shops.  Initialise all lists to be empty
       to know that there are no items when an unknown shop is encountered.  */

    entries = new TreeMap<Shop, List<ListEntry>> ();
    // The TreeMap orders by Shop.compareTo, so every shop here needs a known ID. Pre-filling gives
    // shops without entries an empty list, so their child count is 0.
    for (final Shop s : shops)
      entries.put (s, new ArrayList<ListEntry> ());
    for (final ListEntry e : es)
      {
        final Shop s = e.getShop ();
        // The shop of every entry must be among ss. Otherwise get returns null and add throws.
        assert entries.containsKey (s);
        entries.get (s).add (e);
      }

    /* Remember the set of selected elements.  */
    selected = new TreeSet<ListEntry> ();
    // Only entries still present in es keep their selection. Null sel gives an empty selection.
    if (sel != null)
      for (final ListEntry e : es)
        if (sel.contains (e))
          selected.add (e);
  }

  /** Return the set of selected entries.  */
  public Set<ListEntry> getSelected ()
  {
    // This is the live set that row clicks change, not a copy.
    return selected;
  }

  public int getGroupCount ()
  {
    // Before setData there are no groups.
    return (shops == null ? 0 : shops.length);
  }

  public Shop getGroup (final int ind)
  {
    return shops[ind];
  }

  public long getGroupId (final int ind)
  {
    // Group IDs are shop IDs and child IDs are entry IDs, which is what hasStableIds promises.
    return shops[ind].getID ();
  }

  public View getGroupView (final int ind, final boolean expanded, View v,
                            final ViewGroup parent)
  {
    if (v == null)
      {
        final LayoutInflater inflater = LayoutInflater.from (context);
        v = inflater.inflate (R.layout.list_group_row, null);
      }
    final TextView tv = (TextView) v.findViewById (R.id.listGroupName);
    tv.setText (shops[ind].getName ());
    return v;
  }

  public int getChildrenCount (final int gind)
  {
    return (shops == null || entries == null
              ? 0 : entries.get (shops[gind]).size ());
  }

  public ListEntry getChild (final int gind, final int ind)
  {
    return entries.get (shops[gind]).get (ind);
  }

  public long getChildId (final int gind, final int ind)
  {
    return getChild (gind, ind).getID ();
  }

  public View getChildView (final int gind, final int ind, final boolean last,
                            View v, final ViewGroup parent)
  {
    if (v == null)
      {
        final LayoutInflater inflater = LayoutInflater.from (context);
        v = inflater.inflate (R.layout.list_entry_row, null);
        v.setTag (null);
      }
    // A recycled view still carries the Row of its previous entry. It is detached so the old Row
    // no longer drives this view.
    if (v.getTag () != null)
      {
        final Row r = (Row) v.getTag ();
        r.unsetView ();
      }
    final Row r = new Row (getChild (gind, ind), v);
    v.setTag (r);
    return v;
  }

  public boolean hasStableIds ()
  {
    return true;
  }

  public boolean isChildSelectable (final int gind, final int ind)
  {
    // Rows handle clicks themselves by toggling their check box, not through list selection.
    return false;
  }

  /**
   * This little helper class handles the display logic of a single row in the
   * list.
   */
  private class Row implements View.OnClickListener, View.OnLongClickListener
  {

    /** The entry to display as holder.  */
    private final ListEntry entry;

    /** The view being handled.  */
    private View view;

    /** The associated check box.  */
    private CheckBox check;

    /**
     * Construct a row.
     * @param e The entry displayed by this row.
     * @param v The view to display it in.
     */
    public Row (final ListEntry e, final View v)
    {
      entry = e;
      view = v;

      check = (CheckBox) view.findViewById (R.id.listEntryCheck);
      // The check state comes from the selected set, not from whatever a recycled view last
      // showed.
      check.setChecked (selected.contains (entry));
      view.setOnClickListener (this);
      view.setOnLongClickListener (this);

      TextView tv = (TextView) view.findViewById (R.id.listEntryName);
      tv.setText (entry.getItem ().getName ());

      tv = (TextView) view.findViewById (R.id.listEntryTag);
      String tag = entry.getTag ();
      // Set explicitly to clear text left by a recycled view.
      if (tag == null)
        tv.setText ("");
      else
        tv.setText (tag);

      tv = (TextView) view.findViewById (R.id.listEntryPrice);
      Double price = entry.getPrice ();
      // An unknown price is shown as "?".
      if (price == null)
        tv.setText ("?");
      else
        tv.setText (priceFmt.format (price));
    }

    /**
     * Reset view-dependent things.  Needed for when a row is re-used.
     */
    public void unsetView ()
    {
      if (view != null)
        view.setOnClickListener (null);
      view = null;
      check = null;
    }

    public void onClick (final View v)
    {
      assert v == view;

      // The set mirrors the check box, so the selection survives view recycling and setData.
      check.toggle ();
      if (check.isChecked ())
        selected.add (entry);
      else
        selected.remove (entry);
    }

    public boolean onLongClick (final View v)
    {
      assert v == view;
      context.showItemDetails (entry.getItem ());
      // Returning true consumes the long click, so no click toggle follows it.
      return true;
    }

  }

}
