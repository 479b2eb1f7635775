/*
 * Lets the user put one item on the shopping list at several shops, with one shared tag. The item
 * arrives serialized in the launching intent. The shop checklist is reloaded from the database on
 * every resume, because BaseActivity opens the connection only then. The user's ticks are taken
 * from the adapter on pause and handed back on the next resume, so a trip to the details screen
 * keeps them. OK writes one list entry per ticked shop, then finishes.
 */
package eu.bririvan.shopt;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;

/**
 * Activity for putting an item on the shopping list at chosen shops.
 */
public class AddEntry extends BaseActivity
{

  /** The item to add.  */
  private Item item;

  /** Input for the entries' tag.  */
  private EditText tagInput;

  /** Data adapter for the shops to choose from.  */
  private AddEntryAdapter data;

  /** The selection kept while another activity shows, or null at first.  */
  private Set<Shop> selected;

  @Override
  public void onCreate (final Bundle savedInstanceState)
  {
    super.onCreate (savedInstanceState);
    setContentView (R.layout.add_entry);

    item = (Item) getIntent ().getSerializableExtra (Shopt.MESSAGE_ITEM);
    final TextView name = (TextView) findViewById (R.id.itemName);
    name.setText (item.getName ());

    tagInput = (EditText) findViewById (R.id.editTag);
    data = new AddEntryAdapter (this);
    final ListView list = (ListView) findViewById (R.id.addEntryShops);
    list.setAdapter (data);
    // Null tells the adapter, on the first resume, to choose its own preselection: the only shop
    // that carries the item, else the one with the lowest known price.
    selected = null;
  }

  @Override
  protected void onResume ()
  {
    super.onResume ();
    // Runs after super.onResume, so the database is open. Passing the kept selection lets price
    // changes made on the details screen refresh the rows while the ticks stay, less any shop that
    // no longer carries the item.
    data.setData (db.getShops (), db.getItemShops (item), selected);
    data.notifyDataSetChanged ();
  }

  @Override
  protected void onPause ()
  {
    // Saved because onResume rebuilds the adapter's data and, given null, would replace the user's
    // ticks with the default preselection.
    selected = data.getSelected ();
    super.onPause ();
  }

  /** Add an entry for each selected shop and return to the list.  */
  public void onOkClick (final View v)
  {
    String tag = tagInput.getText ().toString ();
    // An empty field is stored as no tag, so entries read back with a null tag rather than an
    // empty string.
    if (tag.isEmpty ())
      tag = null;

    // With no shop ticked, nothing is inserted, but the screen still finishes.
    for (final Shop s : data.getSelected ())
      db.insertListEntry (new ListEntry (item, s, tag));
    finish ();
  }

  /** Return to the list without adding.  */
  public void onCancelClick (final View v)
  {
    finish ();
  }

  @Override
  public boolean onCreateOptionsMenu (final Menu menu)
  {
    getMenuInflater ().inflate (R.menu.add_entry, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected (final MenuItem itm)
  {
    boolean res = true;

    switch (itm.getItemId ())
      {
        case R.id.itemDetails:
          showItemDetails (item);
          break;

        default:
          res = super.onOptionsItemSelected (itm);
          break;
      }

    return res;
  }

}
