/*
 * Robolectric test that the launcher intent from the manifest starts ShoppingList with its shops
 * as groups in name order and its options menu filled. The shops are written, and the connection
 * closed, before the activity is built, so the screen must read them itself on resume.
 */
package eu.bririvan.shopt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** The app starts from the manifest's launcher intent.  */
@RunWith (RobolectricTestRunner.class)
public class StartTest
{

  @Test
  public void launcherShowsShopsAsGroups ()
  {
    final DataAccess db = new DataAccess (RuntimeEnvironment.getApplication ());
    db.open ();
    db.insertShop (new Shop ("Market"));
    db.insertShop (new Shop ("Bakery"));
    db.close ();

    // Resolves the launcher intent the manifest declares for this package, which ShoppingList is
    // then built with.
    final Intent intent = RuntimeEnvironment.getApplication ().getPackageManager ()
        .getLaunchIntentForPackage ("eu.bririvan.shopt");
    final ShoppingList act
      = Robolectric.buildActivity (ShoppingList.class, intent).setup ().get ();

    final ExpandableListView list
      = (ExpandableListView) act.findViewById (R.id.shoppingList);
    assertEquals (2, list.getExpandableListAdapter ().getGroupCount ());
    // Market was inserted first, yet Bakery is group 0, so the groups are sorted by name.
    assertEquals ("Bakery",
                  list.getExpandableListAdapter ().getGroup (0).toString ());

    final RoboMenu menu = new RoboMenu (act);
    // A RoboMenu holds the inflated items for inspection; Delete selected is expected to be the
    // first of them.
    assertTrue (act.onCreateOptionsMenu (menu));
    assertEquals ("Delete selected", menu.getItem (0).getTitle ());
    assertEquals ("About", menu.findItem (R.id.showAbout).getTitle ());
  }

}
