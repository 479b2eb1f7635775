package eu.bririvan.shopt;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.Set;

/**
 * Activity for viewing the shopping list.
 */
public class ShoppingList extends BaseActivity
{

  /** Dialog ID: - > About  */
  private static final int DIALOG_ABOUT = 0;

  /**
   * Smart text view with item name completion to add new entries quickly.
   */
  private AutoCompleteTextView addEntry;

  /** Remeber backing data of addEntry.  */
  private ArrayAdapter<Item> itemData;

  /** Data adapter for the current shopping list view.  */
  private ShoppingListAdapter data;

  /**
   * Remember the set of selected items for deletion, to "survive" invocation
   * of other activities.
   */
  private Set<ListEntry> selected;

  @Override
  public void onCreate (final Bundle savedInstanceState)
  {
    super.onCreate (savedInstanceState);
    setContentView (R.layout.list);

    /* Set up the backing data for addEntry.  */
    addEntry = (AutoCompleteTextView) findViewById (R.id.addListEntry);
    itemData = new ArrayAdapter<Item> (this,
                                        android.R.layout.simple_dropdown_item_1line);
    addEntry.setAdapter (itemData);

    /* Set up the data for the shopping list.  */
    final ExpandableListView list
      = (ExpandableListView) findViewById (R.id.shoppingList);
    data = new ShoppingListAdapter (this);
    list.setAdapter (data);

    // Null means nothing has been selected yet, so the first setData starts with an empty
    // selection.
    selected = null;
  }

  @Override
  protected void onResume ()
  {
    super.onResume ();
    updateList ();
  }

  @Override
  protected void onPause ()
  {
    // Grab the selection before pausing. updateList on resume hands it back to setData, so checked
    // entries stay checked after visiting another activity.
    selected = data.getSelected ();
    super.onPause ();
  }

  /**
   * Add an item to the list.
   * @param v Corresponding view.
   */
  public void onAddClick (final View v)
  {
    final String name = addEntry.getText ().toString ();
    final Item itm = db.getItemByName (name);

    // When no item has this name, only a log line is written and the typed text is kept for
    // correction.
    if (itm == null)
      Log.i (Shopt.TAG, String.format ("Did not find appropriate item to add"
                                        + " for '%s'.", name));
    else
      {
        /* Make sure that the autocomplete text view is empty so that it is
           "clean" when the application is resumed at some later point.  */
        addEntry.setText ("");

        final Intent intent = new Intent (this, AddEntry.class);
        intent.putExtra (Shopt.MESSAGE_ITEM, itm);
        startActivity (intent);
      }
  }

  @Override
  public boolean onCreateOptionsMenu (final Menu menu)
  {
    final MenuInflater inflater = getMenuInflater ();
    inflater.inflate (R.menu.list, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected (final MenuItem itm)
  {
    boolean res = true;
    switch (itm.getItemId ())
      {

      case R.id.entryListDelete:
        /* Delete the selected items.  */
        selected = data.getSelected ();
        for (final ListEntry e : selected)
          db.deleteListEntry (e);
        updateList ();
        break;

      case R.id.showItems:
        startActivity (new Intent (this, ListOfItems.class));
        break;

      case R.id.showShops:
        startActivity (new Intent (this, ListOfShops.class));
        break;

      case R.id.showAbout:
        showDialog (DIALOG_ABOUT);
        break;

      default:
        res = super.onOptionsItemSelected (itm);

      }

    return res;
  }

  @Override
  public Dialog onCreateDialog (final int id)
  {
    final Dialog dlg = new Dialog (this);

    switch (id)
      {

      case DIALOG_ABOUT:
        dlg.setContentView (R.layout.about);

        /* Set fixed text in the dialog from string resource.  */
        TextView tv = (TextView) dlg.findViewById (R.id.aboutVersion);
        final String aboutVersion = getString (R.string.about_version);
        final String appName = getString (R.string.app_name);
        final String appVersion = getString (R.string.app_version);
        // about_version is a format string that takes the app name first and the version second.
        tv.setText (String.format (aboutVersion, appName, appVersion));
        tv = (TextView) dlg.findViewById (R.id.aboutLink1);
        // Links in these text views are clickable only with this movement method.
        tv.setMovementMethod (LinkMovementMethod.getInstance ());
        tv = (TextView) dlg.findViewById (R.id.aboutLink2);
        tv.setMovementMethod (LinkMovementMethod.getInstance ());
        dlg.setTitle (R.string.about_title);
        break;

      default:
        // With assertions off, an unknown id yields an empty dialog.
        assert false;

      }

    return dlg;
  }

  /**
   * Update the display of the currently visible list.
   */
  private void updateList ()
  {
    /* Update the adapter data for the auto-complete item view.  */

    final Item[] items = db.getItems ();
    // The adapter is refilled in place rather than replaced, because addEntry keeps the adapter it
    // was given.
    itemData.clear ();
    for (final Item itm : items)
      itemData.add (itm);
    itemData.notifyDataSetChanged ();

    /* Update the shopping list.  After this is done, the UI will
       be brought into its desired state, i.e., the state accoring
       to the database.  */

    data.setData (db.getShops (), db.getListEntries (), selected);
    // setData has rebuilt groups and children from the database, so the view must redraw.
    data.notifyDataSetChanged ();
  }

}
