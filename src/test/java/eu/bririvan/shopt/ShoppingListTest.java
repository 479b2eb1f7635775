/*
 * Robolectric tests of ShoppingList, an expandable list with one group per shop and the entries to
 * buy there as children, and of its About dialog. The main test stores Bread and Milk at Bakery
 * and Market, then reads rows by flat position after expanding every group. Positions therefore
 * count group rows and entry rows together. The test ticks entries, checks that ticks survive a
 * pause, deletes the ticked entries from the menu and opens details with a long click.
 */
package eu.bririvan.shopt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The shopping list shows, ticks, deletes and opens entries, and shows About.  */
@RunWith (RobolectricTestRunner.class)
public class ShoppingListTest
{

  private ExpandableListView list;

  /** Expand every group and return the row at flat position pos.  */
  private View row (final int pos)
  {
    // Expands all groups on every call, because the flat positions hold only while every group is
    // open.
    for (int g = 0; g < list.getExpandableListAdapter ().getGroupCount (); ++g)
      list.expandGroup (g);
    // Lets the list lay out the expanded children before getChildAt reads them.
    shadowOf (Looper.getMainLooper ()).idle ();
    return list.getChildAt (pos);
  }

  private String text (final int pos, final int id)
  {
    return ((TextView) row (pos).findViewById (id)).getText ().toString ();
  }

  private boolean ticked (final int pos)
  {
    return ((CheckBox) row (pos).findViewById (R.id.listEntryCheck)).isChecked ();
  }

  @Test
  public void showTickKeepDeleteAndOpen ()
  {
    final DataAccess db = new DataAccess (RuntimeEnvironment.getApplication ());
    db.open ();
    db.insertShop (new Shop ("Bakery"));
    db.insertShop (new Shop ("Market"));
    final Shop[] shops = db.getShops ();
    final Item bread = db.insertItem (new Item ("Bread"));
    final Item milk = db.insertItem (new Item ("Milk"));
    final Map<Shop, Double> prices = new TreeMap<> ();
    prices.put (shops[0], 2.5);
    db.setItemShops (bread, prices);
    // The same map is reused: Milk gets Bakery at 1.0 and Market with no price.
    prices.put (shops[0], 1.0);
    prices.put (shops[1], null);
    db.setItemShops (milk, prices);
    db.insertListEntry (new ListEntry (bread, shops[0], "sliced"));
    db.insertListEntry (new ListEntry (milk, shops[1], null));
    // Bakery thus holds Bread and Milk, and Market holds one Milk entry.
    db.insertListEntry (new ListEntry (milk, shops[0], null));

    final ActivityController<ShoppingList> ctl
      = Robolectric.buildActivity (ShoppingList.class).setup ();
    final ShoppingList act = ctl.get ();
    list = (ExpandableListView) act.findViewById (R.id.shoppingList);

    /* Rows: Bakery, Bread, Milk, Market, Milk.  */
    assertEquals ("Bakery", text (0, R.id.listGroupName));
    assertEquals ("Bread", text (1, R.id.listEntryName));
    assertEquals ("sliced", text (1, R.id.listEntryTag));
    // Prices are formatted as currency in the default locale.
    assertEquals (NumberFormat.getCurrencyInstance ().format (2.5),
                  text (1, R.id.listEntryPrice));
    assertEquals ("Market", text (3, R.id.listGroupName));
    assertEquals ("", text (4, R.id.listEntryTag));
    // Milk at Market has no price, shown as a question mark, and no tag, shown as empty text.
    assertEquals ("?", text (4, R.id.listEntryPrice));

    row (1).performClick ();
    row (4).performClick ();
    // A second click unticks the entry, so row 4 ends unticked.
    row (4).performClick ();
    assertTrue (ticked (1));
    assertFalse (ticked (4));

    // Ticks are kept across pause and resume; row 2, Milk at Bakery, was never ticked.
    ctl.pause ().resume ();
    assertTrue (ticked (1));
    assertFalse (ticked (2));

    // Deletes only ticked entries, here Bread, so Milk moves up to row 1 and two entries remain
    // stored.
    shadowOf (act).clickMenuItem (R.id.entryListDelete);
    assertEquals ("Milk", text (1, R.id.listEntryName));
    assertEquals (1, list.getExpandableListAdapter ().getChildrenCount (0));
    assertEquals (2, db.getListEntries ().length);

    // A long click on an entry row opens its item's details.
    assertTrue (row (1).performLongClick ());
    final Intent intent = shadowOf (act).getNextStartedActivity ();
    assertEquals (ItemDetails.class.getName (), intent.getComponent ().getClassName ());
    assertEquals ("Milk", ((Item) intent.getSerializableExtra (Shopt.MESSAGE_ITEM)).getName ());
    db.close ();
  }

  @Test
  public void aboutDialog ()
  {
    final ShoppingList act = Robolectric.buildActivity (ShoppingList.class).setup ().get ();
    shadowOf (act).clickMenuItem (R.id.showAbout);

    final Dialog dlg = ShadowDialog.getLatestDialog ();
    assertTrue (dlg.isShowing ());
    final TextView version = (TextView) dlg.findViewById (R.id.aboutVersion);
    assertEquals ("Shopt, version 1.0", version.getText ().toString ());
    final TextView link = (TextView) dlg.findViewById (R.id.aboutLink1);
    // The link text is clickable through LinkMovementMethod and carries exactly one URL span.
    assertTrue (link.getMovementMethod () instanceof LinkMovementMethod);
    final Spanned s = (Spanned) link.getText ();
    assertEquals (1, s.getSpans (0, s.length (), URLSpan.class).length);
  }

}
