package eu.bririvan.shopt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.Map;

/**
 * Adapter for listing shops (and the prices for them) that can be used on a
 * ListView.  It is used for displaying/editing the prices for an item.
 *
 * Use this adapter by filling in the read data and then calling "getData" to
 * get the current prices.
 */
public class ItemDetailsAdapter extends BaseAdapter
{

  /** Context to create views in.  */
  private final Context context;

  /** All the shops we have.  */
  private Shop[] shops;

  /** Map of prices for the current item.  */
  private Map<Shop, Double> prices;

  /** Construct it.  */
  public ItemDetailsAdapter (final Context c)
  {
    context = c;

    shops = null;
  }

  /**
   * Set the data for this adapter.  Afterwards, the prices map can be
   * accessed via the getData method.
   */
  public void setData (final Shop[] s, final Map<Shop, Double> p)
  {
    shops = s;

    // The map is kept as given, and rows edit it in place. getData therefore returns the caller's
    // map with the edits applied.
    prices = p;
  }

  /**
   * Get the current prices map.  Not valid before filling the data.
   */
  public Map<Shop, Double> getData ()
  {
    return prices;
  }

  @Override
  public int getCount ()
  {
    return shops == null ? 0 : shops.length;
  }

  @Override
  public Shop getItem (final int ind)
  {
    return shops[ind];
  }

  @Override
  public long getItemId (final int ind)
  {
    return shops[ind].getID ();
  }

  @Override
  public View getView (final int ind, final View v, final ViewGroup parent)
  {
    View res = v;

    if (res == null)
      {
        res = LayoutInflater.from (context).inflate (R.layout.item_details_row,
                                                     null);
        res.setTag (null);
      }

    // Detach the listeners of the row that used this view before. Otherwise a focus loss on the
    // old row would write into another shop's price.
    if (res.getTag () != null)
      {
        final Row r = (Row) res.getTag ();
        r.unsetView ();
      }

    final Row r = new Row (shops[ind], res);
    res.setTag (r);

    return res;
  }

  /**
   * Implement a "row" in this adapter.  Listen on the checkbox and update
   * the view according to the checked state.
   */
  private class Row implements View.OnClickListener, View.OnFocusChangeListener
  {

    /** The shop for this row.  */
    private final Shop shop;

    /** Checkbox that enables the shop (permitting to enter a price).  */
    private CheckBox check;

    /** Entry for the price of the shop.  */
    private EditText entry;

    /** Construct it.  */
    public Row (final Shop s, final View v)
    {
      shop = s;
      check = (CheckBox) v.findViewById (R.id.shopHasItem);
      entry = (EditText) v.findViewById (R.id.itemPrice);

      check.setText (shop.getName ());
      check.setOnClickListener (this);
      // Setting the checked state and text below fires neither listener, so filling the row leaves
      // the map unchanged.
      entry.setOnFocusChangeListener (this);

      if (prices.containsKey (shop))
        {
          check.setChecked (true);

          final Double p = prices.get (shop);
          if (p != null)
            entry.setText (p.toString ());
          else
            entry.setText ("");
        }
      else
        {
          check.setChecked (false);
          entry.setText ("");
        }

      updateUI ();
    }

    /** Clear the internal view correctly.  Called when it is recycled.  */
    public void unsetView ()
    {
      if (check != null)
        check.setOnClickListener (null);
      if (entry != null)
        entry.setOnFocusChangeListener (null);

      check = null;
      entry = null;
    }

    /** Handle click on the checkbox.  */
    @Override
    public void onClick (final View v)
    {
      assert (v == check);
      updatePriceMap ();
      updateUI ();
    }

    /** Handle changes in the focus state.  */
    @Override
    public void onFocusChange (final View v, final boolean focus)
    {
      assert (v == entry);
      // A typed price reaches the map only when the entry loses focus, not on each keystroke.
      if (!focus)
        updatePriceMap ();
    }

    /** Update the UI elements.  */
    private void updateUI ()
    {
      // An unchecked shop cannot take a price. Its text stays in the entry but is not in the map.
      entry.setEnabled (check.isChecked ());
    }

    /**
     * Update the price map for this row based on current status.  This
     * is supposed to be called whenever the row changes (checkbox state
     * or price).
     */
    private void updatePriceMap ()
    {
      // Unchecking removes the shop. Checked with empty or unreadable text maps to null, meaning
      // the item is carried at an unknown price.
      if (!check.isChecked ())
        prices.remove (shop);
      else
        {
          final String priceStr = entry.getText ().toString ();

          if (priceStr.isEmpty ())
            prices.put (shop, null);
          else
            try
              {
                prices.put (shop, Double.parseDouble (priceStr));
              }
            catch (final NumberFormatException exc)
              {
                prices.put (shop, null);
              }
        }
    }

  }

}
