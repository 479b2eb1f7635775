package eu.bririvan.shopt;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

/**
 * Activity listing the available items.
 */
public class ListOfItems extends BaseActivity
                implements AdapterView.OnItemLongClickListener
{

  /** ListView containing the items.  */
  private ListView view;
  /** Data adapter for it.  */
  private ArrayAdapter<Item> data;

  /** Input for creating new item.  */
  private EditText itemNameInput;

  /** The filter adapter for updating input suggestions of the entry.  */
  private FilterUpdater filter;

  @Override
  public void onCreate (final Bundle savedInstanceState)
  {
    super.onCreate (savedInstanceState);

    setContentView (R.layout.items);

    /* Set up the list view.  */
    view = (ListView) findViewById (R.id.itemList);
    view.setOnItemLongClickListener (this);

    // Multiple-choice rows let the user tick items for the delete action, while a long click opens
    // the details.
    data = new ArrayAdapter<Item> (this,
                                   android.R.layout.simple_list_item_multiple_choice);
    view.setAdapter (data);

    itemNameInput = (EditText) findViewById (R.id.itemName);
    // Disconnected again in onDestroy.
    filter = new FilterUpdater (itemNameInput, data);
  }

  @Override
  public void onDestroy ()
  {
    filter.disconnect ();
    super.onDestroy ();
  }

  @Override
  protected void onResume ()
  {
    super.onResume ();
    // Reloads on every resume, so changes made in the details screen show up.
    updateList ();
  }

  /** Update the ListView for the current state in the database.  */
  private void updateList ()
  {
    final Item[] items = db.getItems ();

    data.clear ();
    for (final Item itm : items)
      data.add (itm);
    data.notifyDataSetChanged ();
    // Refreshed only after the adapter holds the new items.
    filter.update ();
  }

  /** Handle click on the add button.  */
  public void onAddClick (final View v)
  {
    final String name = itemNameInput.getText ().toString ();
    if (!name.isEmpty ())
      {
        // A null result means the insert failed. The input is still cleared and the list reloaded,
        // but no details are opened.
        final Item itm = db.insertItem (new Item (name));

        itemNameInput.setText ("");
        updateList ();

        if (itm != null)
          showItemDetails (itm);
      }
  }

  /** Create the menu.  */
  @Override
  public boolean onCreateOptionsMenu (final Menu menu)
  {
    getMenuInflater ().inflate (R.menu.items, menu);
    return true;
  }

  /** Handle click on menu items.  */
  @Override
  public boolean onOptionsItemSelected (final MenuItem itm)
  {
    boolean res = true;

    switch (itm.getItemId ())
      {
        case R.id.itemListDelete:
          {
            // Ticked positions are adapter indices. The adapter is not reloaded until after the
            // loop, so each index still names the same item.
            final SparseBooleanArray selected = view.getCheckedItemPositions ();

            for (int i = 0; i < data.getCount (); ++i)
              if (selected.get (i))
                db.deleteItem (data.getItem (i));

            // Ticks are cleared before reloading, since the same positions would afterwards point
            // at different items.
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

  /** Handle item long clicks.  */
  @Override
  public boolean onItemLongClick (final AdapterView<?> parent,
                                  final View v, final int pos, final long id)
  {
    showItemDetails (data.getItem (pos));
    // Returning true consumes the long click.
    return true;
  }

}
