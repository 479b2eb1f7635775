/*
 * Shows every shop with a tick and a price field for one item. The rows are loaded from the
 * database on resume and written back whole on pause. The adapter owns the shop-to-price map.
 * onPause first clears the focus so that the field being edited commits its text into that map,
 * then setItemShops replaces the item's stored shops.
 */
package eu.bririvan.shopt;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Activity for editing which shops carry an item, and at what price.
 */
public class ItemDetails extends BaseActivity
{

  /** The item shown.  */
  private Item item;

  /** Data adapter for the shops and prices.  */
  private ItemDetailsAdapter data;

  @Override
  public void onCreate (final Bundle savedInstanceState)
  {
    super.onCreate (savedInstanceState);
    setContentView (R.layout.item_details);

    item = (Item) getIntent ().getSerializableExtra (Shopt.MESSAGE_ITEM);
    final TextView name = (TextView) findViewById (R.id.itemName);
    name.setText (item.getName ());

    data = new ItemDetailsAdapter (this);
    final ListView list = (ListView) findViewById (R.id.itemDetailsList);
    list.setAdapter (data);
  }

  @Override
  protected void onResume ()
  {
    super.onResume ();
    data.setData (db.getShops (), db.getItemShops (item));
    data.notifyDataSetChanged ();
  }

  @Override
  protected void onPause ()
  {
    /* A price reaches the map when its field loses the focus.  */
    final View focus = getWindow ().getDecorView ().findFocus ();
    if (focus != null)
      focus.clearFocus ();

    // Must come before super.onPause, which closes the database.
    db.setItemShops (item, data.getData ());
    super.onPause ();
  }

}
