/*
 * Robolectric tests of adding an item to the shopping list: typing a name on ShoppingList, ticking
 * shops on AddEntry with a round trip to ItemDetails, and reading the resulting entries back in
 * the list's groups. Each test starts from three shops and a Milk item sold at Bakery for 1.5 and
 * at Market for 1.2. These are written through a DataAccess opened in fill and closed after the
 * test. adapterPreselects drives AddEntryAdapter directly to pin down which shops are ticked by
 * default.
 */
package eu.bririvan.shopt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Putting an item on the shopping list through AddEntry.  */
@RunWith (RobolectricTestRunner.class)
public class AddEntryTest
{

  private DataAccess db;
  private Shop[] shops;
  private Item milk;
  // Milk's shop prices, kept so that a test can add a shop and store the whole map again.
  private final Map<Shop, Double> prices = new TreeMap<> ();

  @Before
  public void fill ()
  {
    db = new DataAccess (RuntimeEnvironment.getApplication ());
    db.open ();
    db.insertShop (new Shop ("Bakery"));
    db.insertShop (new Shop ("Corner"));
    db.insertShop (new Shop ("Market"));
    // The shops come back in name order, so indexes 0, 1 and 2 are Bakery, Corner and Market.
    shops = db.getShops ();
    milk = db.insertItem (new Item ("Milk"));
    prices.put (shops[0], 1.5);
    prices.put (shops[2], 1.2);
    db.setItemShops (milk, prices);
  }

  /** Type a name on the shopping list and press Add; return the intent started.  */
  private static Intent addOnList (final ShoppingList list, final String name)
  {
    final AutoCompleteTextView field
      = (AutoCompleteTextView) list.findViewById (R.id.addListEntry);
    field.setText (name);
    // Child 1 of the field's parent is taken to be the add button beside it; performClick returns
    // true only when a click listener ran.
    assertTrue (((ViewGroup) field.getParent ()).getChildAt (1).performClick ());
    // Null when the name matched no item and nothing was started.
    return shadowOf (list).getNextStartedActivity ();
  }

  private static CheckBox shopBox (final AddEntry act, final int ind)
  {
    final ListView rows = (ListView) act.findViewById (R.id.addEntryShops);
    // getChildAt counts laid-out rows, so this works only while every row is on screen.
    return (CheckBox) rows.getChildAt (ind).findViewById (R.id.addFromShop);
  }

  @After
  public void close ()
  {
    db.close ();
  }

  @Test
  public void knownNameAddsEntriesAtTickedShops ()
  {
    final ActivityController<ShoppingList> listCtl
      = Robolectric.buildActivity (ShoppingList.class).setup ();
    final Intent intent = addOnList (listCtl.get (), "Milk");
    assertEquals ("", ((EditText) listCtl.get ().findViewById (R.id.addListEntry))
                        .getText ().toString ());
    // Paused as it would be when AddEntry comes to the front; the resume further down reloads the
    // list entries.
    listCtl.pause ();

    final ActivityController<AddEntry> ctl
      = Robolectric.buildActivity (AddEntry.class, intent).setup ();
    final AddEntry act = ctl.get ();
    // Only Bakery and Market carry Milk, so there are two rows. Market is ticked as the cheaper
    // shop, 1.2 against 1.5.
    assertEquals (2, ((ListView) act.findViewById (R.id.addEntryShops)).getCount ());
    assertFalse (shopBox (act, 0).isChecked ());
    assertTrue (shopBox (act, 1).isChecked ());
    // Ticks Bakery as well, to check that the user's choice survives the trip to the details
    // screen.
    shopBox (act, 0).performClick ();

    shadowOf (act).clickMenuItem (R.id.itemDetails);
    assertEquals (ItemDetails.class.getName (),
                  shadowOf (act).getNextStartedActivity ().getComponent ().getClassName ());
    ctl.pause ();
    // Done while AddEntry is paused, as ItemDetails would do. Corner now carries Milk at 0.5, so
    // on resume it gets the middle row. It stays unticked although it is now the cheapest, because
    // the kept selection wins over the default.
    prices.put (shops[1], 0.5);
    db.setItemShops (milk, prices);
    ctl.resume ();
    // Runs posted work so the list view lays out the three new rows before they are read.
    shadowOf (Looper.getMainLooper ()).idle ();
    assertEquals ("Corner", shopBox (act, 1).getText ().toString ());
    assertTrue (shopBox (act, 0).isChecked ());
    assertFalse (shopBox (act, 1).isChecked ());
    assertTrue (shopBox (act, 2).isChecked ());

    ((EditText) act.findViewById (R.id.editTag)).setText ("2 l");
    // Adds entries at Bakery and Market, both with the tag 2 l.
    assertTrue (act.findViewById (R.id.addEntryOk).performClick ());
    assertTrue (act.isFinishing ());
    ctl.pause ();

    listCtl.resume ();
    final ExpandableListAdapter groups
      = ((ExpandableListView) listCtl.get ().findViewById (R.id.shoppingList))
          .getExpandableListAdapter ();
    // Groups are the three shops in name order; Corner, at index 1, gets no entry.
    assertEquals (1, groups.getChildrenCount (0));
    assertEquals (0, groups.getChildrenCount (1));
    assertEquals (1, groups.getChildrenCount (2));
    final ListEntry e = (ListEntry) groups.getChild (2, 0);
    assertEquals ("Milk", e.getItem ().getName ());
    assertEquals ("2 l", e.getTag ());
    // The entry carries Market's stored price, 1.2.
    assertEquals (1.2, e.getPrice (), 0);
  }

  @Test
  public void unknownNameOpensNothingAndKeepsTheText ()
  {
    final ShoppingList list = Robolectric.buildActivity (ShoppingList.class).setup ().get ();
    // Milc matches no item, so no activity starts and the typed text is left in the field for
    // correction.
    assertNull (addOnList (list, "Milc"));
    assertEquals ("Milc", ((EditText) list.findViewById (R.id.addListEntry))
                            .getText ().toString ());
  }

  @Test
  public void cancelAndAnEmptyTag ()
  {
    // Starts AddEntry directly with the item, without going through the shopping list.
    final Intent intent = new Intent (RuntimeEnvironment.getApplication (), AddEntry.class);
    intent.putExtra (Shopt.MESSAGE_ITEM, milk);

    AddEntry act = Robolectric.buildActivity (AddEntry.class, intent).setup ().get ();
    assertTrue (act.findViewById (R.id.addEntryCancel).performClick ());
    assertTrue (act.isFinishing ());
    // Cancel finishes without writing anything.
    assertEquals (0, db.getListEntries ().length);

    act = Robolectric.buildActivity (AddEntry.class, intent).setup ().get ();
    // With the default preselection, Market at 1.2, and an empty tag field, OK stores one entry
    // whose tag is null.
    assertTrue (act.findViewById (R.id.addEntryOk).performClick ());
    final ListEntry[] entries = db.getListEntries ();
    assertEquals (1, entries.length);
    assertEquals ("Market", entries[0].getShop ().getName ());
    assertNull (entries[0].getTag ());
  }

  @Test
  public void adapterPreselects ()
  {
    // The adapter needs no database: setData takes the shops, the item's shop-to-price map, and a
    // previous selection or null.
    final AddEntryAdapter a = new AddEntryAdapter (RuntimeEnvironment.getApplication ());
    final Map<Shop, Double> p = new TreeMap<> ();

    /* The only shop that carries the item, even at an unknown price.  */
    p.put (shops[1], null);
    a.setData (shops, p, null);
    // Rows are only the shops in the price map, so there is one row here out of three shops.
    assertEquals (1, a.getCount ());
    assertEquals (new TreeSet<> (Set.of (shops[1])), a.getSelected ());

    /* Else the lowest known price; the first shop on a tie.  */
    p.put (shops[0], 2.0);
    p.put (shops[2], 2.0);
    a.setData (shops, p, null);
    // Bakery and Market tie at 2.0 and Corner's price is unknown, so Bakery, first in order, is
    // chosen.
    assertEquals (new TreeSet<> (Set.of (shops[0])), a.getSelected ());

    /* Else none, when no price is known.  */
    p.put (shops[0], null);
    p.put (shops[2], null);
    a.setData (shops, p, null);
    assertTrue (a.getSelected ().isEmpty ());

    /* A previous selection wins, less the shops that no longer carry the item.  */
    p.remove (shops[0]);
    p.put (shops[2], 1.0);
    a.setData (shops, p, new TreeSet<> (Set.of (shops[0], shops[1])));
    // Bakery has left the map, so of the kept Bakery and Corner only Corner stays ticked, even
    // though Market at 1.0 would be the default.
    assertEquals (new TreeSet<> (Set.of (shops[1])), a.getSelected ());
    a.setData (shops, p, new TreeSet<Shop> ());
    // An empty, non-null selection stays empty rather than falling back to the default.
    assertTrue (a.getSelected ().isEmpty ());
  }

}
