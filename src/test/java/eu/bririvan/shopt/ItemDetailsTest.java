/*
 * Robolectric tests of ItemDetails. Each starts from the shops Bakery, Corner and Market and an
 * item Milk that no shop carries yet. The helpers open the screen with Milk in the intent and find
 * a row's check box and price field by position. The tests tick shops and type prices, pause so
 * that onPause writes the adapter's map, then read the result straight from the test's own
 * DataAccess.
 */
package eu.bririvan.shopt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The details screen stores which shops carry an item, and at what price.  */
@RunWith (RobolectricTestRunner.class)
public class ItemDetailsTest
{

  private DataAccess db;
  private Item milk;

  @Before
  public void fill ()
  {
    db = new DataAccess (RuntimeEnvironment.getApplication ());
    db.open ();
    db.insertShop (new Shop ("Bakery"));
    db.insertShop (new Shop ("Corner"));
    db.insertShop (new Shop ("Market"));
    milk = db.insertItem (new Item ("Milk"));
  }

  // setup runs create, start and resume, so the rows are already loaded from the database when
  // this returns.
  private ActivityController<ItemDetails> open ()
  {
    final Intent intent = new Intent (RuntimeEnvironment.getApplication (),
                                      ItemDetails.class);
    intent.putExtra (Shopt.MESSAGE_ITEM, milk);
    return Robolectric.buildActivity (ItemDetails.class, intent).setup ();
  }

  private static View row (final ItemDetails act, final int ind)
  {
    // Positions count laid-out rows; with three shops, all of them are on screen.
    return ((ListView) act.findViewById (R.id.itemDetailsList)).getChildAt (ind);
  }

  private static CheckBox check (final ItemDetails act, final int ind)
  {
    return (CheckBox) row (act, ind).findViewById (R.id.shopHasItem);
  }

  private static EditText price (final ItemDetails act, final int ind)
  {
    return (EditText) row (act, ind).findViewById (R.id.itemPrice);
  }

  @After
  public void close ()
  {
    db.close ();
  }

  @Test
  public void ticksAndPricesAreStoredAndShownAgain ()
  {
    ActivityController<ItemDetails> ctl = open ();
    ItemDetails act = ctl.get ();
    assertEquals ("Milk", ((TextView) act.findViewById (R.id.itemName)).getText ().toString ());
    assertEquals ("Corner", check (act, 1).getText ().toString ());
    // A price field stays disabled until its shop is ticked.
    assertFalse (price (act, 0).isEnabled ());

    check (act, 0).performClick ();
    check (act, 2).performClick ();
    assertTrue (price (act, 2).isEnabled ());
    // Focus is given first so that losing it in onPause commits the typed price into the adapter's
    // map.
    assertTrue (price (act, 2).requestFocus ());
    price (act, 2).setText ("1.25");
    // Pausing writes the ticks and prices. The activity is then torn down, so the second open
    // below shows only what was stored.
    ctl.pause ().stop ().destroy ();

    final Map<Shop, Double> stored = db.getItemShops (milk);
    assertEquals (2, stored.size ());
    final Shop[] shops = db.getShops ();
    assertTrue (stored.containsKey (shops[0]));
    // Bakery was ticked with no price, so it is stored with a null value rather than left out.
    assertNull (stored.get (shops[0]));
    assertEquals (1.25, stored.get (shops[2]), 0);

    act = open ().get ();
    assertTrue (check (act, 0).isChecked ());
    assertFalse (check (act, 1).isChecked ());
    // An unknown price shows as an empty field.
    assertEquals ("", price (act, 0).getText ().toString ());
    assertEquals ("1.25", price (act, 2).getText ().toString ());
  }

  @Test
  public void anUnreadablePriceIsStoredAsUnknown ()
  {
    final ActivityController<ItemDetails> ctl = open ();
    final ItemDetails act = ctl.get ();
    check (act, 1).performClick ();
    assertTrue (price (act, 1).requestFocus ());
    // A lone dot reads as no number, so the shop is kept but its price is stored as null.
    price (act, 1).setText (".");
    ctl.pause ();

    final Map<Shop, Double> stored = db.getItemShops (milk);
    assertEquals (1, stored.size ());
    assertNull (stored.get (db.getShops ()[1]));
  }

  @Test
  public void untickingAShopRemovesTheListEntriesThere ()
  {
    final Shop[] shops = db.getShops ();
    final Map<Shop, Double> prices = new TreeMap<> ();
    prices.put (shops[0], 1.0);
    prices.put (shops[1], null);
    // Milk starts at Bakery for 1.0 and at Corner with no price, with a list entry at each.
    db.setItemShops (milk, prices);
    db.insertListEntry (new ListEntry (milk, shops[0], null));
    db.insertListEntry (new ListEntry (milk, shops[1], "big"));

    final ActivityController<ItemDetails> ctl = open ();
    // Unticks Bakery; the pause below drops Bakery from Milk's shops and deletes its list entry
    // there, leaving Corner's entry.
    check (ctl.get (), 0).performClick ();
    ctl.pause ();

    final ListEntry[] entries = db.getListEntries ();
    assertEquals (1, entries.length);
    assertEquals ("Corner", entries[0].getShop ().getName ());
    assertFalse (db.getItemShops (milk).containsKey (shops[0]));
  }

}
