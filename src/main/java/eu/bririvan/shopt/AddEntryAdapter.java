package eu.bririvan.shopt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Adapter listing only the shops that carry the item, each with a checkbox and its known price.
 * The checked shops are kept in the selected set.
 */
public class AddEntryAdapter extends BaseAdapter
{

  /** Context to create views in.  */
  private final Context context;

  /** Map of all the prices in this context.  */
  private Map<Shop, Double> prices;

  /** The list of shops displayed.  */
  private List<Shop> shops;

  /** The set of shops selected to be added.  */
  private Set<Shop> selected;

  /** Used for formatting prices.  */
  private final NumberFormat priceFmt;

  /** Construct it.  */
  public AddEntryAdapter (final Context c)
  {
    context = c;
    // Left null until setData runs, so getCount reports zero rows before any data arrives.
    shops = null;

    priceFmt = NumberFormat.getCurrencyInstance ();
  }

  /**
   * Set the data for this adapter.  This also initalises the selected set.
   * We select the previous selection if available, or otherwise the shop
   * with the item if there is only one, or else the shop with the lowest
   * known price (if any).
   */
  public void setData (final Shop[] ss, final Map<Shop, Double> p,
                       final Set<Shop> sel)
  {
    prices = p;

    Shop bestPriceAt = null;
    double bestPrice = 0;
    shops = new ArrayList<Shop> ();
    // Only shops present as keys of the price map become rows. A shop mapped to null still becomes
    // a row but cannot win the best price.
    for (final Shop s : ss)
      if (prices.containsKey (s))
        {
          shops.add (s);

          final Double curPrice = prices.get (s);
          // The strict comparison keeps the first shop seen on a tie. For example, prices 2.5 and
          // 2.5 select the earlier shop in the array order.
          if (curPrice != null && (bestPriceAt == null || bestPrice > curPrice))
            {
              bestPriceAt = s;
              bestPrice = curPrice;
            }
        }

    selected = new TreeSet<Shop> ();
    // A previous selection wins even when it is empty. Only those of its shops that are still
    // listed are kept.
    if (sel != null)
      {
        for (final Shop s : shops)
          if (sel.contains (s))
            selected.add (s);
      }
    else if (shops.size () == 1)
      selected.add (shops.get (0));
    else if (bestPriceAt != null)
      selected.add (bestPriceAt);
  }

  /** Get the set of shops that are selected.  */
  public Set<Shop> getSelected ()
  {
    // Returns the live set that row clicks change.
    return selected;
  }

  @Override
  public int getCount ()
  {
    return shops == null ? 0 : shops.size ();
  }

  @Override
  public Shop getItem (final int ind)
  {
    return shops.get (ind);
  }

  @Override
  public long getItemId (final int ind)
  {
    return shops.get (ind).getID ();
  }

  @Override
  public View getView (final int ind, final View v, final ViewGroup parent)
  {
    View res = v;

    if (res == null)
      {
        res = LayoutInflater.from (context).inflate (R.layout.add_entry_row,
                                                     null);
        res.setTag (null);
      }

    // A recycled view still carries the old row's listener. Detaching it first stops clicks from
    // toggling the old shop.
    if (res.getTag () != null)
      {
        final Row r = (Row) res.getTag ();
        r.unsetView ();
      }

    final Row r = new Row (shops.get (ind), res);
    res.setTag (r);

    return res;
  }

  /**
   * Implement a "row" in this adapter.  Listen on the checkbox and update
   * the selection according to the checked state.
   */
  private class Row implements View.OnClickListener
  {

    /** The shop for this row.  */
    private final Shop shop;

    /** Checkbox that selects the shop.  */
    private CheckBox check;

    /** Construct it.  */
    public Row (final Shop s, final View v)
    {
      shop = s;
      check = (CheckBox) v.findViewById (R.id.addFromShop);

      check.setText (shop.getName ());
      check.setOnClickListener (this);

      // Holds because rows are built only from shops that passed the containsKey filter in
      // setData.
      assert (prices.containsKey (shop));
      final Double p = prices.get (shop);

      final TextView priceView = (TextView) v.findViewById (R.id.itemPrice);
      if (p == null)
        priceView.setText ("?");
      else
        priceView.setText (priceFmt.format (p));

      // An OnClickListener fires only on user clicks, so restoring the checked state here leaves
      // the selection unchanged.
      check.setChecked (selected.contains (shop));
    }

    /** Clear the internal view correctly.  Called when it is recycled.  */
    public void unsetView ()
    {
      if (check != null)
        check.setOnClickListener (null);
      check = null;
    }

    /** Handle click on the checkbox.  */
    @Override
    public void onClick (final View v)
    {
      assert (v == check);

      if (check.isChecked ())
        selected.add (shop);
      else
        selected.remove (shop);
    }

  }

}
