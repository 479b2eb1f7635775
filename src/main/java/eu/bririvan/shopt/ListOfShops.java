package eu.bririvan.shopt;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

/**
 * Activity listing the available shops.
 */
public class ListOfShops extends BaseActivity
{

  /** ListView containing the shops.  */
  private ListView view;
  /** Data adapter for it.  */
  private ArrayAdapter<Shop> data;

  /** Input for creating new shop.  */
  private EditText shopNameInput;

  @Override
  public void onCreate (final Bundle savedInstanceState)
  {
    super.onCreate (savedInstanceState);

    setContentView (R.layout.shops);

    /* Set up the list view.  */
    view = (ListView) findViewById (R.id.shopList);
    data = new ArrayAdapter<Shop> (this,
                                   android.R.layout.simple_list_item_multiple_choice);
    view.setAdapter (data);

    shopNameInput = (EditText) findViewById (R.id.shopName);
  }

  @Override
  protected void onResume ()
  {
    super.onResume ();
    // Reloads on every resume, so the list reflects the current database.
    updateList ();
  }

  /** Update the ListView for the current state in the database.  */
  private void updateList ()
  {
    final Shop[] shops = db.getShops ();

    data.clear ();
    for (final Shop s : shops)
      data.add (s);
    data.notifyDataSetChanged ();
  }

  /** Handle click on the add button.  */
  public void onAddClick (final View v)
  {
    final String name = shopNameInput.getText ().toString ();
    if (!name.isEmpty ())
      {
        final Shop s = new Shop (name);
        // insertShop does not return the new ID, so the list is reloaded from the database to show
        // the new shop.
        db.insertShop (s);

        updateList ();
        shopNameInput.setText ("");
      }
  }

  /** Create the menu.  */
  @Override
  public boolean onCreateOptionsMenu (final Menu menu)
  {
    getMenuInflater ().inflate (R.menu.shops, menu);
    return true;
  }

  /** Handle click on menu items.  */
  @Override
  public boolean onOptionsItemSelected (final MenuItem itm)
  {
    boolean res = true;

    switch (itm.getItemId ())
      {
        case R.id.shopListDelete:
          {
            // Ticked positions are adapter indices, still valid because the adapter is not
            // reloaded until after the loop.
            final SparseBooleanArray selected = view.getCheckedItemPositions ();

            // Deleting a shop also removes its prices and its list entries.
            for (int i = 0; i < data.getCount (); ++i)
              if (selected.get (i))
                db.deleteShop (data.getItem (i));

            // Ticks are cleared before reloading, since the positions would afterwards refer to
            // different shops.
            view.clearChoices ();
            updateList ();
          }
          break;

        default:
          res = super.onOptionsItemSelected (itm);
          break;
      }

    return res;
  }

}
