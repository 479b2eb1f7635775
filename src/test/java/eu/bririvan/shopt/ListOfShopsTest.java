/*
 * Robolectric test of ListOfShops: adding shops from the name field and deleting a checked one.
 * The delete test also fills the database directly with an item priced at the shop to be deleted
 * and a list entry there. This shows that deleting a shop removes its prices and entries too.
 */
package eu.bririvan.shopt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shops screen adds, lists and deletes shops.  */
@RunWith (RobolectricTestRunner.class)
public class ListOfShopsTest
{

  private ListOfShops act;
  private EditText name;
  private ListView list;

  @Before
  public void start ()
  {
    act = Robolectric.buildActivity (ListOfShops.class).setup ().get ();
    name = (EditText) act.findViewById (R.id.shopName);
    list = (ListView) act.findViewById (R.id.shopList);
  }

  /** Type a name and press the button next to the field.  */
  private void add (final String text)
  {
    name.setText (text);
    final View button = ((ViewGroup) name.getParent ()).getChildAt (1);
    // Child 1 of the field's parent is taken to be the add button; performClick returns true only
    // when a listener ran.
    assertTrue (button.performClick ());
  }

  @Test
  public void addTwoThenDeleteOneWithItsPricesAndEntries ()
  {
    add ("Market");
    // Adding clears the field for the next name.
    assertEquals ("", name.getText ().toString ());
    add ("Bakery");
    assertEquals (2, list.getCount ());
    // Bakery comes first although it was added second, so the list is ordered by name.
    assertEquals ("Bakery", list.getItemAtPosition (0).toString ());

    // A second DataAccess on the same application database, opened while the screen is resumed,
    // reads and changes the same rows.
    final DataAccess db = new DataAccess (RuntimeEnvironment.getApplication ());
    db.open ();
    final Shop bakery = db.getShops ()[0];
    final Item bread = db.insertItem (new Item ("Bread"));
    final TreeMap<Shop, Double> prices = new TreeMap<> ();
    prices.put (bakery, 2.0);
    db.setItemShops (bread, prices);
    db.insertListEntry (new ListEntry (bread, bakery, null));
    assertEquals (1, db.getListEntries ().length);

    // Checks the Bakery row, since the delete menu action works on checked rows.
    list.performItemClick (null, 0, list.getItemIdAtPosition (0));
    shadowOf (act).clickMenuItem (R.id.shopListDelete);

    assertEquals (1, list.getCount ());
    assertEquals ("Market", list.getItemAtPosition (0).toString ());
    // The check is cleared after deleting, so no row stays selected by its old position.
    assertEquals (0, list.getCheckedItemCount ());
    assertEquals (1, db.getShops ().length);
    assertTrue (db.getItemShops (bread).isEmpty ());
    // Bread's price at Bakery and its list entry there were removed along with the shop.
    assertEquals (0, db.getListEntries ().length);
    db.close ();
  }

  @Test
  public void emptyNameAddsNothing ()
  {
    // An empty name is ignored.
    add ("");
    assertEquals (0, list.getCount ());
  }

}
