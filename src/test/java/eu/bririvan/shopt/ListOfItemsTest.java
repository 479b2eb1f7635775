/*
 * Robolectric test of ListOfItems, where one text field both names new items and filters the list.
 * Adding an item clears the field and opens ItemDetails for it, so each add is checked through the
 * next started activity. ArrayAdapter filters on a background thread, so awaitCount polls the main
 * looper until the list shows the expected count.
 */
package eu.bririvan.shopt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The items screen adds, filters, opens and deletes items.  */
@RunWith (RobolectricTestRunner.class)
public class ListOfItemsTest
{

  private ActivityController<ListOfItems> ctl;
  private ListOfItems act;
  private EditText name;
  private ListView list;

  @Before
  public void start ()
  {
    ctl = Robolectric.buildActivity (ListOfItems.class).setup ();
    act = ctl.get ();
    name = (EditText) act.findViewById (R.id.itemName);
    list = (ListView) act.findViewById (R.id.itemList);
  }

  /** Type a name and press the button next to the field.  */
  private void add (final String text)
  {
    name.setText (text);
    final View button = ((ViewGroup) name.getParent ()).getChildAt (1);
    assertTrue (button.performClick ());
  }

  /** Wait until the adapter's filter, which runs on its own thread, shows count rows.  */
  private void awaitCount (final int count) throws InterruptedException
  {
    // Gives up after 200 rounds of 10 ms, about two seconds, and lets the assertion report the
    // count last seen.
    for (int i = 0; i < 200 && list.getCount () != count; ++i)
      {
        Thread.sleep (10);
        // Delivers the filter results, which are posted to the main looper.
        shadowOf (Looper.getMainLooper ()).idle ();
      }
    assertEquals (count, list.getCount ());
  }

  /** The item that the last started activity, ItemDetails, shows.  */
  private Item shownDetails ()
  {
    final Intent intent = shadowOf (act).getNextStartedActivity ();
    assertEquals (ItemDetails.class.getName (), intent.getComponent ().getClassName ());
    return (Item) intent.getSerializableExtra (Shopt.MESSAGE_ITEM);
  }

  @Test
  public void addFilterOpenAndDelete () throws InterruptedException
  {
    for (final String n : new String[] {"Milk", "Bread", "Butter"})
      {
        add (n);
        assertEquals ("", name.getText ().toString ());
        assertEquals (n, shownDetails ().getName ());
      }
    awaitCount (3);

    name.setText ("bu");
    // The match ignores case: bu leaves only Butter, not Bread or Milk.
    awaitCount (1);
    assertEquals ("Butter", list.getItemAtPosition (0).toString ());

    name.setText ("b");
    // b matches Bread and Butter, with Butter at position 1.
    awaitCount (2);
    // A long click opens that item's details.
    list.getOnItemLongClickListener ().onItemLongClick (list, null, 1, 0);
    assertEquals ("Butter", shownDetails ().getName ());

    // Checks Bread, at position 0, for the delete action. The field's filter still applies after
    // the delete, so only Butter shows.
    list.performItemClick (null, 0, list.getItemIdAtPosition (0));
    shadowOf (act).clickMenuItem (R.id.itemListDelete);
    awaitCount (1);
    assertEquals ("Butter", list.getItemAtPosition (0).toString ());

    name.setText ("");
    awaitCount (2);
    // Once destroyed, the screen no longer follows the field: typing x, which matches neither Milk
    // nor Butter, still leaves both rows.
    ctl.pause ().stop ().destroy ();
    name.setText ("x");
    // A fixed wait rather than awaitCount, because the count is expected not to change.
    for (int i = 0; i < 20; ++i)
      {
        Thread.sleep (10);
        shadowOf (Looper.getMainLooper ()).idle ();
      }
    assertEquals (2, list.getCount ());
  }

  @Test
  public void emptyNameDoesNothing ()
  {
    // An empty name neither adds an item nor opens details.
    add ("");
    assertEquals (0, list.getCount ());
    assertNull (shadowOf (act).getNextStartedActivity ());
  }

}
